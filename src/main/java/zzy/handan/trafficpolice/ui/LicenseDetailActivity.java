/*
 * Shows a driver's licence details, fetched by id. create() takes the id from a serialized
 * CarIllegalInfo and calls loadData, which shows a progress dialog, sends driverLicenseQuery and
 * dismisses the dialog in both callbacks. The first result fills the text views. A missing result,
 * a failed response or a network error switches to the empty layout instead.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;

import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.DriveLicenseDetail;
import zzy.handan.trafficpolice.model.request.IdRequest;
import zzy.handan.trafficpolice.model.response.DriverLicenseQueryResponse;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class LicenseDetailActivity extends RootActivity {
    @ViewInject(R.id.license_detail_number)
    TextView licenseDetailNumber;
    @ViewInject(R.id.license_detail_name)
    TextView licenseDetailName;
    @ViewInject(R.id.license_detail_idNumber)
    TextView licenseDetailIdNumber;
    @ViewInject(R.id.license_detail_idType)
    TextView licenseDetailIdType;
    @ViewInject(R.id.license_detail_carType)
    TextView licenseDetailCarType;
    @ViewInject(R.id.license_detail_phone)
    TextView licenseDetailPhone;
    @ViewInject(R.id.license_detail_startDate)
    TextView licenseDetailStartDate;
    @ViewInject(R.id.license_detail_stopDate)
    TextView licenseDetailStopDate;
    @ViewInject(R.id.license_detail_group)
    TextView licenseDetailGroup;
    @ViewInject(R.id.license_detail_nowScore)
    TextView licenseDetailNowScore;
    @ViewInject(R.id.license_detail_nextClearScoreDate)
    TextView licenseDetailNextClearScoreDate;
    @ViewInject(R.id.license_detail_nextBodyCheckDate)
    TextView licenseDetailNextBodyCheckDate;
    @ViewInject(R.id.license_detail_nowStatus)
    TextView licenseDetailNowStatus;
    /**
     * dataLayout and emptyLayout are alternatives: setEmptyView shows the empty one and hides the
     * data one.
     */
    @ViewInject(R.id.license_detail_dataLayout)
    ScrollView dataLayout;
    @ViewInject(R.id.license_detail_emptyLayout)
    LinearLayout emptyLayout;

    @Override
    public void create() {
        setTitle("驾驶证查询");
        setCanBack(true);

        // Without the object extra, nothing is requested and the layout stays as inflated, with no
        // progress dialog and no empty view.
        Serializable s = getIntent().getSerializableExtra("object");
        if (s != null) {
            CarIllegalInfo carIllegalInfo = (CarIllegalInfo) s;
            loadData(carIllegalInfo.Id);
        }
    }

    private void loadData(int id) {
        IdRequest idRequest = new IdRequest(this);
        idRequest.id = id;

        // Both success and error dismiss this dialog before doing anything else.
        showProgressDialog();

        HttpRequest.driverLicenseQuery(idRequest, new HttpResponse<DriverLicenseQueryResponse>(DriverLicenseQueryResponse.class) {
            @Override
            public void success(DriverLicenseQueryResponse response) {
                dismissProgressDialog();

                if (response.isSuccess()) {
                    // Only the first entry of results is shown. A null or empty list becomes null,
                    // which setViewData turns into the empty view.
                    setViewData(response.results != null && !response.results.isEmpty() ? response.results.get(0) : null);
                } else {
                    // An unsuccessful response goes to the empty view without a toast, while a
                    // transport error also shows its message.
                    setEmptyView();
                }
            }

            @Override
            public void error(String error) {
                dismissProgressDialog();
                showToast(error);
                setEmptyView();
            }
        });
    }

    private void setViewData(DriveLicenseDetail info) {
        if (info == null) {
            setEmptyView();
            return;
        }
        licenseDetailNumber.setText(info.archivesnumber);
        licenseDetailIdType.setText(info.credentialsname);
        // The ID number and the phone number pass through AppHelper before display; every other
        // field is shown as received.
        licenseDetailIdNumber.setText(AppHelper.getSafeLicenseNumber(info.idcardnumber));
        licenseDetailName.setText(info.drivinlicensename);
        licenseDetailCarType.setText(info.drivingtype);
        licenseDetailGroup.setText(info.issuingauthority);
        licenseDetailPhone.setText(AppHelper.getSafeMobileNumber(info.cellphonenumber));
        licenseDetailNowStatus.setText(info.driverlicensestatus);
        licenseDetailNowScore.setText(info.currentpoints);
        licenseDetailStartDate.setText(info.beginningdate);
        licenseDetailStopDate.setText(info.validperioddate);
        licenseDetailNextClearScoreDate.setText(info.nextfullscoredate);
        licenseDetailNextBodyCheckDate.setText(info.nextphysicaldate);
    }

    /**
     * Nothing in this class makes dataLayout visible again, so once shown, the empty state stays
     * for the life of the activity.
     */
    private void setEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
        dataLayout.setVisibility(View.GONE);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_license_detail;
    }

}
