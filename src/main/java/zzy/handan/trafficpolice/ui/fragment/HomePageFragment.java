/*
 * Base class for the home menu pages. It lets a tapped tile play the scale animation at a fixed
 * 200 ms, then runs a callback when the animation ends, so navigation happens only after the tile
 * has finished animating.
 */
package zzy.handan.trafficpolice.ui.fragment;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import zzy.handan.trafficpolice.R;

@SuppressWarnings("ValidFragment")
public abstract class HomePageFragment extends SuperFragment {

    public void openAnimation(final View view, final AnimationOverCallback animationOverCallback){

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_anim);
        // Replaces any duration set in the scale_anim resource.
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The callback runs once, when the animation ends. Start and repeat events are
                // ignored.
                animationOverCallback.over();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
    }

    public interface AnimationOverCallback {
        void over();
    }
}
