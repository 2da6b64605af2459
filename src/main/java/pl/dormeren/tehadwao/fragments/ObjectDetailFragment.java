/*
 * Shows the detail screen for one Item, which onCreate loads by the id passed in the arguments and
 * stores in a field. onCreateView then inflates the layout and fills each section in turn: the
 * header, main photo, HTML description, distance, address, map button, contact tabs, photo pager,
 * string parameters, share button and an embedded audio player. Every section reads the stored
 * item, so onCreate must have found it before the view is built. The contact tabs share thirteen
 * view fields: initTabViews looks them up, and the other tab methods switch their visibility and
 * backgrounds.
 */
package pl.dormeren.tehadwao.fragments;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.amistad.library.api.WebUtils;
import pl.amistad.library.gps.GpsService;
import pl.amistad.library.models.CityTranslationDao;
import pl.amistad.library.models.Item;
import pl.amistad.library.models.ItemDao;
import pl.amistad.library.models.ItemHasItemParamString;
import pl.amistad.library.models.ItemHasItemParamStringDao;
import pl.amistad.library.models.ItemParam;
import pl.amistad.library.models.ItemParamDao;
import pl.amistad.library.models.ItemTranslation;
import pl.amistad.library.models.Multimedia;
import pl.amistad.library.models.MultimediaDao;
import pl.amistad.library.models.MultimediaTranslation;
import pl.amistad.library.utils.IntentUtils;
import pl.amistad.library.utils.LangUtils;
import pl.amistad.library.utils.ScreenUtils;
import pl.amistad.library.utils.StringUtils;
import pl.dormeren.tehadwao.R;
import pl.dormeren.tehadwao.activities.ObjectDetailMapFullscreenPreviousActivity;
import pl.dormeren.tehadwao.activities.base.BaseFragmentActivity;
import pl.dormeren.tehadwao.adapters.PhotoViewPagerAdapter;
import pl.dormeren.tehadwao.utils.AppConstants;
import pl.dormeren.tehadwao.utils.UniversalImageUtils;

/**
 * Needs ARG_OBJECT_ID in its arguments. initScroll and scrollToView are not declared here, so they
 * are inherited from AbsDetailFragment.
 */
public class ObjectDetailFragment extends AbsDetailFragment {
    /**
     * Argument key holding the item's long id.
     */
    public static final String ARG_OBJECT_ID = "object_id";

    /**
     * Each contact tab has three views: the clickable header, an inactive placeholder shown when
     * the contact field is empty, and the content panel. initTabViews assigns them all, so it must
     * run before any other tab method.
     */
    View phoneTab, wwwTab, tabsHolder, emailTab, addressTab;
    View phoneTabInactive, wwwTabInactive, emailTabInactive, addressTabInactive;
    View phoneTabContent, wwwTabContent, emailTabContent, addressTabContent;

    /**
     * Shared by every set* method and click listener. It stays null if the id argument is absent.
     */
    private Item object;

    /**
     * Returns a fragment with no arguments. The caller must set arguments holding ARG_OBJECT_ID
     * before the fragment is created, because onCreate reads them without a null check.
     */
    public static Fragment newInstance() {
        return new ObjectDetailFragment();
    }

    public ObjectDetailFragment()
    {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getArguments().containsKey(ARG_OBJECT_ID))
        {
            long objectId = getArguments().getLong(ARG_OBJECT_ID);
            // Looks up the row whose primary key matches the id. With greenDAO, unique() gives
            // null when no row matches.
            object = ((BaseFragmentActivity)getActivity()).getDaoSession().getItemDao().queryBuilder().where(ItemDao.Properties.Id.eq(objectId)).unique();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.object_detail_fragment_better, container, false);

        ((TextView) rootView.findViewById(R.id.detail_header)).setText(object.getItemTranslationByLang(LangUtils.getCurrentLangString()).getName());

        // Scroll setup runs before the sections are filled. setGalleryIcon later scrolls to a view
        // through the inherited scrollToView.
        initScroll(rootView);

        // Order matters only for the tabs: setTabs must run before anything that touches the tab
        // fields. setAddress runs again inside setTabs and sets the same text both times.
        setPhotoAndGallery(rootView);
        setDescription(rootView);
        setDistance(rootView);
        setAddress(rootView);
        setMapButton(rootView);
        setTabs(rootView);
        setPhotoPager(rootView);
        setParamsContainer(rootView);
        setShareButton(rootView);
        setAudioIfExists(rootView);

