/*
 * Shows the user's accident review requests in a list fetched by
 * HttpRequest.roadAccidentConfirmList, with links to each request's detail and to a new
 * application. loadData shows the spinner and fetches the list, and setViewData swaps between the
 * list and the empty message. The list loads once in create. It loads again in onResume only when
 * the application-wide isRefreshRoadAccidentList flag has been raised.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.widget.NoScrollListView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.RoadAccidentConfirmItem;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.response.RoadAccidentConfirmListResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.RoadAccidentConfirmListAdapter;

public class RoadAccidentConfirmActivity extends RootActivity {

    @ViewInject(R.id.listView)
    private NoScrollListView mNoScrollListView;
    @ViewInject(R.id.nodata)
    private TextView noDataTextView;
    @ViewInject(R.id.progressbar)
    private ProgressBar mProgressBar;

    /**
     * This is set only from a successful response. Item clicks index into it by position, so it
     * must hold the same data as the adapter.
     */
    private List<RoadAccidentConfirmItem> mRoadAccidentConfirmItemList;
    private BaseRequest request;

    @Override
    public void create() {
        setTitle("道路交通事故复核列表");
        setCanBack(true);
        request = new BaseRequest(this);
        // A single page of up to 100 items is requested, and no further pages are ever loaded.
        request.pagesize = 100;
        loadData();
    }

    private void loadData() {
        mProgressBar.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);
        HttpRequest.roadAccidentConfirmList(request, new HttpResponse<RoadAccidentConfirmListResponse>(RoadAccidentConfirmListResponse.class) {
            @Override
            public void success(RoadAccidentConfirmListResponse response) {
                mProgressBar.setVisibility(View.GONE);
                // A reply that is not a success leaves the previous list and visibility in place
                // and shows no message.
                if (response.isSuccess()) {
                    mRoadAccidentConfirmItemList = response.results;
                    setViewData();
                }
            }

            @Override
            public void error(String message) {
                mProgressBar.setVisibility(View.GONE);
                showToast(message);
            }
        });
    }

    private void setViewData() {
        // Null and empty results are treated alike: the empty message replaces the list, and
        // setNoMoreData is called on the list.
        if (mRoadAccidentConfirmItemList == null || mRoadAccidentConfirmItemList.isEmpty()) {
            noDataTextView.setVisibility(View.VISIBLE);
            mNoScrollListView.setVisibility(View.GONE);
            mNoScrollListView.setNoMoreData();
        } else {
            mNoScrollListView.setAdapter(new RoadAccidentConfirmListAdapter(this, mRoadAccidentConfirmItemList));
            mNoScrollListView.setVisibility(View.VISIBLE);
        }
    }

    @Event(value = R.id.listView, type = AdapterView.OnItemClickListener.class)
    private void itemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // Only the review id travels to the detail screen, under the "id" extra.
        intent.putExtra("id", mRoadAccidentConfirmItemList.get(position).AccidentReviewId);
        AppTools.jumpActivity(this, RoadAccidentConfirmApplyDetailActivity.class, intent);
    }

    @Event(R.id.applyButton)
    private void applyClick(View view) {
        AppTools.jumpActivity(this, RoadAccidentConfirmBookActivity.class, 21);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the reload starts, so one raise triggers one reload even
        // if that request later fails.
        if (MainApplication.getInstance().isRefreshRoadAccidentList) {
            loadData();
            MainApplication.getInstance().isRefreshRoadAccidentList = false;
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_road_accident;
    }
}
