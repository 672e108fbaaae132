/*
 * Shows one saved vehicle that arrives in the launching intent under "object": its photo, plate,
 * type, a partly hidden engine number and a QR code built from the same fields. The query button
 * passes the same record on to the yearly violation query screen. The delete button asks for
 * confirmation, then sends a delete request with ctype 0 and the record's Id. On success it
 * finishes with result code 21, which MyCarListActivity watches so that it can reload.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mylhyl.zxing.scanner.encode.QREncode;
import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.StrTools;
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

/**
 * 车辆详细信息
 */

public class MyCarDetailActivity extends RootActivity {

    @ViewInject(R.id.my_car_detail_carImg)
    private ImageView carImg;
    @ViewInject(R.id.my_car_detail_carNum)
    private TextView carNumText;
    @ViewInject(R.id.my_car_detail_carType)
    private TextView carTypeText;
    @ViewInject(R.id.my_car_detail_carMotorNum)
    private TextView carMotorNumText;
    @ViewInject(R.id.my_car_detail_carTwoCode)
    private ImageView carTwoCodeImg;

    /**
     * Set only from the "object" extra. It stays null when that extra is missing, and then no view
     * is filled and delete would have no Id to send.
     */
    private CarIllegalInfo carInfo;


    @Override
    public void create() {
        setTitle("我的车辆");
        setCanBack(true);
        Serializable seri = getIntent().getSerializableExtra("object");
        if(seri != null) {
            // The cast assumes the extra is a CarIllegalInfo. Any other Serializable under
            // "object" throws ClassCastException here.
            carInfo = (CarIllegalInfo) seri;
            setViewData();
        }
    }

    private void setViewData() {
        if(carInfo == null)
            return;

        // Shows the ic_car drawable instead when imgpath can't be loaded.
        ImageOptions options = new ImageOptions.Builder()
                .setFailureDrawable(getResources().getDrawable(R.mipmap.ic_car))
                .build();
        x.image().bind(carImg, carInfo.imgpath, options);
        carNumText.setText("车牌号码：" + carInfo.carNumber);
        carTypeText.setText("车辆类型：" + carInfo.carTypeName);
        // An empty engine number hides the whole line rather than showing a bare label.
        if(StrTools.isEmpty(carInfo.carEngineNo)) {
            carMotorNumText.setVisibility(View.GONE);
        }else {
            String engineNo = carInfo.carEngineNo;
            // Masks only the last two characters, and only when there are more than three:
            // "ABC1234" becomes "ABC12**", while "123" is shown whole.
            if(engineNo.length() > 3) {
                engineNo = engineNo.substring(0, engineNo.length() - 2) + "**";
            }
            carMotorNumText.setText("车辆识别代码：" + engineNo);
        }

        // The QR text is three labelled lines joined by \n, drawn in color_black.
        Bitmap qrBitmap = new QREncode.Builder(this)
                .setColor(getResources().getColor(R.color.color_black))
                .setContents("车牌号码:" + carInfo.carNumber + "\n车辆类型:" + carInfo.carTypeName + "\n车辆识别代码:" + carInfo.carEngineNo)
                .build().encodeAsBitmap();
        carTwoCodeImg.setImageBitmap(qrBitmap);
    }

    @Event(R.id.my_car_detail_btnQuery)
    private void btnQueryClick(View v) {
        Intent it = new Intent();
        // Forwards the same record, so the query screen gets the car without another request.
        it.putExtra("object", carInfo);
        AppTools.jumpActivity(this, IllegalQueryYearActivity.class, it);
    }

    @Event(R.id.my_car_detail_btnDelete)
    private void btnDeleteClick(View v) {
        WidgetTools.showInfoDialog(this, "确认要删除当前的车辆信息？", "删除", new ShowDialogCallback() {
            @Override
            public void positive() {
                deleteCar();
            }

            @Override
            public void negative() {

            }
        });
    }

    private void deleteCar() {
        AddOrEditCarRequest request = new AddOrEditCarRequest(this);
        // ctype 0 marks a vehicle. The licence screen sends 1 to the same delete endpoint.
        request.ctype = 0;
        request.id = carInfo.Id;
        showProgressDialog();
        HttpRequest.deleteCarOrDriverInfo(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse result) {
                dismissProgressDialog();
                // The server message is shown whether or not the deletion succeeded.
                showToast(result.msg);
                if(result.isSuccess()) {
                    // 21 is the result code that MyCarListActivity's onActivityResult checks
                    // before fetching its list again.
                    setResult(21);
                    finish();
                }
            }

            @Override
            public void error(String errorMsg) {
                dismissProgressDialog();
                showToast(errorMsg);
            }
        });
    }

    @Override
    public int setContentView() {
        return R.layout.activity_my_car_detail;
    }
}
