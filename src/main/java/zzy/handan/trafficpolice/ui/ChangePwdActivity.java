/*
 * Checks the three password fields in order, turning each into an MD5 hash with
 * AppHelper.getMd5Value as soon as it passes, and sends all three hashes in one request. The first
 * failing check shows a toast and stops. On server success the screen closes itself and also
 * closes MoreActivity.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;
import android.widget.EditText;

import com.ta.utdid2.android.utils.StringUtils;
import com.ixvitro.simplelib.root.ActivityManager;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.ChangePwdRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class ChangePwdActivity extends RootActivity {

    @ViewInject(R.id.changePwd_nowPwd)
    private EditText nowPwdEdit;

    @ViewInject(R.id.changePwd_newPwd)
    private EditText newPwdEdit;

    @ViewInject(R.id.changePwd_pwdConfirm)
    private EditText newPwdConfirmEdit;

    @Override
    public int setContentView() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void create() {
        setTitle("修改密码");

        setCanBack(true);
    }

    @Event(R.id.changePwd_submit)
    private void submit(View view) {
        ChangePwdRequest changePwdRequest = new ChangePwdRequest(this);

        changePwdRequest.oldpwd = nowPwdEdit.getText().toString();
        // Each field is checked and then hashed right away, so the request only ever holds hashed
        // values once it is sent.
        if (StringUtils.isEmpty(changePwdRequest.oldpwd)) {
            showToast("请输入当前密码");
            return;
        }

        changePwdRequest.oldpwd = AppHelper.getMd5Value(changePwdRequest.oldpwd);

        changePwdRequest.newpwd = newPwdEdit.getText().toString();
        if (StringUtils.isEmpty(changePwdRequest.newpwd)) {
            showToast("请输入新密码");
            return;
        }

        changePwdRequest.newpwd = AppHelper.getMd5Value(changePwdRequest.newpwd);

        changePwdRequest.surepwd = newPwdConfirmEdit.getText().toString();

        if (StringUtils.isEmpty(changePwdRequest.surepwd)) {
            showToast("请确认新密码");
            return;
        }

        // The format rule is applied only to the confirmation field, and to its plain text before
        // hashing. The new password is still covered, because its hash must equal the
        // confirmation's hash below.
        if (!AppHelper.isSafePwd(changePwdRequest.surepwd)) {
            showToast("输入密码格式有误");
            return;
        }

        changePwdRequest.surepwd = AppHelper.getMd5Value(changePwdRequest.surepwd);
        // Comparing hashes works because equal plain texts give equal MD5 values.
        if (!changePwdRequest.newpwd.equals(changePwdRequest.surepwd)) {
            showToast("两次密码输入不一致");
            return;
        }

        showProgressDialog();
        HttpRequest.changePassword(changePwdRequest, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse baseResponse) {
                dismissProgressDialog();

                // The server message is shown whether or not the change succeeded.
                showToast(baseResponse.msg);

                if (baseResponse.isSuccess()) {
                    finish();
                    // MoreActivity is closed as well, so after success the user does not land back
                    // on it.
                    ActivityManager.getInstance().finishActivity(MoreActivity.class);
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
