/*
 * Shows a single Item as a slide: its name, its HTML description in the current language, and a
 * photo loaded in the background. newInstance stores the item in the arguments Bundle, and
 * onCreate reads it back into the field. onCreateView then fills the views, so it depends on
 * onCreate having set the item first.
 */
package pl.dormeren.tehadwao.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.Item;
import pl.amistad.library.utils.LangUtils;
import pl.amistad.library.utils.ScreenUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

/**
 * A simple {@link Fragment} subclass.
 */
public class SlideFragment extends Fragment {
    public static final String ITEM_ARG = "item_arg";

    private Item item;

    public SlideFragment() {

    }

    /**
     * Keeping the item in the arguments, not only in a field, lets the framework rebuild the
     * fragment with the same item after a configuration change. This only works because Item is
     * Serializable.
     */
    public static SlideFragment newInstance(Item item) {
        SlideFragment fragment = new SlideFragment();
        Bundle args = new Bundle();
        args.putSerializable(ITEM_ARG, item);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the fragment is created through the empty constructor without arguments, item stays
        // null, and the first use in onCreateView throws.
        if (getArguments() != null) {
            item = (Item) getArguments().getSerializable(ITEM_ARG);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_slide, container, false);
        ImageView image = (ImageView) rootView.findViewById(R.id.sliding_image);
        TextView title = (TextView) rootView.findViewById(R.id.slide_title);
        TextView text = (TextView) rootView.findViewById(R.id.slide_text);

        // The translation is looked up separately for the name and the description, each time for
        // the language current when the view is built.
        title.setText(item.getItemTranslationByLang(LangUtils.getCurrentLangString()).getName());
        text.setText(Html.fromHtml(item.getItemTranslationByLang(LangUtils.getCurrentLangString()).getDescription()));
        ImageAware imageViewAware = new ImageViewAware(image, false);
        // The photo URL is built from the thumbnail id and the largest screen dimension, so the
        // image is requested at a size that fits the device.
        ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams(item.getThumb().getId(),
                ScreenUtils.getMaxScreenSize(getActivity())), imageViewAware, UniversalImageUtils.slideImageOptions);
        return rootView;
    }
}
