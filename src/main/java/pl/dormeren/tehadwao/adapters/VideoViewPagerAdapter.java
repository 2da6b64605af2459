/*
 * Shows video items as ViewPager pages, sorted once by ordinary number. Each page shows the
 * current-language title and a thumbnail whose address is built from the item's data. Pages are
 * inflated on demand, added to the container and used as their own keys, so instantiateItem,
 * isViewFromObject and destroyItem must stay consistent. Page clicks go to the context, which must
 * implement Callback.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.amistad.library.models.Multimedia;
import pl.amistad.library.models.MultimediaTranslation;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class VideoViewPagerAdapter extends PagerAdapter {

    private Context context;
    private int maxScreenSize;
    private Callback callback;
    private LayoutInflater layoutInflater;
    /**
     * Holds its own copy of the given list, so sorting it leaves the caller's list order
     * untouched.
     */
    private List<Multimedia> videoMultimedias = new ArrayList<Multimedia>();

    public VideoViewPagerAdapter(Context context, List<Multimedia> multimedias) {
        this.videoMultimedias.addAll(multimedias);
        this.context = context;
        callback = (Callback) context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Sorts ascending by getOrdinary; for example, ordinary values 3, 1, 2 become pages in the
        // order 1, 2, 3. Items with equal values keep their input order, since Collections.sort is
        // stable.
        Collections.sort(videoMultimedias,  new Comparator<Multimedia>() {
            @Override
            public int compare(Multimedia x, Multimedia y) {
                return new Integer(x.getOrdinary()).compareTo(y.getOrdinary());
            }
        });
    }

    @Override
    public int getCount() {
        return videoMultimedias.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent because the view is attached by addView below.
        View rootView = layoutInflater.inflate(R.layout.video_page, null);
        ImageView photo = (ImageView) rootView.findViewById(R.id.video_image);
        TextView title = (TextView) rootView.findViewById(R.id.video_title);
        MultimediaTranslation multimediaTranslation = videoMultimedias.get(position).getMultimediaTranslationByLang(LangUtils.getCurrentLangString());
        if (multimediaTranslation != null && multimediaTranslation.getTitle() != null) {
            title.setText(multimediaTranslation.getTitle());
        } else {
            // With no translation or no title for the current language, the title view is hidden
            // rather than left empty.
            title.setVisibility(View.GONE);
        }
        String video_thumb_url = "http://img.youtube.com/vi/" + videoMultimedias.get(position).getData() + "/0.jpg";
        ImageLoader.getInstance().displayImage(video_thumb_url, photo, UniversalImageUtils.thumbImageOptions);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final position is captured, so each page opens the item at its own sorted
                // index.
                callback.openVideo(videoMultimedias.get(position));
            }
        });
        container.addView(rootView);
        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public interface Callback {
        void openVideo(Multimedia multimedia);
    }
}
