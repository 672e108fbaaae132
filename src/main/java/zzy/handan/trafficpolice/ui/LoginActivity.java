/*
 * Login screen that takes a phone number and a second code field, checks both locally, then posts
 * a login request that carries only the MD5 value of the code. A successful reply stores the user
 * on the application object, saves the uid and a push flag to config, and closes the screen. The
 * class also holds an SMS code request and a per-second countdown that posts to a Handler built
 * with this activity as its callback. It links to the register, password-recovery and user-notice
 * screens, and a long press on the login button opens MainActivityOld directly.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.LoginRequest;
import zzy.handan.trafficpolice.model.request.SMSCodeRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.LoginResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class LoginActivity extends RootActivity implements Handler.Callback {
    @ViewInject(R.id.login_phoneNum)
    private EditText phoneEdit;

    @ViewInject(R.id.login_verifyCode)
    private EditText verifyCodeEdit;

    /**
     * Countdown seconds; readSec lowers this by one each second.
     */
    private int sec = 60;
    private Handler handler;


    @Override
    public void create() {
        setTitle("登录");
        setCanBack(true);
        // The handler uses this activity as its callback, so messages sent to it arrive in
        // handleMessage on the looper of the thread that created it.
        handler = new Handler(this);
    }

    /**
     * 请求验证码
     *
     * @param phoneNum
     */
    private void verifyPhone(String phoneNum) {
        // The phone number goes in the request field uphoto.
        SMSCodeRequest request = new SMSCodeRequest(null);
        request.uphoto = phoneNum;
        // Both callbacks dismiss the progress dialog, so it closes after a reply and after an
        // error alike.
        showProgressDialog();
        HttpRequest.sendSmsCode(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    startReadSec();
                } else {
                    // A failed reply shows the server's msg, while a network error only closes the
                    // dialog.
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String msg) {
                dismissProgressDialog();
            }
        });
    }

    private void startReadSec() {

    }

    /**
     * 倒计时
     */
    private void readSec() {
        // Each run lowers sec, sends message 1, and schedules the next run one second later while
        // sec stays above zero. Starting from 60, this sends 60 messages over about 60 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sec--;
                handler.sendEmptyMessage(1);
                if (sec > 0) {
                    readSec();
                }
            }
        }, 1000);
    }

    /**
     * 长按登陆，跳转至主界面
     */
    @Event(type = View.OnLongClickListener.class, value = R.id.loginBtn)
    private void loginLongClick(View view) {
        // This path runs no validation and sends no request.
        AppTools.jumpActivity(this, MainActivityOld.class);
    }

    /**
     * 登陆按钮
     *
     * @param view
     */
    @Event(R.id.loginBtn)
    private void loginClick(View view) {
        PlatformTools.toggleInputMethod(this);
        String phoneNum = phoneEdit.getText().toString();
        // Each failed check shows a toast and returns before any request is built.
        if (!StrTools.isMobileNumber(phoneNum)) {
            showToast("请输入正确的手机号码");
            return;
        }
        String verifyCode = verifyCodeEdit.getText().toString();
        if (!AppHelper.isSafePwd(verifyCode)) {
            showToast("请输入正确的密码格式");
            return;
        }
        login(phoneNum, verifyCode);
    }

    /**
     * 登陆
     *
     * @param phoneNum
     * @param verifyCode
     */
    private void login(String phoneNum, String verifyCode) {
        LoginRequest request = new LoginRequest(null);
        request.uphoto = phoneNum;
        // The request carries only the MD5 value of the entered text, never the text itself.
        request.password = AppHelper.getMd5Value(verifyCode);
        // channelid and did fall back to "temp" when the application has no push channel or push
        // user yet.
        request.channelid = MainApplication.getInstance().pushChannel == null ? "temp" : MainApplication.getInstance().pushChannel;
        request.did = MainApplication.getInstance().pushUser == null ? "temp" : MainApplication.getInstance().pushUser;
        showProgressDialog();
        HttpRequest.login(request, new HttpResponse<LoginResponse>(LoginResponse.class) {
            @Override
            public void success(LoginResponse response) {
                dismissProgressDialog();
                // The server message is shown for every reply, including failures.
                showToast(response.msg);
                // A success flag with null results is handled like a failure and leaves the screen
                // open.
                if (response.isSuccess() && response.results != null) {
                    MainApplication.getInstance().userInfo = response.results;
                    BaseSaveTools.saveStringConfig(LoginActivity.this, "uid", response.results.uid);
                    BaseSaveTools.saveBooleanConfig(LoginActivity.this, "pushStatus", true);
                    // isUpdateUserInfo is set on the application object before this screen closes;
                    // nothing in this class clears it.
                    MainApplication.getInstance().isUpdateUserInfo = true;
                    finish();
                }
            }

            @Override
            public void error(String msg) {
                dismissProgressDialog();
                showToast(msg);
            }
        });
    }


    /**
     * 忘记密码
     *
     * @param view
     */
    @Event(R.id.forgetTxt)
    private void forgetPwdClick(View view) {
        Intent intent = new Intent();
        // RegisterActivity opens with the isForgetpwd extra set to true, while regClick opens the
        // same screen with no extras.
        intent.putExtra("isForgetpwd", true);
        AppTools.jumpActivity(this, RegisterActivity.class, intent);
    }


    /**
     * 注册
     *
     * @param view
     */
    @Event(R.id.register)
    private void regClick(View view) {
        AppTools.jumpActivity(this, RegisterActivity.class);
    }


    /**
     * 用户须知
     *
     * @param view
     */
    @Event(R.id.statement)
    private void statementClick(View view) {
        Intent intent = new Intent();
        // WebActivity receives the page title and the address as the title and url extras.
        intent.putExtra("title", "邯郸交警用户注册须知");
        intent.putExtra("url", "https://traffic.example/zcxz/content_3235?token=YOUR_TOKEN");
        AppTools.jumpActivity(this, WebActivity.class, intent);
    }

    @Override
    public boolean handleMessage(Message msg) {
        int what = msg.what;

        // Returning false for every message leaves each message unconsumed, so the Handler's own
        // handleMessage also runs.
        return false;
    }


    @Override
    public int setContentView() {
        return R.layout.activity_login;
    }
}
