/*
 * Pages through a fixed list of prebuilt ImageViews, using each view itself as the page key.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {
    private List<ImageView> imgs;
    public WelcomePagerAdapter(List<ImageView> imgs) {
        this.imgs = imgs;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {
        // Returning the view as the key lets isViewFromObject compare by identity.
        ImageView iv = imgs.get(position);
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is needed before the pager adds this same ImageView again, since a view can have
        // only one parent.
        container.removeView(imgs.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
