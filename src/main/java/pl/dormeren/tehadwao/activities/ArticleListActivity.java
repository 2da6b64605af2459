/*
 * Lists the articles of one category, taken from the intent and defaulting to the about-route
 * category, with ArticleListFragment reading the loaded items through the Callback. When the
 * layout has a detail container, a selected article is shown in a fragment beside the list;
 * otherwise it opens ArticleDetailActivity. The category also decides the action bar title.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemDao;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.fragments.ArticleDetailFragment;
import pl.dormeren.tehadwao.fragments.ArticleListFragment;
import pl.dormeren.tehadwao.utils.AppConstants;

public class ArticleListActivity extends BaseSlidingFragmentActivity implements ArticleListFragment.Callback {

    public static final String ARTICLE_CATEGORY_ID_ARG = "article_category_id";
    private boolean twoPane = false;
    private ArticleListFragment articleListFragment;
    private List<Item> articles = new ArrayList<Item>();
	private long categoryId;
	/**
	 * Kept so init knows whether the fragment manager already restored the list fragment.
	 */
	private Bundle savedInstaceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.savedInstaceState = savedInstanceState;
		init();
	}

	@Override
	public void onArticleSelected(long id) {
		if (twoPane) {
			Bundle arguments = new Bundle();
			arguments.putLong("article_id_arg", id);
			ArticleDetailFragment articleDetailFragment = new ArticleDetailFragment();
			articleDetailFragment.setArguments(arguments);
			getFragmentManager().beginTransaction().replace(R.id.article_detail_container, articleDetailFragment).commit();
		} else {
			Intent detailIntent = new Intent(this, ArticleDetailActivity.class);
			detailIntent.putExtra(ARTICLE_CATEGORY_ID_ARG, categoryId);
			detailIntent.putExtra("article_id_arg", id);
			startActivity(detailIntent);
		}
	}

	@Override
	public List<Item> getArticles() {
		return articles;
	}

	public boolean isTwoPane() {
		return twoPane;
	}

	@Override
	public void init() {
		setContentView(R.layout.article_list_activity);

		// Without the extra, the about-route category is shown.
		categoryId = getIntent().getLongExtra(ARTICLE_CATEGORY_ID_ARG, AppConstants.ARTICLES_ABOUT_ROUTE_CATEGORY_ID);

		articles = getDaoSession().getItemDao().queryBuilder()
				.where(ItemDao.Properties.CategoryId.eq(categoryId))
				.list();

		// After a restore the fragment manager recreates the tagged fragment itself, so adding a
		// new one would stack a second list over it.
		if (savedInstaceState == null) {
			articleListFragment = new ArticleListFragment();
			getFragmentManager().beginTransaction().replace(R.id.article_list, articleListFragment, "ArticleListFragment").commit();
		} else {
			articleListFragment = (ArticleListFragment) getFragmentManager().findFragmentByTag("ArticleListFragment");
		}
		enableSearchModule();

		String actionBarTitle;
		// Gallery maps to "multimedia", information to "news", and any other id, including the
		// default, to "about route".
		if(categoryId == AppConstants.ARTICLES_GALLERY_CATEGORY_ID) {
			actionBarTitle = getString(R.string.multimedia);
		} else if(categoryId == AppConstants.ARTICLES_INFORMATION_CATEGORY_ID) {
			actionBarTitle = getString(R.string.news);
		} else {
			actionBarTitle = getString(R.string.about_route);
		}
		setActionBarTitle(actionBarTitle);
		// Two-pane mode is detected purely by whether the inflated layout contains a detail
		// container.
		if (findViewById(R.id.article_detail_container) != null) {
			twoPane = true;
			// Posted so it runs after the list view is laid out, when the fragment can mark row 0
			// as activated.
			findViewById(R.id.article_list).post(new Runnable() {
				@Override
				public void run() {
					articleListFragment.setActivateOnItemClick(true);
					articleListFragment.setActivatedPosition(0);
				}
			});
		}
	}
}
