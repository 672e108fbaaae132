/*
 * Collects a driver's name and licence number and sends them through the same AddOrEditCarRequest
 * and endpoint used for vehicles, marked with ctype 1. The add button validates both fields, then
 * request builds and posts the request. On a successful reply the screen returns result code 21
 * and closes, and every reply shows its message.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;
import android.widget.EditText;

import com.ixvitro.simplelib.tools.StrTools;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.AddOrEditCarRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.root.RootActivity;

/**
 * 添加驾驶证
 * 
 */
public class AddDriverActivity extends RootActivity {

    @ViewInject(R.id.add_driver_nameEdit)
    private EditText nameEdit;
    @ViewInject(R.id.add_driver_driverNumberEdit)
    private EditText driverNumberEdit;

    @Override
    public int setContentView() {
        return R.layout.activity_add_driver;
    }

    @Override
    public void create() {
        setTitle("添加驾驶证");
        setCanBack(true);
    }

    @Event(R.id.addDriver_addBtn)
    private void addClick(View view) {
        String name = nameEdit.getText().toString();
        if (StrTools.isEmpty(name)) {
            showToast("请输入驾驶人姓名");
            return;
        }
        String driverNumber = driverNumberEdit.getText().toString();
        // Anything under 10 characters is rejected, e.g. a 9-character number; there is no upper
        // limit or format check.
        if (StrTools.isEmpty(driverNumber) || driverNumber.length() < 10) {
            showToast("请输入正确的驾驶证号");
            return;
        }
        request(name, driverNumber);
    }

    private void request(String name, String driverNumber) {
        // A new request is built for each submission; name goes in ucname and the licence number
        // in uccode, the same fields the car screen uses for plate and motor number.
        AddOrEditCarRequest addOrEditCarRequest = new AddOrEditCarRequest(this);
        addOrEditCarRequest.ctype = 1;
        addOrEditCarRequest.ucname = name;
        addOrEditCarRequest.uccode = driverNumber;
        showProgressDialog();
        HttpRequest.addOrEditCarOrDriverInfo(addOrEditCarRequest, new HttpResponse<BaseResponse>(
                        BaseResponse.class) {
            @Override
            public void success(BaseResponse res) {
                dismissProgressDialog();
                showToast(res.msg);
                // On failure the screen stays open so the user can correct the input and resubmit.
                if (res.isSuccess()) {
                    setResult(21);
                    finish();
                }
            }

            @Override
            public void error(String error) {
                dismissProgressDialog();
                showToast(error);

            }
        });
    }

}
