/*
 * Robolectric tests of the article list and detail screens on the sample data. Lists are opened
 * with or without a category extra, rows are read from the list fragment's ListView after a short
 * idle, and a click's started intent is opened as the detail screen, whose HTML is read from its
 * WebView.
 */
package pl.dormeren.tehadwao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.dormeren.tehadwao.activities.ArticleDetailActivity;
import pl.dormeren.tehadwao.activities.ArticleListActivity;

public class ArticlesTest extends AppTestBase {

    @Before
    public void data() throws Exception {
        // Runs after the base class's set-up, so every test imports into a fresh database.
        loadSampleData();
    }

    @Test
    public void newsAreListedByRecommendationAndARowOpensTheArticle() throws Exception {
        // Category 5 is the news list; the expected order is the order the rows appear on screen.
        ArticleListActivity activity = list(5L);
        assertEquals(activity.getString(R.string.news), title(activity));
        ListView listView = listView(activity);
        assertEquals(Arrays.asList("Nowa ścieżka", "Nowy sezon"), rows(listView));

        // Row 1 is "Nowy sezon", so the detail screen must show that article.
        shadowOf(listView).performItemClick(1);
        Intent intent = nextStarted();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = open(intent);
        assertEquals("Nowy sezon", ((TextView) detail.findViewById(R.id.detail_header)).getText().toString());
        assertTrue(description(detail).contains("<p>Sezon otwarty.</p>"));
    }

    @Test
    public void aboutTheRouteIsTheDefaultAndGalleryArticlesAreTheirOwnList() throws Exception {
        // With no category extra the screen falls back to the route category.
        ArticleListActivity activity = list(null);
        assertEquals(activity.getString(R.string.about_route), title(activity));
        assertEquals(Arrays.asList("O szlaku", "Historia szlaku"), rows(listView(activity)));

        activity = list(8L);
        assertEquals(activity.getString(R.string.multimedia), title(activity));
        assertEquals(Arrays.asList("Galeria", "Filmy"), rows(listView(activity)));
    }

    @Test
    public void searchFiltersTheArticlesByNameIgnoringCase() throws Exception {
        ArticleListActivity activity = list(5L);
        final ListView listView = listView(activity);
        // The search button reveals the edit text whose changes filter the list.
        activity.findViewById(R.id.action_bar_search).performClick();
        ((EditText) activity.findViewById(R.id.action_bar_edit_text)).setText("SEZON");
        // The rows are polled rather than read once, since the list changes only after the filter
        // result is posted back. "SEZON" matches "Nowy sezon" regardless of case, and not "Nowa
        // ścieżka".
        waitUntil(() -> rows(listView).equals(Arrays.asList("Nowy sezon")));
        ((EditText) activity.findViewById(R.id.action_bar_edit_text)).setText("xyz");
        waitUntil(() -> rows(listView).isEmpty());
        ((EditText) activity.findViewById(R.id.action_bar_edit_text)).setText("");
        // Clearing the text brings back both rows.
        waitUntil(() -> rows(listView).size() == 2);
    }

    @Test
    public void anEmptyDescriptionFallsBackToTheEnglishOne() throws Exception {
        // The detail screen is opened directly with the id, without going through the list.
        Activity detail = open(ArticleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("article_id_arg", 31L));
        assertEquals("Historia szlaku", ((TextView) detail.findViewById(R.id.detail_header)).getText().toString());
        // Article 31 has an empty Polish description, so the English text must be shown.
        assertTrue(description(detail).contains("The English text stands in for the empty Polish one."));
    }

    private static ArticleListActivity list(Long categoryId) {
        // A null id means no extra at all.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleListActivity.class);
        if (categoryId != null) {
            // The cast unboxes the id, so the extra is stored as a long.
            intent.putExtra(ArticleListActivity.ARTICLE_CATEGORY_ID_ARG, (long) categoryId);
        }
        return open(ArticleListActivity.class, intent);
    }

    private static ListView listView(Activity activity) {
        // The fragment is found by the tag the list activity gives it.
        return ((ListFragment) activity.getFragmentManager().findFragmentByTag("ArticleListFragment")).getListView();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString();
    }

    private static String description(Activity detail) {
        // The HTML the detail screen last loaded into its WebView.
        return shadowOf((WebView) detail.findViewById(R.id.article_description)).getLastLoadDataWithBaseURL().data;
    }

    // The rows' names as laid out on screen (after the next frame).
    private static List<String> rows(ListView listView) {
        // Idles 50 ms so the pending layout pass runs. Only rows laid out as children are counted,
        // so a long list would be cut to the rows on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            rows.add(((TextView) listView.getChildAt(i).findViewById(R.id.list_row_first_line)).getText().toString());
        }
        return rows;
    }
}
