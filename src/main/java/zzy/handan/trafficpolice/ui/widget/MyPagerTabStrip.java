/*
 * Wraps the support-library tab strip; only the code-built constructor zeroes text spacing and
 * padding, while the layout-inflated one keeps the defaults.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.content.Context;
import android.support.v4.view.PagerTabStrip;
import android.util.AttributeSet;

public class MyPagerTabStrip extends PagerTabStrip {

    public MyPagerTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPagerTabStrip(Context context) {
        super(context);

        this.setTextSpacing(0);
        this.setPadding( 0, 0, 0, 0);
    }


}
