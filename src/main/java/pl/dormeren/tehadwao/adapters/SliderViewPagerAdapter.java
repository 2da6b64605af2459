/*
 * Pages through a list of items in a ViewPager, creating one SlideFragment per item from its
 * position. The list is kept by reference, so the page count follows the caller's list.
 */
package pl.dormeren.tehadwao.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import pl.amistad.library.models.Item;
import pl.dormeren.tehadwao.fragments.SlideFragment;

public class SliderViewPagerAdapter extends FragmentPagerAdapter {

    private List<Item> slideArticles;

    public SliderViewPagerAdapter(FragmentManager fm, List<Item> slideArticles) {
        super(fm);
        this.slideArticles = slideArticles;
    }

    @Override
    public Fragment getItem(int i) {
        return SlideFragment.newInstance(slideArticles.get(i));
    }

    @Override
    public int getCount() {
        return slideArticles.size();
    }
}
