/*
 * Shows the stored YouTube videos in a list and opens a tapped one in an external viewer. onCreate
 * sets the layout, which also builds the action bar and sliding menu in the base class, then sets
 * the title and calls init. init queries the Multimedia rows that carry the video article id and
 * the YouTube type, sorts them and binds them to the list adapter. The adapter reports taps back
 * through openVideo, and onNewIntent runs the same query again.
 */
package pl.dormeren.tehadwao.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.amistad.library.models.Multimedia;
import pl.amistad.library.models.MultimediaDao;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseSlidingFragmentActivity;
import pl.dormeren.tehadwao.adapters.VideoListViewAdapter;

public class VideoActivity extends BaseSlidingFragmentActivity implements VideoListViewAdapter.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the title, because the base class's setContentView creates
        // the title view; until then setActionBarTitle does nothing.
        setContentView(R.layout.video_activity);
        setActionBarTitle(getString(R.string.video_gallery));

        init();
    }

    @Override
    public void init() {
        setVideoIfExists();
    }

    private void setVideoIfExists() {

        List<Multimedia> videoMultimedias = getDaoSession().getMultimediaDao().queryBuilder()
                .where(MultimediaDao.Properties.ItemId.eq(MultimediaActivity.VIDEO_ARTICLE_ID),
                        MultimediaDao.Properties.Type.eq(Multimedia.TYPE.YOUTUBE.getType())).list();

        // With no matching rows no adapter is bound, so the list shows nothing.
        if (videoMultimedias.size() > 0) {

            Collections.sort(videoMultimedias, new Comparator<Multimedia>() {
                        @Override
                        public int compare(Multimedia multimedia, Multimedia multimedia2) {
                            // Sorts ascending by the ordinary value, so rows with values 3, 1 and
                            // 2 are listed as 1, 2, 3.
                            return new Integer(multimedia.getOrdinary()).compareTo(multimedia2.getOrdinary());
                        }
                    }
            );

            setVideoListView(videoMultimedias);
        }
    }

    private void setVideoListView(List<Multimedia> videoMultimedias) {

        ListView videoListView = (ListView) findViewById(R.id.video_list);
        VideoListViewAdapter videoListViewAdapter = new VideoListViewAdapter(this, videoMultimedias);
        videoListView.setAdapter(videoListViewAdapter);
    }

    @Override
    public void openVideo(Multimedia video) {
        // The row's data value is appended to the watch URL as the video id, and ACTION_VIEW lets
        // the system choose the app that opens it.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + video.getData())));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the query again and binds a new adapter, so the list reflects the current database
        // each time the activity is re-delivered.
        init();
    }
}
