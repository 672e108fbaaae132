/*
 * Lists the electronic passes tied to this device's id, fetched as a single page of up to 100
 * items. Tapping a row opens the apply form filled with that pass's id and plate. The button opens
 * the same form empty. When another screen sets MainApplication's isRefreshElectronicList flag,
 * the list reloads on resume and the flag is cleared.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.widget.NoScrollListView;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.ElectronicPassItem;
import zzy.handan.trafficpolice.model.request.ElectronicPassApplyListRequest;
import zzy.handan.trafficpolice.model.response.ElectronicPassListResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.ElectronicPassAdapter;

public class ElectronicPassListActivity extends RootActivity {

    private List<ElectronicPassItem> mElectronicPassItemList;

    @ViewInject(R.id.electronic_pass_hintText)
    private TextView hintTextView;

    @ViewInject(R.id.listView)
    private NoScrollListView mNoScrollListView;

    @ViewInject(R.id.progressbar)
    private ProgressBar mProgressBar;

    @ViewInject(R.id.nodata)
    private TextView noDataTextView;

    @Override
    public int setContentView() {
        return R.layout.activity_electronic_pass;
    }

    @Override
    public void create() {
        setTitle("电子通行证");
        setCanBack(true);

        loadData();
    }

    private void loadData() {
        // The spinner shows and the empty view hides at the start of every load, including reloads
        // from onResume.
        mProgressBar.setVisibility(View.VISIBLE);
        noDataTextView.setVisibility(View.GONE);

        ElectronicPassApplyListRequest request = new ElectronicPassApplyListRequest(this);

        // Passes are looked up by the device id, so the list follows the device rather than any
        // login.
        request.CodeNumber = PlatformTools.getDeviceId(this);

        request.pagesize = 100;
        HttpRequest.getElectronicPassList(request, new HttpResponse<ElectronicPassListResponse>(ElectronicPassListResponse.class) {
            @Override
            public void success(ElectronicPassListResponse response) {
                mProgressBar.setVisibility(View.GONE);
                if (response.isSuccess()) {
                    // Each successful load replaces the whole list instead of appending to it.
                    mElectronicPassItemList = response.results;
                    setViewData();
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String error) {
                mProgressBar.setVisibility(View.GONE);
                showToast(error);
            }
        });
    }

    private void setViewData() {
        // A null or empty result shows the empty view and hides the list.
        if (mElectronicPassItemList == null || mElectronicPassItemList.isEmpty()){
            noDataTextView.setVisibility(View.VISIBLE);
            mNoScrollListView.setVisibility(View.GONE);
        } else {
            mNoScrollListView.setAdapter(new ElectronicPassAdapter(this, mElectronicPassItemList));
            // The list is made visible again because an earlier empty result may have hidden it.
            mNoScrollListView.setVisibility(View.VISIBLE);
        }
    }

    @Event(value = R.id.listView, type = AdapterView.OnItemClickListener.class)
    private void itemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // Sending the id and plate makes the form open an existing pass; applyClick sends neither,
        // so the form starts empty.
        intent.putExtra("id", mElectronicPassItemList.get(i).ElectronicPassId);
        intent.putExtra("carNumber", mElectronicPassItemList.get(i).LicensePlate);
        AppTools.jumpActivity(this, ElectronicPassApplyActivity.class, intent);
    }

    @Event(R.id.electronic_pass_showFormBtn)
    private void applyClick(View view) {
        AppTools.jumpActivity(this, ElectronicPassApplyActivity.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is shared through the application object. Clearing it right after the reload
        // makes one set of the flag cause exactly one reload. onResume also runs after create, so
        // a flag already set on first display causes a second load.
        if (MainApplication.getInstance().isRefreshElectronicList) {
            loadData();
            MainApplication.getInstance().isRefreshElectronicList = false;
        }
    }
}
