/*
 * Base activity that keeps the navigation helpers of the parent but adds no sliding menu or action
 * bar wiring: its menu setup and touch-mode methods have empty bodies, and setContentView only
 * delegates. onDestroy dismisses a language dialog when one is set.
 */
package pl.dormeren.tehadwao.activities.base;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.UpdateActivity;

public abstract class BaseSlidingSherlockActivity extends BaseFragmentActivity {

    private Dialog languageDialog;

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
    }

    private void setupSlidingMenu() {
    }

    public void disableTouchmodeSlidingMenu() {
    }

    private void attachSlidingMenuListeners() {
        new Intent();

        findViewById(R.id.sliding_menu_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BaseSlidingSherlockActivity.this, UpdateActivity.class));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and clearing the field keeps it from staying attached to the
        // window of a destroyed activity.
        if (this.languageDialog != null) {
            this.languageDialog.dismiss();
            this.languageDialog = null;
        }
    }


}
