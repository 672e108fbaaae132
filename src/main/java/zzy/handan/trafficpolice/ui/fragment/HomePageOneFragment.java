/*
 * First home menu page, with two tiles: police-public interaction, which needs a login, and police
 * news, which is open to everyone. Each tap plays the shared scale animation and opens the target
 * screen only when the animation ends.
 */
package zzy.handan.trafficpolice.ui.fragment;

import android.view.View;

import com.ixvitro.simplelib.tools.AppTools;

import org.xutils.view.annotation.Event;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.ui.PoliceInfoActivity;
import zzy.handan.trafficpolice.ui.PolicePeopleConnActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class HomePageOneFragment extends HomePageFragment {

    @Override
    public int setContentView() {
        return R.layout.fragment_home_menu_one;
    }

    @Override
    public void create() {



    }

    @Event(R.id.home_policePeopleInteractive)
    private void policePeopleInteractiveClick(View view) {

        // When isLogin returns false, no animation plays and nothing opens from here.
        if (AppHelper.isLogin(getActivity())) {
            openAnimation(view, new AnimationOverCallback() {
                @Override
                public void over() {
                    AppTools.jumpActivity(getActivity(), PolicePeopleConnActivity.class);
                }
            });
        }
    }

    @Event(R.id.home_policeMsg)
    private void policeMsgClick(View view) {

        // Police news opens without a login check.
        openAnimation(view, new AnimationOverCallback() {
            @Override
            public void over() {
                AppTools.jumpActivity(getActivity(), PoliceInfoActivity.class);
            }
        });
    }
}
