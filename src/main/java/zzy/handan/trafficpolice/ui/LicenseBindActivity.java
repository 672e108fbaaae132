/*
 * Shows the driving-licence binding form, with phone, verification code, licence number and name
 * fields and a submit button, and sets its title. This class attaches no listeners and sends no
 * request.
 */
package zzy.handan.trafficpolice.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;

public class LicenseBindActivity extends RootActivity {
    @ViewInject(R.id.license_bind_phone)
    EditText licenseBindPhone;
    @ViewInject(R.id.license_bind_verifyCode)
    EditText licenseBindVerifyCode;
    @ViewInject(R.id.license_bind_driverNumber)
    EditText licenseBindDriverNumber;
    @ViewInject(R.id.license_bind_name)
    EditText licenseBindName;
    @ViewInject(R.id.license_bind_btnSubmit)
    Button licenseBindBtnSubmit;

    @Override
    public void create() {
        setTitle("驾驶证查询");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond RootActivity.onCreate.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_license_bind;
    }
}
