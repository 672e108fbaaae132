/*
 * Entry screen for accident review. Its two buttons open either the application screen or the list
 * of documents to claim.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;

import com.ixvitro.simplelib.tools.AppTools;

import org.xutils.view.annotation.Event;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;

public class RoadTrafficAccidentConfirmActivity extends RootActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_road_traffic_accident_wel;
    }

    @Override
    public void create() {
        setTitle("交通事故复核");
        setCanBack(true);
    }

    @Event(R.id.road_traffic_accident_wel_apply_btn)
    private void applyClick(View view) {
        // Opens RoadAccidentConfirmActivity, the application screen.
        AppTools.jumpActivity(RoadTrafficAccidentConfirmActivity.this, RoadAccidentConfirmActivity.class);
    }

    @Event(R.id.road_traffic_accident_wel_claim_btn)
    private void claimClick(View view) {
        // Opens the document claim list.
        AppTools.jumpActivity(RoadTrafficAccidentConfirmActivity.this, RoadTrafficAccidentBookListActivity.class);
    }
}
