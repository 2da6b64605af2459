/*
 * Shows one article, loaded from the local database by the id in the fragment arguments. The
 * screen has its name, a header photo, a gallery counter, an HTML description, a photo pager and a
 * share button. onCreate must run before onCreateView, because every setup step there reads the
 * article field that onCreate sets. The name and the description come from the translation for the
 * current language.
 */
package pl.dormeren.tehadwao.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.api.WebUtils;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemDao;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.models.Multimedia;
import pl.amistad.library.utils.LangUtils;
import pl.amistad.library.utils.ScreenUtils;
import pl.amistad.library.utils.StringUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.adapters.PhotoViewPagerAdapter;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

/**
 * A fragment representing a single Article detail screen.
 */
public class ArticleDetailFragment extends AbsDetailFragment {

   /**
    * Set in onCreate from the DAO; it stays null when the arguments lack the id key.
    */
   private Item article;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ArticleDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments().containsKey("article_id_arg")) {
            long articleId = getArguments().getLong("article_id_arg");
            // Looks up the single item with this id through the activity's DAO session, so the
            // hosting activity must be a BaseFragmentActivity.
            article = ((BaseFragmentActivity) getActivity()).getDaoSession().getItemDao().queryBuilder().where(ItemDao.Properties.Id.eq(articleId)).unique();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.article_detail_fragment_better, container, false);
        TextView objectName = (TextView) rootView.findViewById(R.id.detail_header);
        objectName.setText(article.getItemTranslationByLang(LangUtils.getCurrentLangString()).getName());
        initScroll(rootView);
        setPhotoAndGallery(rootView);
        setDescription(rootView);
        setPhotoPager(rootView);
        setShareButton(rootView);
        return rootView;
    }

    private void setShareButton(View rootView) {
        View shareView = rootView.findViewById(R.id.fab);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The translation is read at click time, so the shared text follows the language
                // that is current when the button is pressed.
                final ItemTranslation itemTranslation = article.getItemTranslationByLang(LangUtils.getCurrentLangString());
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, itemTranslation.getName());
                // The description is HTML, so it is converted to styled text before being sent as
                // the plain-text body.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(itemTranslation.getDescription()));
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
            }
        });

    }

    private void setPhotoAndGallery(View rootView) {
        List<Multimedia> imageMultimedias = new ArrayList<Multimedia>();
        // Keeps only image-type multimedia. Their count decides between the placeholder and the
        // loaded photo, and it also drives the gallery icon.
        for (Multimedia multimedia : article.getMultimediaList()) {
            if (multimedia.getType() == Multimedia.TYPE.IMAGE.getType()) {
                imageMultimedias.add(multimedia);
            }
        }

        if (imageMultimedias.size() == 0) {
            ImageView img = (ImageView) rootView.findViewById(R.id.image);
            img.setImageResource(R.drawable.plug);
        } else {
            ImageView objectPhotoImageView = (ImageView) rootView.findViewById(R.id.image);
            // The header photo is requested by the article's thumb id, sized with
            // ScreenUtils.getMaxScreenSize, and does not come from the filtered image list.
            ImageLoader.getInstance().displayImage(
                    WebUtils.getObjectPhotoWithParams((int) article.getThumb().getId(), ScreenUtils.getMaxScreenSize(getActivity())),
                    objectPhotoImageView, UniversalImageUtils.defaultPlugImageOptions);
        }


        TextView galleryIcon = (TextView) rootView.findViewById(R.id.gallery);
        final View galleryView = rootView.findViewById(R.id.detail_gallery_container);
        setGalleryIcon(galleryIcon, galleryView, imageMultimedias.size());
    }

    private void setGalleryIcon(TextView galleryIcon, final View galleryView, int numberOfImages) {

        // With 0 or 1 image the icon is hidden. With 3 images it reads "3", and a click scrolls to
        // the gallery container.
        if (numberOfImages < 2) {
            galleryIcon.setVisibility(View.GONE);
        } else {
            galleryIcon.setText(numberOfImages + "");
            galleryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    scrollToView(galleryView);
                }
            });
        }

    }

    private void setPhotoPager(View rootView) {
        ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.photo_pager);
        // The pager gets the article's image list and its id. The circle indicator is bound only
        // after the adapter is set, because the indicator needs a pager that already has an
        // adapter.
        PhotoViewPagerAdapter adapter = new PhotoViewPagerAdapter(getActivity(),article.getImageMultimediaList(),article.getId());
        viewPager.setAdapter(adapter);
        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.circle_indicator);
        indicator.setViewPager(viewPager);
    }

    private void setDescription(View rootView) {
        WebView objectDescriptionWebView = (WebView) rootView.findViewById(R.id.article_description);
        objectDescriptionWebView.getSettings().setDefaultTextEncodingName("utf-8");
        String content = article.getItemTranslationByLang(LangUtils.getCurrentLangString()).getDescription();
        // A description that is null or shorter than two characters falls back to the English
        // translation. For example, an empty current-language text shows the English one.
        if (content == null || content.length() < 2) {
            content = article.getItemTranslationByLang(LangUtils.LANG.ENGLISH.getLang()).getDescription();
        }
        // The prepared HTML is loaded as UTF-8 text with an empty base URL. The colour string is
        // passed through to StringUtils.prepareHtmlString.
        objectDescriptionWebView.loadDataWithBaseURL("", StringUtils.prepareHtmlString(content, "#2e2e2e"), "text/html", "UTF-8",null);

    }
}
