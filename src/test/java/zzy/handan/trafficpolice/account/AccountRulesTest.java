/*
 * Drives the register, login and change-password screens under Robolectric and pins the text each
 * refusal shows. Each test runs against the server set up by AppRun.server before it. Every check
 * goes through Steps: typing into fields, tapping buttons and reading the toast the tap brings,
 * whether the app's own check or the server's reply produced it. Some tests also read what the
 * server holds, or what the app saved, after a refusal to show that nothing changed.
 */
package zzy.handan.trafficpolice.account;

import static org.junit.Assert.*;
import static zzy.handan.trafficpolice.AppRun.idle;
import static zzy.handan.trafficpolice.AppRun.tap;
import static zzy.handan.trafficpolice.AppRun.type;
import static zzy.handan.trafficpolice.account.Steps.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zzy.handan.trafficpolice.AppRun;
import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.ui.ChangePwdActivity;
import zzy.handan.trafficpolice.ui.LoginActivity;
import zzy.handan.trafficpolice.ui.RegisterActivity;

/** The checks the account jobs rest on: the app's own (toasts, nothing sent) and the server's refusals shown to the user. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Before
    public void server() throws Exception {
        AppRun.server();
    }

    /** RegisterActivity → RegisterPwdActivity; send: the SMS button is tapped first; code null: the code the SMS brought. */
    private String register(boolean forget, String phone, boolean send, String code, String pwd, String confirm) throws Exception {
        Activity reg = start(RegisterActivity.class, new Intent().putExtra("isForgetpwd", forget));
        type(reg, R.id.reg_phoneNum, phone);
        if (send) {
            tap(reg, R.id.reg_btnSendVerify);
            // Waits until the send button is disabled before the code is read, so the app has
            // reacted to this tap first.
            AppRun.idleUntil(() -> !reg.findViewById(R.id.reg_btnSendVerify).isEnabled());
        }
        // A null code means the one AppRun.smsCode reports for this phone. Any other value is
        // typed as given, which lets tests send a wrong code.
        type(reg, R.id.reg_verifyCode, code == null ? AppRun.smsCode(phone) : code);
        tap(reg, R.id.reg_btnReg);
        Activity pwdScreen = AppRun.next();
        type(pwdScreen, R.id.reg_pwd, pwd);
        type(pwdScreen, R.id.reg_pwdConfirm, confirm);
        // The password screen's button shares the reg_btnReg id with the first screen. Its toast
        // is either the app's password check or the server's reply.
        return toast(() -> tap(pwdScreen, R.id.reg_btnReg));
    }

    @Test
    public void registrationScreenChecksAndPasswordRule() throws Exception {
        Activity reg = start(RegisterActivity.class, new Intent());
        type(reg, R.id.reg_phoneNum, "1234567890");
        // A ten-digit number fails the phone check both on sending the SMS and on moving on,
        // before anything reaches the server.
        assertEquals("请输入正确的手机号码", toast(() -> tap(reg, R.id.reg_btnSendVerify)));
        assertEquals("请输入正确的手机号码", toast(() -> tap(reg, R.id.reg_btnReg)));
        type(reg, R.id.reg_phoneNum, AppRun.newPhone());
        // A valid phone with an empty code field stops at the code check.
        assertEquals("请输入接收到的验证码", toast(() -> tap(reg, R.id.reg_btnReg)));

        String phone = AppRun.newPhone();
        // Each of these breaks the password rule in one way: letters only, digits only, seven
        // characters, seventeen characters, and an eight-character mix holding a hyphen. Together
        // with the sixteen-character mix that passes below, they pin eight to sixteen letters and
        // digits with at least one of each.
        for (String bad : new String[]{"abcdefgh", "12345678", "abc1234", "abcdefgh12345678x", "abc-1234"}) {
            assertEquals(bad, "输入密码格式有误", register(false, phone, false, "123456", bad, bad));
        }
        // A well-formed password whose confirmation differs in its last digit is refused before
        // the server is asked.
        assertEquals("两次密码输入不一致", register(false, phone, false, "123456", PWD, "abc12346"));
        // 16 letters and digits pass the rule; the server then refuses the code no SMS brought
        assertEquals("验证码错误", register(false, phone, false, "123456", "abcdefgh12345678", "abcdefgh12345678"));
    }

    @Test
    public void smsCodeAndPhoneRefusals() throws Exception {
        String phone = AppRun.newPhone();
        // Order matters here: the phone is registered only on the second call, so the later calls
        // see a phone that already has an account.
        assertEquals("验证码错误", register(false, phone, true, "000000", PWD, PWD));
        assertEquals("注册成功", register(false, phone, true, null, PWD, PWD));
        // Reusing the code that registered the phone, with no new SMS, is refused as a wrong code.
        assertEquals("验证码错误", register(false, phone, false, null, PWD, PWD));
        // A fresh SMS and its code still fail, this time because the phone already has an account.
        assertEquals("该手机号已注册", register(false, phone, true, null, PWD, PWD));
        // In forgotten-password mode, a phone that was never registered is refused.
        assertEquals("该手机号尚未注册", register(true, AppRun.newPhone(), true, null, PWD, PWD));
    }

    @Test
    public void logInRefusals() throws Exception {
        String phone = registered(PWD);
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Swapping the first digit for 2 keeps the length but fails the app's phone check.
        assertEquals("请输入正确的手机号码", logIn(login, "2" + phone.substring(1), PWD));
        assertEquals("请输入正确的密码格式", logIn(login, phone, "abc"));
        assertEquals("手机号或密码错误", logIn(login, phone, "abc12346"));
        // An unknown phone gets the same answer as a wrong password.
        assertEquals("手机号或密码错误", logIn(login, AppRun.newPhone(), PWD));
        // After four refusals the login screen is still open and no uid was saved.
        assertFalse(login.isFinishing());
        assertNull(storedUid());
    }

    @Test
    public void changePasswordChecksAndWrongOldPassword() throws Exception {
        String uid = AppRun.login();
        ChangePwdActivity change = start(ChangePwdActivity.class, new Intent());
        assertEquals("请输入当前密码", toast(() -> tap(change, R.id.changePwd_submit)));
        type(change, R.id.changePwd_nowPwd, "wrong123");
        assertEquals("请输入新密码", toast(() -> tap(change, R.id.changePwd_submit)));
        type(change, R.id.changePwd_newPwd, "xyz98765");
        assertEquals("请确认新密码", toast(() -> tap(change, R.id.changePwd_submit)));
        type(change, R.id.changePwd_pwdConfirm, "xyz");
        // The new password is valid here, so the malformed confirmation alone brings the format
        // message. That check therefore runs before the two are compared.
        assertEquals("输入密码格式有误", toast(() -> tap(change, R.id.changePwd_submit)));
        type(change, R.id.changePwd_pwdConfirm, "xyz98766");
        assertEquals("两次密码输入不一致", toast(() -> tap(change, R.id.changePwd_submit)));
        type(change, R.id.changePwd_pwdConfirm, "xyz98765");
        // Every local check passes now, so this toast is the server's answer to the wrong current
        // password.
        assertEquals("原密码错误", toast(() -> tap(change, R.id.changePwd_submit)));
        assertFalse(change.isFinishing());
        // The server still holds the MD5 of PWD, so the refused change wrote nothing.
        assertEquals(md5(PWD), heldUser(uid).getString("password"));
    }
}
