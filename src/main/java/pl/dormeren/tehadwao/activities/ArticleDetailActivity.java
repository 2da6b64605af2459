package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.os.Bundle;

import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.fragments.ArticleDetailFragment;

/**
 * Hosts ArticleDetailFragment for the article id passed in the intent.
 */
public class ArticleDetailActivity extends BaseSlidingFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_activity);
        init();
    }

    @Override
    public void init() {
        Bundle arguments = new Bundle();
        arguments.putLong("article_id_arg", getIntent().getLongExtra("article_id_arg", 0));
        ArticleDetailFragment fragment = new ArticleDetailFragment();
        fragment.setArguments(arguments);
        // replace, so a repeated init leaves one detail fragment
        getFragmentManager().beginTransaction().replace(R.id.article_detail_container, fragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // init reads the article id from getIntent()
        setIntent(intent);
        init();
    }
}
