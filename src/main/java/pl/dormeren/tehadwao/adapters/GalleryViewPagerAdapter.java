/*
 * Pages through an item's photos in zoomable image views. The constructor keeps image-type
 * multimedia whose author is neither "marker" nor "icon" and orders it by ordinary value,
 * ascending; a page position indexes that list directly. Each page loads the photo at the default
 * size, shows a one-based "n/total" counter and looks up the photo's translation row for the
 * current language through the hosting activity's DAO session.
 */
package pl.dormeren.tehadwao.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pl.amistad.library.api.WebConstants;
import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.Multimedia;
import pl.amistad.library.models.MultimediaTranslation;
import pl.amistad.library.models.MultimediaTranslationDao;
import pl.amistad.library.utils.LangUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

public class GalleryViewPagerAdapter extends PagerAdapter {

	private final Context context;
	private Item item;
	/**
	 * Filtered and sorted in the constructor and not changed afterwards; page count and positions
	 * come from it.
	 */
	private List<Multimedia> imageMultimedias = new ArrayList<>();
	
	public GalleryViewPagerAdapter(Context context, Item item) {
		this.item = item;
		this.context = context;
		
		for (Multimedia multimedia : item.getMultimediaList()) {
			
			boolean mark = false;
			// A null author is not treated as a marker, so such entries are kept if they are
			// images.
			if (multimedia.getAuthor() != null && (multimedia.getAuthor().equals("marker") || multimedia.getAuthor().equals("icon"))) {
				mark = true;
			}
			if (!mark) {
				// Only image-type entries become pages; other multimedia types are skipped.
				if (multimedia.getType() == Multimedia.TYPE.IMAGE.getType()) 
					imageMultimedias.add(multimedia);
			}
		}
		
		//items to sort, comparator for sorting
		Collections.sort(imageMultimedias, new Comparator<Multimedia>() {

			@Override
			public int compare(Multimedia photo1, Multimedia photo2) {
			
				// Ascending by ordinary; Collections.sort is stable, so ties keep the item's list
				// order.
				Integer ordinary1 = new Integer(photo1.getOrdinary());
				Integer ordinary2 = new Integer(photo2.getOrdinary());
		
				return ordinary1.compareTo(ordinary2);
			}
		});
	}

	@Override
	public int getCount() {
		return imageMultimedias.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated against the container with attachToRoot false, then added to it explicitly
		// below.
		ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.gallery_page, container, false);
		
		ImageViewTouch image = (ImageViewTouch) layout.findViewById(R.id.gallery_photo);
		
		// The photo id is cast to int for the URL helper.
		ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int)imageMultimedias.get(position).getId(), WebConstants.PHOTO_SIZE.DEFAULT), image, UniversalImageUtils.imageOptions);

		TextView indexView = (TextView) layout.findViewById(R.id.gallery_index);
		// Position is zero-based, so the first of five pages reads "1/5".
		indexView.setText((position + 1) + "/" + imageMultimedias.size());

		// This requires the context to be a BaseFragmentActivity. unique() gives null when the
		// current language has no row.
		MultimediaTranslation translation = ((BaseFragmentActivity)context).getDaoSession().getMultimediaTranslationDao().queryBuilder()
				.where(MultimediaTranslationDao.Properties.MultimediaId.eq(imageMultimedias.get(position).getId()), 
						MultimediaTranslationDao.Properties.Lang.eq(LangUtils.getCurrentLangString()))
				.unique();
		
		if (imageMultimedias.get(position) == null
				|| imageMultimedias.get(position).getAuthor() == null
				|| imageMultimedias.get(position).getAuthor().compareTo("") != 0) {
					
			String caption = "";
			if (imageMultimedias.get(position).getAuthor() != null) 
				caption = imageMultimedias.get(position).getAuthor();
			
			if (translation != null) 
				if (translation.getTitle() != null)
					caption = translation.getTitle() + " " + caption;
		}

		// The whole photo fits the screen at first; the view still allows zooming.
		image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

		// The layout itself is returned as the page key, matching isViewFromObject and
		// destroyItem.
		container.addView(layout);
		return layout;
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
