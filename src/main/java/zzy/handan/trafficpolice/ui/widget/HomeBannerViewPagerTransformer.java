/*
 * Page transformer for a ViewPager that shrinks and fades pages as they move away from the centre,
 * with each page anchored on the edge that faces the centre.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

public class HomeBannerViewPagerTransformer implements ViewPager.PageTransformer {
    final float SCALE_MAX = 0.8f;
    final float ALPHA_MAX = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Scale changes by 0.2 per page of offset in either direction: position -1 or 1 gives 0.8,
        // and 0.5 gives 0.9. Alpha changes by 0.5 per page, so both -1 and 1 give 0.5.
        float scaleFactor = 1.0f + (position < 0.0f ? 1.0f - SCALE_MAX : SCALE_MAX - 1.0f) * position;
        float alpha = 1.0f + (position < 0.0f ? ALPHA_MAX : -ALPHA_MAX) * position;
        // Left-hand pages pivot on their right edge and right-hand pages on their left edge, so
        // they shrink toward the centre page.
        if (position < 0.0f) {
            ViewCompat.setPivotX(page, page.getWidth());
            ViewCompat.setPivotY(page, page.getHeight() / 2);
        } else {
            ViewCompat.setPivotX(page, 0.0f);
            ViewCompat.setPivotY(page, page.getHeight() / 2);
        }
        ViewCompat.setScaleX(page, scaleFactor);
        ViewCompat.setScaleY(page, scaleFactor);
        ViewCompat.setAlpha(page, Math.abs(alpha));
    }

}
