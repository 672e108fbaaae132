/*
 * Collects a phone number and SMS code as the first step of registering or, when the isForgetpwd
 * extra is true, of recovering a password. The send button checks the number, asks the server to
 * text a code and, on success, locks itself behind a 90-second countdown. The submit button checks
 * the number again and that a code was typed. It then hands phone, code and the recovery flag to
 * RegisterPwdActivity, and no code is checked against the server here.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.SMSCodeRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.root.RootActivity;

public class RegisterActivity extends RootActivity{
	@ViewInject(R.id.reg_btnSendVerify)
	private Button btnVerify;

	@ViewInject(R.id.reg_phoneNum)
	private EditText phoneEdit;

	@ViewInject(R.id.reg_verifyCode)
	private EditText verifyCodeEdit;

	@ViewInject(R.id.reg_btnReg)
	private Button btnReg;

	@ViewInject(R.id.login_statement)
	private LinearLayout statementLayout;

	/**
	 * Read once in create, with false as default. It picks the title, button text and statement
	 * visibility, and is passed on to the next screen.
	 */
	private boolean isForgetpwd;
	
	@Override
	public void create() {
		isForgetpwd = getIntent().getBooleanExtra("isForgetpwd", false);
		if(isForgetpwd){
			setTitle("找回密码");
			statementLayout.setVisibility(View.GONE);
			btnReg.setText("验证并找回");
		}else
			setTitle("注册");
		setCanBack(true);
	}

	@Event(R.id.reg_btnSendVerify)
	private void sendVerifyClick(View v) {
		String phone = phoneEdit.getText().toString();
		if(StrTools.isMobileNumber(phone))
			verifyPhone(phone);
		else
			showToast("请输入正确的手机号码");
	}
	private void verifyPhone(final String phone) {

		SMSCodeRequest request = new SMSCodeRequest(null);
		// The phone number goes in the request field named uphoto.
		request.uphoto = phone;

		showProgressDialog();
		HttpRequest.sendSmsCode(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
			@Override
			public void success(BaseResponse response) {
				dismissProgressDialog();
				if (response.isSuccess()) {
					// The countdown starts only after the server accepts, so a failed send leaves
					// the button usable.
					startReadSec();
				} else
					showToast(response.msg);
			}
			@Override
			public void error(String msg) {
				dismissProgressDialog();
				showToast(msg);
			}
		});

    }
	private void startReadSec(){
		btnVerify.setEnabled(false);
		// 90*1000 is 90000 ms, ticking every 1000 ms. A tick with 89500 ms left shows "89 s"
		// because the integer division drops the remainder. The button is re-enabled and
		// relabelled only in onFinish.
		countDownTimer = new CountDownTimer(90*1000, 1000) {
			public void onTick(long millisUntilFinished) {
				btnVerify.setText(millisUntilFinished/1000 + " s");
			}
			public void onFinish() {
				btnVerify.setEnabled(true);
				btnVerify.setText("发送验证码");
			}
		};
		countDownTimer.start();
	}

	@Event(R.id.reg_btnReg)
	private void registerClick(View v) {
		String phone = phoneEdit.getText().toString();
		// The number is rechecked here because it may have been edited after the code was sent.
		if(!StrTools.isMobileNumber(phone)){
			showToast("请输入正确的手机号码");
			return;
		}

		String verifyCode = verifyCodeEdit.getText().toString();
		if(StrTools.isEmpty(verifyCode)){
			showToast("请输入接收到的验证码");
			return;
		}
		PlatformTools.toggleInputMethod(this);
		register(phone,verifyCode);
	}

	/**
	 * Nothing is sent to the server here; the values travel to the next screen as intent extras.
	 */
	private void register(String phone,String verifyCode) {
		Intent intent = new Intent();
		intent.putExtra("phone", phone);
		intent.putExtra("verifyCode", verifyCode);
		intent.putExtra("isForgetpwd", isForgetpwd);
		AppTools.jumpActivity(this, RegisterPwdActivity.class, intent);

	}

	@Event(R.id.login_statement)
	private void statementClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("title", "邯郸交警用户注册须知");
		intent.putExtra("url", "https://portal.example/zcxz/content_3235?token=YOUR_TOKEN");
		AppTools.jumpActivity(this, WebActivity.class, intent);
	}

	@Override
	public int setContentView() {
		return R.layout.activity_register;
	}
}