        return rootView;
    }

    private void setShareButton(View rootView) {
        View shareView = rootView.findViewById(R.id.fab);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The translation is read at click time, so it follows the current language at
                // that moment.
                ItemTranslation itemTranslation = object.getItemTranslationByLang(LangUtils.getCurrentLangString());

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, itemTranslation.getName());
                // Html.fromHtml turns the HTML description into styled text, so the shared text
                // carries no raw tags.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(itemTranslation.getDescription()));
                startActivity(Intent.createChooser(sharingIntent, getString(R.string.share)));
            }
        });
    }

    /**
     * Lists only the visible string parameters of the imported-place group. Each one becomes an
     * HTML block, the blocks are joined in query order, and the result is rendered as styled text
     * in one TextView.
     */
    private void setParamsContainer(View rootView) {
        TextView paramsContainer = (TextView)rootView.findViewById(R.id.params_container);

        List<ItemParam> itemParams = ((BaseFragmentActivity)getActivity()).getDaoSession().getItemParamDao().queryBuilder()
                .where(ItemParamDao.Properties.ItemParamGroupId.eq(AppConstants.PARAM_GROUP_IMPORTED_PLACE_ID),
                        ItemParamDao.Properties.Type.eq("string"),
                        ItemParamDao.Properties.Hidden.eq(0)).list();


        String paramsString = "";
        for(ItemParam itemParam : itemParams)
        {
            paramsString += getPreparedParamString(itemParam);
        }

        paramsContainer.setText(Html.fromHtml(paramsString));
    }

    /**
     * Returns an HTML fragment for one parameter, or "" when this item has no value for it in the
     * current language or the value is shorter than two characters. For example, the value "AB"
     * under the name "Hours" gives "<b>Hours</b><br/>AB<br/><br/>", while "A" gives "".
     */
    private String getPreparedParamString(ItemParam itemParam) {
        String paramsString = "";

        ItemHasItemParamString paramString = ((BaseFragmentActivity)getActivity()).getDaoSession().getItemHasItemParamStringDao().queryBuilder()
                .where(ItemHasItemParamStringDao.Properties.ItemParamId.eq(itemParam.getId()),
                        ItemHasItemParamStringDao.Properties.ItemId.eq(object.getId()),
                        ItemHasItemParamStringDao.Properties.Lang.eq(LangUtils.getCurrentLangString())).unique();

        if(paramString != null && paramString.getValue().length() >= 2)
        {
            paramsString += "<b>" + itemParam.getItemParamTranslationByLang(LangUtils.getCurrentLangString()).getName() + "</b><br/>" +
                    paramString.getValue() + "<br/><br/>";
        }

        return paramsString;
    }

    private void setPhotoPager(View rootView) {
        ViewPager viewPager = (ViewPager)rootView.findViewById(R.id.photo_pager);
        // The pager shows the item's image multimedia list. The item id goes to the adapter with
        // it.
        PhotoViewPagerAdapter adapter = new PhotoViewPagerAdapter(getActivity(), object.getImageMultimediaList(), object.getId());
        viewPager.setAdapter(adapter);

        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.circle_indicator);
        // The indicator is attached after the adapter is set so it can read the pager's pages.
        indicator.setViewPager(viewPager);
    }

    /**
     * Finds sound multimedia for this item and keeps only those that have a non-empty title in the
     * current language. If none pass, it returns early and leaves the player container's
     * visibility as the layout set it.
     */
    private void setAudioIfExists(View rootView) {
        List<Multimedia> tempAudioMultimedias = ((BaseFragmentActivity)getActivity()).getDaoSession().getMultimediaDao().queryBuilder()
                .where(MultimediaDao.Properties.ItemId.eq(object.getId()),
                MultimediaDao.Properties.Type.eq(Multimedia.TYPE.SOUND.getType())).list();

        List<Multimedia> audioMultimedias = new ArrayList<>();
        for(Multimedia multimedia : tempAudioMultimedias)
        {
            MultimediaTranslation translation = multimedia.getMultimediaTranslationByLang(LangUtils.getCurrentLangString());

            if(translation != null && translation.getTitle() != null && translation.getTitle().length()>0)
                audioMultimedias.add(multimedia);
        }

        if(audioMultimedias.size() == 0)
            return;

        // The container is shown before the player fragment is placed into it.
        rootView.findViewById(R.id.audio_player_fragment).setVisibility(View.VISIBLE);
        setAudioPlayer(audioMultimedias);
    }

    private void setAudioPlayer(List<Multimedia> audioMultimedias) {
        MusicPlayerFragment musicPlayerFragment = new MusicPlayerFragment();
        Bundle musicArguments = new Bundle();
        // The cast works because the list is an ArrayList. The player also gets the item id under
        // "object_id".
        musicArguments.putSerializable("multimedias", (Serializable) audioMultimedias);
        musicArguments.putLong("object_id", object.getId());
        musicPlayerFragment.setArguments(musicArguments);

        // replace() swaps out any player already in the container. commit() schedules the
        // transaction rather than running it at once.
        getFragmentManager().beginTransaction().replace(R.id.audio_player_fragment, musicPlayerFragment).commit();
    }

    /**
     * The order is required: look up the views, hide tabs for empty fields, select a visible tab,
     * then wire the header clicks.
     */
    private void setTabs(View rootView) {
        initTabViews(rootView);
        setPhoneEmailWWWAddress(rootView);
        setFirstTab();
        setTabListeners();
    }

    /**
     * Handles email, www and phone the same way. A null or empty value hides the header and panel
     * and shows the inactive placeholder; otherwise the text is filled and the panel opens the
     * matching app. This method never hides the address tab.
     */
    private void setPhoneEmailWWWAddress(View rootView) {
        TextView objectWwwTextHolder = (TextView) rootView.findViewById(R.id.object_www_text_holder);
        TextView objectPhoneTextHolder = (TextView) rootView.findViewById(R.id.object_phone_text_holder);
        TextView objectEmailTextHolder = (TextView) rootView.findViewById(R.id.object_email_text_holder);

        // Fills the address text shown in the address panel.
        setAddress(rootView);

        if(object.getEmail() == null || object.getEmail().compareTo("") == 0)
        {
            emailTab.setVisibility(View.GONE);
            emailTabContent.setVisibility(View.GONE);
            emailTabInactive.setVisibility(View.VISIBLE);
        }
        else
        {
            objectEmailTextHolder.setText(object.getEmail());
            // The click listener goes on the content panel, not the header. Header clicks only
            // switch tabs.
            emailTabContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);

                    // Add the recipients
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { object.getEmail() });

                    // Set type
                    emailIntent.setType("plain/text");

                    // Send it off to the Activity-Chooser
                    try {
                        // The chooser is titled with the address. If no app can handle the intent,
                        // the exception is swallowed and the tap does nothing.
                        getActivity().startActivity(Intent.createChooser(emailIntent, object.getEmail()));
                    } catch (ActivityNotFoundException ex) {
                    }
                }
            });
        }

        if(object.getWww() == null || object.getWww().compareTo("") == 0)
        {
            wwwTab.setVisibility(View.GONE);
            wwwTabContent.setVisibility(View.GONE);
            wwwTabInactive.setVisibility(View.VISIBLE);
        }
        else
        {
            objectWwwTextHolder.setText(object.getWww());
            wwwTabContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String www = object.getWww();
                    if(!www.contains("http://") && !www.contains("https://"))
                    {
                        www = "http://" + www;
                    }
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(www)));
                }
            });
        }

        if(object.getPhone() == null || object.getPhone().compareTo("") == 0)
        {
            phoneTabContent.setVisibility(View.GONE);
            phoneTab.setVisibility(View.GONE);
            phoneTabInactive.setVisibility(View.VISIBLE);
        }
        else
        {
            objectPhoneTextHolder.setText(object.getPhone());
            phoneTabContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the dialer through IntentUtils with the stored number.
                    IntentUtils.openDialer(getActivity(), object.getPhone());
                }
            });
        }
    }

    private void initTabViews(View rootView) {
        tabsHolder = rootView.findViewById(R.id.tabs_holder);
        phoneTab = rootView.findViewById(R.id.phone_tab);
        addressTab = rootView.findViewById(R.id.address_tab);
        wwwTab = rootView.findViewById(R.id.www_tab);
        emailTab = rootView.findViewById(R.id.email_tab);
        phoneTabInactive = rootView.findViewById(R.id.phone_tab_inactive);
        addressTabInactive = rootView.findViewById(R.id.address_tab_inactive);
        wwwTabInactive = rootView.findViewById(R.id.www_tab_inactive);
        emailTabInactive = rootView.findViewById(R.id.email_tab_inactive);
        phoneTabContent = rootView.findViewById(R.id.phone_tab_content);
        addressTabContent = rootView.findViewById(R.id.address_tab_content);
        wwwTabContent = rootView.findViewById(R.id.www_tab_content);
        emailTabContent = rootView.findViewById(R.id.email_tab_content);
    }

    /**
     * Each header shows only its own panel. A header hidden by setPhoneEmailWWWAddress cannot
     * receive clicks.
     */
    private void setTabListeners() {
        phoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab(phoneTab, phoneTabContent);
            }
        });

        wwwTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab(wwwTab, wwwTabContent);
            }
        });

        emailTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab(emailTab, emailTabContent);
            }
        });

        addressTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTab(addressTab, addressTabContent);
            }
        });
    }

    /**
     * Selects the first tab that is not GONE, in this order: address, phone, www, email. For
     * example, with no phone but a website, and the address tab hidden by the layout, www is
     * selected. If all four are GONE, the whole tab bar is hidden.
     */
    private void setFirstTab() {
        if(addressTab.getVisibility() != View.GONE)
            setTab(addressTab, addressTabContent);
        else if(phoneTab.getVisibility() != View.GONE)
            setTab(phoneTab, phoneTabContent);
        else if(wwwTab.getVisibility() != View.GONE)
            setTab(wwwTab, wwwTabContent);
        else if(emailTab.getVisibility() != View.GONE)
            setTab(emailTab, emailTabContent);
        else
            tabsHolder.setVisibility(View.GONE);
    }

    /**
     * Every panel and header is reset before the chosen one is highlighted. Resetting afterwards
     * would undo the selection, and skipping the reset would leave two panels visible.
     */
    private void setTab(View tab, View tabContent)
    {
        clearAllTabContents();
        clearAllTabs();

        tab.setBackgroundResource(R.drawable.white_tab_button_background);
        tabContent.setVisibility(View.VISIBLE);
    }

    private void clearAllTabs() {
        // A plain white colour is the unselected look. The drawable in setTab marks the selected
        // header.
        phoneTab.setBackgroundResource(R.color.white);
        wwwTab.setBackgroundResource(R.color.white);
        emailTab.setBackgroundResource(R.color.white);
        addressTab.setBackgroundResource(R.color.white);
    }

    private void clearAllTabContents() {
        phoneTabContent.setVisibility(View.GONE);
        wwwTabContent.setVisibility(View.GONE);
        emailTabContent.setVisibility(View.GONE);
        addressTabContent.setVisibility(View.GONE);
    }

    private void setMapButton(View rootView) {
        // The button is hidden if either coordinate is missing. Otherwise it opens the fullscreen
        // map activity, passing the item id under "object_id".
        if(object.getLatitude() == null || object.getLongitude() == null)
            rootView.findViewById(R.id.show_map).setVisibility(View.GONE);
        else
        {
            rootView.findViewById(R.id.show_map).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mapIntent = new Intent(getActivity(), ObjectDetailMapFullscreenPreviousActivity.class);
                    mapIntent.putExtra("object_id", object.getId());
                    getActivity().startActivity(mapIntent);
                }
            });
        }
    }

    private void setDescription(View rootView) {
        WebView objectDescriptionWebView = (WebView) rootView.findViewById(R.id.object_description);
        objectDescriptionWebView.getSettings().setDefaultTextEncodingName("utf-8");
        objectDescriptionWebView.setWebViewClient(new CustomWebViewClient());
        // The description is wrapped by StringUtils with a dark text colour and loaded with an
        // empty base URL. Link taps go through CustomWebViewClient.
        objectDescriptionWebView.loadDataWithBaseURL("", StringUtils.prepareHtmlString(object.getItemTranslationByLang(LangUtils.getCurrentLangString()).getDescription(), "#2e2e2e"), "text/html", "UTF-8", null);
    }

    /**
     * Counts the gallery images: the IMAGE multimedia whose author is neither "marker" nor "icon".
     * A null author counts as a gallery image. With no such images, the plug drawable is shown.
     * Otherwise the main photo is loaded from the item's thumb id at the largest screen dimension,
     * not from the filtered list.
     */
    private void setPhotoAndGallery(View rootView) {
        List<Multimedia> imageMultimedias = new ArrayList<>();
        for(Multimedia multimedia : object.getMultimediaList())
        {
            // Images marked as map markers or icons are not shown in the gallery
            boolean isNotMarkerOrIcon = (multimedia.getAuthor() == null || (multimedia.getAuthor() != null && !multimedia.getAuthor().equals("marker") && !multimedia.getAuthor().equals("icon")));
            if(isNotMarkerOrIcon && multimedia.getType() == Multimedia.TYPE.IMAGE.getType())
                imageMultimedias.add(multimedia);
        }

        if(imageMultimedias.size() == 0)
            ((ImageView) rootView.findViewById(R.id.image)).setImageResource(R.drawable.plug);
        else
        {
            ImageView objectPhotoImageView = (ImageView) rootView.findViewById(R.id.image);

            // The thumb id is narrowed from long to int to build the photo URL.
            ImageLoader.getInstance().displayImage(WebUtils.getObjectPhotoWithParams((int)object.getThumb().getId(), ScreenUtils.getMaxScreenSize(getActivity())), objectPhotoImageView, UniversalImageUtils.defaultPlugImageOptions);
        }

        setGalleryIcon((TextView)rootView.findViewById(R.id.gallery), rootView.findViewById(R.id.detail_gallery_container), imageMultimedias.size());
    }

    /**
     * The badge appears only for two or more images. For example, 3 images show "3", and a tap
     * scrolls to the gallery container. With 0 or 1 the badge is hidden.
     */
    private void setGalleryIcon(TextView galleryIcon, final View galleryView, int numberOfImages) {
        if(numberOfImages < 2)
            galleryIcon.setVisibility(View.GONE);
        else
        {
            galleryIcon.setText((numberOfImages) + "");
            galleryIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollToView(galleryView);
                }
            });
        }
    }

    private void setDistance(View rootView) {
        TextView objectDistanceTextView = (TextView)rootView.findViewById(R.id.object_distance);
        // Distance is hidden when a coordinate is missing or when GpsService returns its
        // DEFAULT_LOCATION object, meaning no real fix. The check compares object identity, not
        // coordinates.
        if(object.getLatitude() == null || object.getLongitude() == null || GpsService.getLastKnowLocation(getActivity()) == GpsService.DEFAULT_LOCATION) {
            objectDistanceTextView.setVisibility(View.GONE);
        }
        else {
            objectDistanceTextView.setText(GpsService.getDistanceStringToLocation(getActivity(), object.getLatitude(), object.getLongitude()));
        }
    }

    /**
     * Builds "city, address, postal code" from the item and its city's translation in the current
     * language. The query takes the first matching row; any exception there, such as an empty
     * result, is printed, and the city stays "".
     */
    private void setAddress(View rootView) {
        TextView objectAddressTextView = (TextView) rootView.findViewById(R.id.object_address_text_holder);
        String cityName = "";
        try
        {
            cityName = ((BaseFragmentActivity)getActivity()).getDaoSession().getCityTranslationDao().queryBuilder().where(CityTranslationDao.Properties.CityId.eq(this.object.getCityId()), CityTranslationDao.Properties.Lang.eq(LangUtils.getCurrentLangString())).list().get(0).getName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The text is hidden only when both the street address and the city name are empty.
        if(object == null || (object.getAddress() == null || object.getAddress().compareTo("") == 0) && (cityName == null || cityName.equals("")))
            objectAddressTextView.setVisibility(View.GONE);
        else
        {
            objectAddressTextView.setVisibility(View.VISIBLE);
            String objectFullAddress;
            String coma2 = " ";
            // The postal code is added only when it has at least two characters. It is joined by
            // ", " only when a street address comes before it.
            if(object.getAddress() != null && object.getAddress().length() > 0 && object.getPostalCode() != null && object.getPostalCode().length() > 1)
                coma2 = ", ";

            try
            {
                objectFullAddress = (object.getAddress() != null ? object.getAddress() : "") + ((object.getPostalCode() != null && object.getPostalCode().length() > 1) ? coma2 + object.getPostalCode() : "");
            }
            catch(Exception e)
            {
                objectFullAddress = "";
                e.printStackTrace();
            }

            String coma = " ";

            // For example, the city "Lodz", the address "Main 1" and the postal code "90-001" give
            // "Lodz, Main 1, 90-001".
            if(objectFullAddress != null && !objectFullAddress.equals("") && cityName != null && !cityName.equals(""))
                coma = ", ";

            objectAddressTextView.setText(cityName + coma + objectFullAddress);
        }
    }

    /**
     * Returning true stops the WebView from loading the link. That happens for any URL whose first
     * character is a digit; all other links load inside the description view.
     */
    private class CustomWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url) {
            boolean startsWithDigit = Character.isDigit(url.charAt(0));
            if(startsWithDigit)
                return true;
            else
                return false;
        }
    }

    /**
     * Contract for a host that returns an Item for an integer tab index.
     */
    public interface ObjectHolder
    {
        public Item getObject(int tab);
    }
}
