package pl.dormeren.tehadwao.views;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import pl.dormeren.tehadwao.R;

public class ParallaxPageTransformer implements ViewPager.PageTransformer {

    ImageView dummyImageView;
    TextView dummyTitle;
    TextView dummyText;
    View dummyTextContainer;
    int id;

    /**
     * id is the image view to move; the title, text and container ids are fixed.
     */
    public ParallaxPageTransformer(int id) {
        this.id = id;
    }

    /**
     * position is 0 for the centred page and -1 or 1 one page away on either side.
     */
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();

        dummyImageView = (ImageView) view.findViewById(id);
        dummyTitle = (TextView) view.findViewById(R.id.slide_title);
        dummyText = (TextView) view.findViewById(R.id.slide_text);
        dummyTextContainer = view.findViewById(R.id.text_container);

        // Applied at every position, so the text fades out as its page leaves the centre.
        dummyTextContainer.setAlpha(1-Math.abs(position));
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(1);
        } else if (position <= 1) { // [-1,1]
            // Parallax: image, title and text move at different speeds while the text container grows

            dummyImageView.setTranslationX(-position * (pageWidth / 2)); //Half the normal speed

            // pageWidth / 2, / 3 and / 4 are integer divisions. At width 1080 and position 0.5,
            // the image, title and text shift by -270, -180 and -135.
            dummyTitle.setTranslationX(-position * (pageWidth / 3));

            dummyText.setTranslationX(-position * (pageWidth / 4));

            // At position 1 the container is 2.5 times its size and fully transparent.
            dummyTextContainer.setScaleX(1+1.5f*Math.abs(position));
            dummyTextContainer.setScaleY(1+1.5f*Math.abs(position));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(1);
        }
    }
}
