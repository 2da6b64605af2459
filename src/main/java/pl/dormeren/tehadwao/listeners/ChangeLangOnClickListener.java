/*
 * Opens a language picker on click and applies the chosen language across the app. The dialog is
 * built lazily with Polish and English buttons. Either choice sets the application's locale, the
 * static default language and the LangUtils language, then restarts IntroActivity so screens are
 * rebuilt in that language. The languageDialog field also acts as an "already open" flag: while it
 * is non-null a click does nothing, and it is reset to null when a language is picked or the
 * dialog is dismissed.
 */
package pl.dormeren.tehadwao.listeners;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.Window;

import java.util.Locale;

import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.DormerenApplication;
import pl.dormeren.tehadwao.activities.IntroActivity;

public class ChangeLangOnClickListener implements View.OnClickListener {
    DormerenApplication dormerenApplication;
    Context context;
    Dialog languageDialog;

    public ChangeLangOnClickListener(Context context, Dialog languageDialog, Application dormerenApplication) {
        this.context = context;
        this.languageDialog = languageDialog;
        // The application passed in must be a DormerenApplication, or this cast throws.
        this.dormerenApplication = (DormerenApplication)dormerenApplication;
    }

    @Override
    public void onClick(View view) {
        // A non-null dialog handed to the constructor counts as already open, so clicks show
        // nothing until that field is cleared.
        if (languageDialog == null) {
            languageDialog = new Dialog(context);
            languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            languageDialog.setContentView(R.layout.language_dialog);

            languageDialog.findViewById(R.id.pl).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // All three places that hold the language are updated together.
                            // Converting with Locale.US keeps the lowercase code independent of
                            // the device's own locale rules.
                            dormerenApplication.locale = new Locale(LangUtils.LANG.POLISH.getLocale());
                            DormerenApplication.defaultLang = LangUtils.LANG.POLISH;
                            LangUtils.setLang(context, LangUtils.LANG.POLISH.getLang().toLowerCase(Locale.US));
                            languageDialog.dismiss();
                            // Clearing the field lets the next click build a fresh dialog. The
                            // dismiss listener also guards on null, so either way the field ends
                            // up null.
                            languageDialog = null;

                            Intent startIntent = new Intent(context, IntroActivity.class);
                            // NEW_TASK allows starting an activity from a context that may not be
                            // an Activity. CLEAR_TOP removes any screens above an existing
                            // IntroActivity, so stale screens in the old language are discarded.
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startIntent);
                        }
                    });

            languageDialog.findViewById(R.id.en).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Mirrors the Polish branch with ENGLISH values, so any change to one
                            // branch must be repeated in the other.
                            dormerenApplication.locale = new Locale(LangUtils.LANG.ENGLISH.getLocale());
                            DormerenApplication.defaultLang = LangUtils.LANG.ENGLISH;
                            LangUtils.setLang(context, LangUtils.LANG.ENGLISH.getLang().toLowerCase(Locale.US));
                            languageDialog.dismiss();
                            languageDialog = null;

                            Intent startIntent = new Intent(context, IntroActivity.class);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(startIntent);
                        }
                    });
            // Covers closing without a choice, such as back or a touch outside the dialog.
            // Resetting the field there is what lets a later click show the picker again.
            languageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (languageDialog != null) {
                        languageDialog.dismiss();
                        languageDialog = null;
                    }
                }
            });
            languageDialog.show();
        }
    }
}
