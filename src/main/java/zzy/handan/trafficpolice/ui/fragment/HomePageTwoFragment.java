/*
 * Second home menu page, with tiles for road status, one-key car moving, the inbox, electronic
 * passes and accident handling. create sets each tile image from code and registers an
 * unread-count callback with the application, which drives the inbox badge. The car-move, inbox
 * and accident tiles pass through a login check first. Every tap plays the shared animation and
 * navigates when it ends. The inbox tile picks its target from the badge's current visibility, so
 * the badge state set by the callback also decides where the tile goes.
 */
package zzy.handan.trafficpolice.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.AppTools;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.NotRead;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.ElectronicPassListActivity;
import zzy.handan.trafficpolice.ui.InboxFeedbackHistoryActivity;
import zzy.handan.trafficpolice.ui.MapActivity;
import zzy.handan.trafficpolice.ui.OneKeyMoveCarActivity;
import zzy.handan.trafficpolice.ui.PolicePeopleConnActivity;
import zzy.handan.trafficpolice.ui.RoadTrafficAccidentConfirmActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class HomePageTwoFragment extends HomePageFragment {

    @Override
    public int setContentView() {
        return R.layout.fragment_home_menu_two;
    }

    @ViewInject(R.id.home_road_statusImg)
    private ImageView roadStatusImage;
    @ViewInject(R.id.home_oneKeyMoveImg)
    private ImageView oneKeyMoveCarImage;
    @ViewInject(R.id.home_captain_inboxImg)
    private ImageView captainInboxImage;
    @ViewInject(R.id.home_dianziPassImg)
    private ImageView dianziPassImage;
    @ViewInject(R.id.home_shiguImg)
    private ImageView shiguImg;
    @ViewInject(R.id.home_captain_inbox_readCount)
    private TextView captainInboxReadText;
    @Override
    public void create() {

        // Tile images are decoded through AppHelper.readBitMap instead of coming from the layout.
        // All five calls pass the same final argument, 1.
        roadStatusImage.setImageBitmap(AppHelper.readBitMap(getActivity(), R.drawable.img_lukuangchaxun, 1));
        oneKeyMoveCarImage.setImageBitmap(AppHelper.readBitMap(getActivity(), R.drawable.img_one_key_car, 1));
        captainInboxImage.setImageBitmap(AppHelper.readBitMap(getActivity(), R.drawable.img_jmhd, 1));
        dianziPassImage.setImageBitmap(AppHelper.readBitMap(getActivity(), R.drawable.img_dianzi_pass, 1));
        shiguImg.setImageBitmap(AppHelper.readBitMap(getActivity(), R.drawable.img_shigu, 1));
        // Registration happens on every create, which means each time this page's view is built.
        updateReadCount();
    }

    private void updateReadCount() {

        // The callback updates captainInboxReadText from whichever view this fragment holds when
        // the application calls update.
        MainApplication.getInstance().registerReadCount(new MainApplication.ReadCountCallback() {
            @Override
            public void update(NotRead notRead) {
                // A null NotRead leaves the badge exactly as it was.
                if (notRead == null) {
                    return;
                }
                // For example, megdz 3 shows the badge with the text from
                // AppHelper.getReadCount(3). A value of 0 or less hides it.
                if (notRead.megdz > 0) {
                    captainInboxReadText.setVisibility(View.VISIBLE);
                    captainInboxReadText.setText(AppHelper.getReadCount(notRead.megdz));
                } else {
                    captainInboxReadText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Event(R.id.home_roadStatus)
    private void roadStatusClick(View view) {

        // Road status needs no login.
        openAnimation(view, new AnimationOverCallback() {
            @Override
            public void over() {
                AppTools.jumpActivity(getActivity(), MapActivity.class);
            }
        });
    }

    @Event(R.id.home_oneKeyMove)
    private void oneKeyMoveCarClick(View view) {

        // When logged out, no animation plays and no screen opens from here.
        if (AppHelper.isLogin(getActivity())) {
            openAnimation(view, new AnimationOverCallback() {
                @Override
                public void over() {
                    AppTools.jumpActivity(getActivity(), OneKeyMoveCarActivity.class);
                }
            });
        }
    }

    @Event(R.id.home_captain_inbox)
    private void captainInboxClick(View view) {

        if (AppHelper.isLogin(getActivity())) {
            openAnimation(view, new AnimationOverCallback() {
                @Override
                public void over() {
                    // A visible badge means there are unread items, so the feedback history opens.
                    // Otherwise the interaction screen opens.
                    if ( captainInboxReadText.getVisibility() == View.VISIBLE ) {
                        AppTools.jumpActivity(getActivity(), InboxFeedbackHistoryActivity.class);
                    } else {
                        AppTools.jumpActivity(getActivity(), PolicePeopleConnActivity.class);
                    }
                }
            });
        }
    }

    @Event(R.id.home_dianziPass)
    private void dianziPassClick(View view) {

        // Electronic passes open without a login check.
        openAnimation(view, new AnimationOverCallback() {
            @Override
            public void over() {
                AppTools.jumpActivity(getActivity(), ElectronicPassListActivity.class);
            }
        });
    }

    @Event(R.id.home_shigu)
    private void shiguClick(View view) {

        // The accident screen opens only after the login check and the animation.
        if (AppHelper.isLogin(getActivity())) {
            openAnimation(view, new AnimationOverCallback() {
                @Override
                public void over() {
                    AppTools.jumpActivity(getActivity(), RoadTrafficAccidentConfirmActivity.class);
                }
            });
        }
    }
}
