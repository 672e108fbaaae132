/*
 * Lists the user's driver's licences, fetched from the same endpoint as cars but with ctype 1, and
 * lets each one be opened, deleted or added. Deletion starts in MyLicenseAdapter, which reports a
 * record id through DeleteCallback. A confirmation dialog then sends the delete request, and a
 * successful deletion refetches the list. Coming back from the detail or add screen with result
 * code 21 also refetches.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.request.AddOrEditCarRequest;
import zzy.handan.trafficpolice.model.request.GetCarOrDriverRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.CarIllegalQueryResponse;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.MyLicenseAdapter;

/**
 * 驾驶证列表
 */

public class MyDriverLicenseActivity extends RootActivity {

    @ViewInject(R.id.my_license_listview)
    private ListView listView;
    @ViewInject(R.id.my_license_btnAdd)
    private Button btnAddLicense;

    /**
     * Replaced by every load. Item clicks index into it, so it must match the adapter currently
     * set.
     */
    private List<CarIllegalInfo> licenseInfos;
    /**
     * Rebuilt, with a new delete callback, each time non-empty data arrives.
     */
    private MyLicenseAdapter mMyLicenseAdapter;

    @Override
    public void create() {
        setTitle("驾驶证查询");
        setCanBack(true);
        // Hidden until the first response, success or failure, so the add button appears only once
        // loading is over.
        btnAddLicense.setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
        getData();
    }

    private void getData() {
        GetCarOrDriverRequest request = new GetCarOrDriverRequest(this);
        // 1 selects licences. The car screens send 0 to the same endpoint.
        request.ctype = 1;
        showProgressDialog();
        HttpRequest.carIllegalQuery(request, new HttpResponse<CarIllegalQueryResponse>(CarIllegalQueryResponse.class) {
            @Override
            public void success(CarIllegalQueryResponse result) {
                dismissProgressDialog();
                if(result.isSuccess()) {
                    setupListView(result.results);
                }else {
                    showToast(result.msg);
                }
                btnAddLicense.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(String errorMsg) {
                dismissProgressDialog();
                showToast(errorMsg);
                btnAddLicense.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupListView(List<CarIllegalInfo> results) {
        licenseInfos = results;
        // Null or empty results clear the adapter, so the empty view set in create shows.
        if(licenseInfos == null || licenseInfos.size() <= 0)
            listView.setAdapter(null);
        else {
            mMyLicenseAdapter = new MyLicenseAdapter(this, licenseInfos);
            // The id passed back goes to deleteDriver, which asks for confirmation before anything
            // is sent.
            mMyLicenseAdapter.setDeleteCallback(new MyLicenseAdapter.DeleteCallback() {
                @Override
                public void delete(int id) {
                    deleteDriver(id);
                }
            });
            listView.setAdapter(mMyLicenseAdapter);
        }
    }

    private void deleteDriver(final int id) {
        WidgetTools.showInfoDialog(this, "确认要删除当前的驾驶证？", "删除", new ShowDialogCallback() {
            @Override
            public void positive() {
                // Only the positive button deletes. The negative button just closes the dialog.
                deleteLicense(id);
            }

            @Override
            public void negative() {

            }
        });
    }

    private void deleteLicense(int id) {
        AddOrEditCarRequest request = new AddOrEditCarRequest(this);
        // ctype 1 again, so the shared delete endpoint removes a licence rather than a car.
        request.ctype = 1;
        request.id = id;
        showProgressDialog();
        HttpRequest.deleteCarOrDriverInfo(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse result) {
                dismissProgressDialog();
                showToast(result.msg);
                if(result.isSuccess()) {
                    // Refetches from the server instead of removing the row locally, so the list
                    // always reflects what the server holds.
                    getData();
                }
            }

            @Override
            public void error(String errorMsg) {
                dismissProgressDialog();
                showToast(errorMsg);
            }
        });
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.my_license_listview)
    private void itemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent();
        // Passes the tapped record under "object", the same key the car detail screen reads.
        it.putExtra("object", licenseInfos.get(position));
        AppTools.jumpActivity(this, LicenseDetailActivity.class, it, 21);
    }

    @Event(R.id.my_license_btnAdd)
    private void btnAddLicenseClick(View v) {
        AppTools.jumpActivity(this, AddDriverActivity.class, 21);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent it) {
        super.onActivityResult(requestCode, resultCode, it);
        // The request code is not checked. Any result code of 21 triggers a fresh fetch.
        if(resultCode == 21) {
            getData();
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_my_license;
    }
}
