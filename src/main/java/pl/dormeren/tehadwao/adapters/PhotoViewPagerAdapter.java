/*
 * Shows an item's photos as pages, one for each multimedia entry whose author field is not
 * "marker" or "icon", ordered by getOrdinary. Each page loads its photo at the device's largest
 * screen dimension, and a tap opens the gallery with the item id and that page's index.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.Multimedia;
import pl.amistad.library.utils.ScreenUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.GalleryActivity;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class PhotoViewPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Passed unchanged to the gallery so it knows whose photos to show.
     */
    private long objectId;
    private List<Multimedia> imageMultimedias = new ArrayList<Multimedia>();
    /**
     * Computed once in the constructor and reused as the requested photo size for every page.
     */
    private int maxScreenSize;

    public PhotoViewPagerAdapter(Context context, List<Multimedia> multimedias, long objectId) {
        // multimedias must be non-null because it is iterated right away.
        for (Multimedia multimedia : multimedias) {
            boolean thisAreMarker = false;
            if (multimedia.getAuthor() != null) {
                // Entries tagged "marker" or "icon" are left out; an entry with a null author is
                // kept.
                if (multimedia.getAuthor().equals("marker") || multimedia.getAuthor().equals("icon")) {
                    thisAreMarker = true;
                }
            }
            if (!thisAreMarker) {
                imageMultimedias.add(multimedia);
            }
        }
        this.context = context;
        this.objectId = objectId;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        maxScreenSize = ScreenUtils.getMaxScreenSize(context);
        // Ascending by ordinary value; Collections.sort is stable, so entries with equal values
        // keep their input order.
        Collections.sort(imageMultimedias, new Comparator<Multimedia>() {

            @Override
            public int compare(Multimedia lhs, Multimedia rhs) {
                return new Integer(lhs.getOrdinary()).compareTo(rhs.getOrdinary());
            }
        });
    }

    @Override
    public int getCount() {
        return imageMultimedias.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View rootView = layoutInflater.inflate(R.layout.photo_page, null);
        ImageView image = (ImageView) rootView.findViewById(R.id.photo);
        if (imageMultimedias.get(position) != null) {
            ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int) imageMultimedias.get(position).getId(), maxScreenSize), image,
                    UniversalImageUtils.imageOptions);
        }

        rootView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent startIntent = new Intent(context, GalleryActivity.class);
                startIntent.putExtra("object_id", objectId);
                // The index is into this adapter's filtered and sorted list, not into the
                // multimedias argument.
                startIntent.putExtra("multimedia_position", position);
                context.startActivity(startIntent);

            }
        });

        // The page is added to the container itself, and destroyItem removes the same view.
        container.addView(rootView);

        return rootView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

}
