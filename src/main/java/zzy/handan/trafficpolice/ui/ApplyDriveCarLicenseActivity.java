/*
 * Entry screen for licence applications with four buttons, each opening
 * ApplyDriveCarLicenseListActivity with a "type" extra from 1 to 4. On creation it fetches the car
 * manager office list and caches it on MainApplication as mCarManagerOffices. The fetch runs in
 * the background and does not block the buttons.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;

import com.ixvitro.simplelib.tools.AppTools;

import org.xutils.view.annotation.Event;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.response.CarManagerListResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;

/**
 * 申请行驶证
 * 
 */
public class ApplyDriveCarLicenseActivity extends RootActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_apply_drive_car_license;
    }

    @Override
    public void create() {

        setCanBack(true);
        setTitle("证件照片");
        getCarManagerOffice();
    }

    private void getCarManagerOffice() {
        HttpRequest.getCarManagerOfficeList(new BaseRequest(this),
                        new HttpResponse<CarManagerListResponse>(CarManagerListResponse.class) {

                            @Override
                            public void success(CarManagerListResponse res) {
                                // The cache is overwritten only with a successful, non-null
                                // result; a failed or empty reply keeps the previous value.
                                if (res.isSuccess() && res.results != null) {
                                    MainApplication.getInstance().mCarManagerOffices = res.results;
                                }
                            }

                            @Override
                            public void error(String error) {
                            }
                        });
    }

    @Event(R.id.btnAddPerson)
    private void btnAddPersonClick(View v) {
        gotoListPage(1);
    }

    @Event(R.id.btnUpdatePerson)
    private void btnUpdatePersonClick(View v) {
        gotoListPage(2);
    }

    @Event(R.id.btnNewCar)
    private void btnNewCarClick(View v) {
        gotoListPage(3);
    }

    @Event(R.id.btnUpdateLicense)
    private void btnUpdateLicenseClick(View v) {
        gotoListPage(4);
    }

    /**
     * The type number is the only data passed to the list page: 1 add person, 2 update person, 3
     * new car, 4 update licence.
     */
    private void gotoListPage(int type) {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        AppTools.jumpActivity(this, ApplyDriveCarLicenseListActivity.class, intent);
    }
}
