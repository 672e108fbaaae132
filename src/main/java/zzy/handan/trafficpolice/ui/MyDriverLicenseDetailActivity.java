/*
 * Shows one driver's licence record passed in through the intent, loading its photo and displaying
 * the driver's name and licence number, and lets the user start a violation query for it or delete
 * it. Deletion goes through a confirmation dialog, then a delete request built from the record's
 * Id. Only a successful server reply sets result code 21 and closes the screen. A failed reply
 * leaves the screen open with the message shown.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.io.Serializable;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.request.AddOrEditCarRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class MyDriverLicenseDetailActivity extends RootActivity {

    @ViewInject(R.id.my_license_detail_img)
    private ImageView imageView;
    @ViewInject(R.id.my_license_detail_num)
    private TextView numberText;
    @ViewInject(R.id.my_license_detail_name)
    private TextView nameText;
    @ViewInject(R.id.my_license_detail_twoCodeImg)
    private ImageView twoCodeImg;

    /**
     * Record shown on this screen, set only in create from the "object" extra; the query and
     * delete actions both read it.
     */
    private CarIllegalInfo licenseInfo;

    @Override
    public int setContentView() {
        return R.layout.activity_my_license_detail;
    }

    @Override
    public void create() {
        setTitle("我的驾驶证");
        setCanBack(true);

        // Views are filled only when the extra is present; without it licenseInfo stays null and the
        // fields keep their layout defaults.
        Serializable s = getIntent().getSerializableExtra("object");
        if(s != null){
            licenseInfo = (CarIllegalInfo)s;
            setViewData();
        }
    }

    private void setViewData(){
        if(licenseInfo == null) return;

        // If the photo URL cannot be loaded, the car icon is shown in its place.
        ImageOptions options = new ImageOptions.Builder()
                .setFailureDrawable(getResources().getDrawable(R.mipmap.ic_car))
                .build();
        x.image().bind(imageView, licenseInfo.imgpath, options);

        nameText.setText("驾驶人姓名：" + licenseInfo.cname);
        // The number is passed through AppHelper.getSafeLicenseNumber instead of being shown as
        // stored.
        numberText.setText("驾驶证号码：" + AppHelper.getSafeLicenseNumber(licenseInfo.cNumber));
    }

    /**
     * 驾驶证信息查询
     */
    @Event(R.id.my_license_detail_btnQuery)
    private void btnQueryClick(View v){
        Intent i = new Intent();
        // Passes licenseInfo on with type 1 to IllegalQueryYearActivity.
        i.putExtra("object", licenseInfo);
        i.putExtra("type", 1);
        AppTools.jumpActivity(this, IllegalQueryYearActivity.class, i);
    }

    /**
     * 删除驾驶证
     */
    @Event(R.id.my_license_detail_btnDelete)
    private void btnDeleteClick(View v){
        // Only positive() leads to deleteLicense; negative() does nothing, so cancelling keeps the
        // record.
        WidgetTools.showInfoDialog(this, "确认要删除当前的驾驶人？", "删除", new ShowDialogCallback() {
            @Override
            public void positive() {
                deleteLicense();
            }

            @Override
            public void negative() {

            }
        });
    }

    private void deleteLicense(){
        AddOrEditCarRequest request = new AddOrEditCarRequest(this);
        // The delete call is shared by car and driver records; this screen sends ctype 1 together
        // with the record's Id.
        request.ctype = 1;
        request.id = licenseInfo.Id;
        // The progress dialog is dismissed in both success and error, so each outcome releases it.
        showProgressDialog();
        HttpRequest.deleteCarOrDriverInfo(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                // The server's message is shown whether or not the deletion succeeded.
                showToast(response.msg);
                if (response.isSuccess()) {
                    // Result code 21 tells the launching screen that the record is gone; it is set
                    // only on success, just before closing.
                    setResult(21);
                    finish();
                }
            }

            @Override
            public void error(String message) {
                dismissProgressDialog();
                showToast(message);
            }
        });
    }
}
