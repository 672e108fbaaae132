/*
 * The final step of both sign-up and password recovery. It takes the phone number and verification
 * code from the launching Intent, checks a password typed twice, and submits it through
 * HttpRequest.regAndChangePwd. create picks the mode from the isForgetpwd extra and relabels the
 * screen. registerClick validates the input and calls register, which builds the request and
 * handles the reply. On success the returned user becomes the current user and the activity stack
 * is unwound to MainActivity.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvitro.simplelib.root.ActivityManager;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.PlatformTools;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.RegAndChangePwdRequest;
import zzy.handan.trafficpolice.model.response.LoginResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class RegisterPwdActivity extends RootActivity {

    @ViewInject(R.id.reg_pwd)
    private EditText pwdEdit;
    @ViewInject(R.id.reg_btnReg)
    private Button btnReg;
    @ViewInject(R.id.reg_pwdConfirm)
    private EditText pwdConfirmEdit;
    @ViewInject(R.id.login_statement)
    private LinearLayout statementLayout;

    /**
     * Both come from the previous screen's Intent extras and are sent unchanged; either is null if
     * its extra was not supplied.
     */
    private String phone;
    private String verifyCode;

    @Override
    public void create() {
        setCanBack(true);
        phone = getIntent().getStringExtra("phone");
        verifyCode = getIntent().getStringExtra("verifyCode");
        boolean isForgetPwd = getIntent().getBooleanExtra("isForgetpwd", false);
        if (isForgetPwd) {
            setTitle("找回密码");
            // Recovery mode hides the registration-notice link and renames the button. register
            // later detects this mode by comparing against that button text, so the two labels
            // must stay identical.
            statementLayout.setVisibility(View.GONE);
            btnReg.setText("找回密码");
        } else {
            setTitle("注册");
        }
    }

    @Event(R.id.reg_btnReg)
    private void registerClick(View view) {
        String pwd = pwdEdit.getText().toString();
        // The checks run in order, format first and then match. Each failure stops with a toast
        // before any keyboard or network work happens.
        if (!AppHelper.isSafePwd(pwd)) {
            showToast("输入密码格式有误");
            return;
        }
        String confirmPwd = pwdConfirmEdit.getText().toString();
        if (!pwd.equals(confirmPwd)) {
            showToast("两次密码输入不一致");
            return;
        }
        PlatformTools.toggleInputMethod(this);
        register(confirmPwd);
    }

    @Event(R.id.login_statement)
    private void statementClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("title", "邯郸交警用户注册须知");
        intent.putExtra("url", "https://trafficinfo.example/zcxz/content_3235?token=TOKEN_PLACEHOLDER");
        AppTools.jumpActivity(this, WebActivity.class, intent);
    }

    private void register(String pwd) {
        RegAndChangePwdRequest request = new RegAndChangePwdRequest(null);
        request.uphoto = phone;
        // The password is sent as its MD5 value from AppHelper, not as typed.
        request.password = AppHelper.getMd5Value(pwd);
        request.yzm = verifyCode;
        // The push channel and device ids fall back to the literal "temp" when the application
        // holds no value for them yet.
        request.channelid = MainApplication.getInstance().pushChannel == null ? "temp" : MainApplication.getInstance().pushChannel;
        request.did = MainApplication.getInstance().pushUser == null ? "temp" : MainApplication.getInstance().pushUser;
        // Recovery is signalled with operationtype 1; sign-up leaves the field at the request's
        // default.
        if (btnReg.getText().equals("找回密码")) {
            request.operationtype = 1;
        }
        showProgressDialog();
        HttpRequest.regAndChangePwd(request, new HttpResponse<LoginResponse>(LoginResponse.class) {
            @Override
            public void success(LoginResponse response) {
                dismissProgressDialog();
                showToast(response.msg);
                // The server's message is shown whatever the outcome. The user is stored only when
                // the call succeeded and carried a result; then the uid and an enabled push
                // setting are persisted, and isUpdateUserInfo is raised on the application.
                if (response.isSuccess() && response.results != null) {
                    MainApplication.getInstance().userInfo = response.results;
                    BaseSaveTools.saveStringConfig(RegisterPwdActivity.this, "uid", response.results.uid);
                    // 开通推送
                    BaseSaveTools.saveBooleanConfig(RegisterPwdActivity.this, "pushStatus", true);
                    MainApplication.getInstance().isUpdateUserInfo = true;
                    ActivityManager.getInstance().finishToActivity(MainActivity.class);
                    setResult(21);
                }
            }

            @Override
            public void error(String message) {
                dismissProgressDialog();
                showToast(message);
            }
        });
    }

    @Override
    public int setContentView() {
        return R.layout.activity_register_pwd;
    }
}
