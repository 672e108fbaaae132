/*
 * Serves the pages of a banner pager, one page per PoliceInfo, all built up front in the
 * constructor. Each page shows the item's image and title, and all pages are kept in bannerViews
 * for the adapter's whole life. instantiateItem attaches the stored page and returns that same
 * view as its key, and destroyItem detaches it. isViewFromObject matches views to keys by
 * identity. A tap on a page calls AppHelper.toWebActivity with the item's title, its url and the
 * item itself.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.PoliceInfo;
import zzy.handan.trafficpolice.utils.AppHelper;

public class HomeBannerPagerAdapter extends PagerAdapter {
    private LayoutInflater layoutInflater;
    private List<PoliceInfo> bannerInfos;
    private List<View> bannerViews;
    /**
     * Shared by every page. The img_top_banner drawable is shown while an image loads and when it
     * fails, and each image is stretched with FIT_XY.
     */
    private ImageOptions imageOptions;

    /**
     * The context is cast to Activity when a page is tapped, so it must be an Activity or the tap
     * throws ClassCastException.
     */
    public HomeBannerPagerAdapter(final Context context, List<PoliceInfo> bannerInfos) {
        this.bannerInfos = bannerInfos;
        layoutInflater = LayoutInflater.from(context);
        imageOptions = new ImageOptions.Builder()
                .setLoadingDrawableId(R.drawable.img_top_banner)
                .setFailureDrawableId(R.drawable.img_top_banner)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();


        bannerViews = new ArrayList<>();
        // Pages are built only here and getCount reads bannerViews, so later changes to bannerInfos
        // add or remove no pages.
        for (PoliceInfo bannerInfo : bannerInfos) {
            View bannerView = layoutInflater.inflate(R.layout.item_home_banner, null, false);
            bannerViews.add(bannerView);

            final ImageView imageView = (ImageView) bannerView.findViewById(R.id.home_banner_img);
            final TextView textview = (TextView) bannerView.findViewById(R.id.home_banner_text);
            x.image().bind(imageView, bannerInfo.imgpath, imageOptions);

            // The PoliceInfo is stored on the ImageView so the click handler can read it back from
            // there.
            imageView.setTag(bannerInfo);
            textview.setText(bannerInfo.title);

            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PoliceInfo tag = (PoliceInfo) imageView.getTag();
                    AppHelper.toWebActivity((Activity) context, tag.title, tag.url, tag);
                }
            });
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns the same prebuilt view for a position every time. No view is created here, so
        // position must be below bannerViews.size().
        View view = bannerViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page is only detached. It stays in bannerViews and is added again when the pager
        // returns to it.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return bannerViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The views returned by instantiateItem are their own keys, so a reference comparison is
        // enough.
        return view == o;
    }
}
