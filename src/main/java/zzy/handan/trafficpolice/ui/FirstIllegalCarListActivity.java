/*
 * Lists the user's vehicle violations for the first-violation waiver (首违免罚) flow and sends each
 * tap to the next screen. create reads the isFromMyView extra, hides the content and calls
 * getData, whose callback feeds setupListView. Both network callbacks hide the progress bar and
 * reveal contentLayout whether or not the call succeeded. When onResume sees the app-wide
 * isRefreshFirstIllegalList flag in MainApplication, it may refill the same listView with
 * FirstIllegalApply rows, so itemClick has to handle either row type.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.widget.NoScrollListView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.FirstIllegalApply;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.request.GetCarOrDriverRequest;
import zzy.handan.trafficpolice.model.request.IdRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.CarIllegalQueryResponse;
import zzy.handan.trafficpolice.model.response.FirstIllegalApplyListResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.FirstIllegalListAdapter;
import zzy.handan.trafficpolice.ui.adapter.MyCarAdapter;

/**
 * 车辆违法查询
 */

public class FirstIllegalCarListActivity extends RootActivity {
    @ViewInject(R.id.lllegal_query_listview)
    private NoScrollListView listView;

    @ViewInject(R.id.progressbar)
    private ProgressBar mProgressBar;

    @ViewInject(R.id.contentLayout)
    private RelativeLayout contentLayout;

    @ViewInject(R.id.infomation)
    private LinearLayout infoLayout;

    /**
     * Last list handed to setupListView; itemClick indexes into it by row position, so its order
     * must match the adapter's. It stays null until a query succeeds.
     */
    private List<CarIllegalInfo> carInfos;

    /**
     * Set once from the launching intent. When true, taps open the applications screen and
     * onResume reloads applications instead of violations.
     */
    private boolean isFromMyView;

    @Override
    public int setContentView() {
        return R.layout.activity_first_illegal;
    }

    @Override
    public void create() {
        setTitle("首违免罚");
        setCanBack(true);

        // Defaults to false when the extra is absent, which gives the check-then-detail flow.
        isFromMyView = getIntent().getBooleanExtra("isFromMyView",false);
        // Hidden until the first query finishes, so only the progress bar shows in the meantime.
        contentLayout.setVisibility(View.GONE);
        // The empty view appears whenever the adapter is null, which setupListView sets for a null
        // or empty result.
        listView.setEmptyView(emptyView);
        if (isFromMyView){
            infoLayout.setVisibility(View.GONE);
        }
        getData();
    }

    private void getData() {
        GetCarOrDriverRequest request = new GetCarOrDriverRequest(this);
        request.ctype = 0;
        mProgressBar.setVisibility(View.VISIBLE);
        HttpRequest.carIllegalQuery(request, new HttpResponse<CarIllegalQueryResponse>(CarIllegalQueryResponse.class) {
            @Override
            public void success(CarIllegalQueryResponse response) {
                mProgressBar.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    setupListView(response.results);
                } else {
                    showToast(response.msg);
                }
                // Shown on both branches, so a failed query still reveals the list area and its
                // empty view.
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(String errorMessage) {
                mProgressBar.setVisibility(View.GONE);
                showToast(errorMessage);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void getFirstIllegalApplyList(){
        // Sent as a plain BaseRequest, without the ctype value that getData sets.
        BaseRequest request = new BaseRequest(this);
        HttpRequest.getFirstIllegalApplyList(request, new HttpResponse<FirstIllegalApplyListResponse>(FirstIllegalApplyListResponse.class) {
            @Override
            public void success(FirstIllegalApplyListResponse response) {
                mProgressBar.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    setupFirstIllegalListView(response.results);
                } else {
                    showToast(response.msg);
                }
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(String errorMessage) {
                mProgressBar.setVisibility(View.GONE);
                showToast(errorMessage);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupListView(List<CarIllegalInfo> carInfos){
        // Stored even when null or empty, so itemClick never indexes a list from an earlier load.
        this.carInfos = carInfos;
        if (this.carInfos != null && !this.carInfos.isEmpty()) {
            listView.setAdapter(new MyCarAdapter(this,this.carInfos,true));
        } else{
            // A null adapter lets the empty view registered in create show.
            listView.setAdapter(null);
        }
    }

    /**
     * Leaves carInfos untouched, so after this runs the rows no longer line up with carInfos; this
     * is why itemClick checks the row type first.
     */
    private void setupFirstIllegalListView(List<FirstIllegalApply> list){
        if (list != null && !list.isEmpty()) {
            listView.setAdapter(new FirstIllegalListAdapter(this,list));
        } else{
            listView.setAdapter(null);
        }
    }

    @Event(value = R.id.lllegal_query_listview, type = AdapterView.OnItemClickListener.class)
    private void itemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isFromMyView){
            // After a refresh the rows are applications, which open in their form.
            Object item = parent.getItemAtPosition(position);
            if (item instanceof FirstIllegalApply) {
                AppTools.jumpActivity(this, FirstIllegalFormActivity.class, new Intent().putExtra("firstIllegalApply", (FirstIllegalApply) item));
                return;
            }
            // Reached when the row is not an application. The position indexes carInfos because
            // setupListView built the adapter from that same list: tapping row 2 opens
            // carInfos.get(2).
            CarIllegalInfo carIllegalInfo = this.carInfos.get(position);
            Intent intent = new Intent();
            intent.putExtra("object",carIllegalInfo);
            AppTools.jumpActivity(this,FirstIllegalCarApplyListActivity.class,intent);
        }else{
            // Outside the applications view, a tap first asks the server whether the violation
            // qualifies, before any navigation.
            checkIsFirstIllegal(carInfos.get(position));
        }
    }

    /**
     * Shows a blocking dialog while the server checks the violation by its Id. Only a success
     * response opens the detail screen; otherwise the server's message is toasted and the user
     * stays on this screen.
     */
    private void checkIsFirstIllegal(final CarIllegalInfo carIllegalInfo) {
        IdRequest request = new IdRequest(this);
        request.id = carIllegalInfo.Id;
        showProgressDialog();
        HttpRequest.checkIsFirstIllegal(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    toFirstIllegalInfo(carIllegalInfo);
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String errorMessage) {
                dismissProgressDialog();
                showToast(errorMessage);
            }
        });
    }

    private void toFirstIllegalInfo(CarIllegalInfo carIllegalInfo) {
        Intent intent = new Intent();
        intent.putExtra("object",carIllegalInfo);
        // The detail screen receives the whole CarIllegalInfo under the "object" key, the same key
        // the applications branch of itemClick uses.
        AppTools.jumpActivity(this,FirstIllegalListDetailActivity.class,intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 21 from a child screen reloads the violations; any other code leaves
        // the list as it is.
        if (resultCode == 21){
            getData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag works app-wide and fires once: it is cleared before reloading, so a later
        // resume refetches only if another screen sets it again.
        if (MainApplication.getInstance().isRefreshFirstIllegalList) {
            MainApplication.getInstance().isRefreshFirstIllegalList = false;
            if (isFromMyView) {
                // In the applications view the list is replaced by the user's applications, and
                // the info panel stays hidden.
                getFirstIllegalApplyList();
                infoLayout.setVisibility(View.GONE);
            }else{
                getData();
            }
        }
    }
}
