/*
 * Helpers the account tests share. Each performs a user action on a Robolectric activity, then
 * runs the main looper until the result the action brings is visible. Callers therefore read a
 * toast, dialog or new screen only after the app produced it. Setup helpers talk to the server
 * directly through AppRun.call and read its tables and the app's saved config, so tests can
 * arrange or check state without going through the screens.
 */
package zzy.handan.trafficpolice.account;

import static zzy.handan.trafficpolice.AppRun.idle;
import static zzy.handan.trafficpolice.AppRun.tap;
import static zzy.handan.trafficpolice.AppRun.type;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.ixvitro.simplelib.tools.BaseSaveTools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import zzy.handan.trafficpolice.AppRun;
import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.entity.ItemCell;
import zzy.handan.trafficpolice.utils.AppHelper;

/** What a user does on the account screens: typing, tapping, waiting for the answer shown. */
final class Steps {
    /**
     * The default valid password: eight characters mixing letters and digits.
     */
    static final String PWD = "abc12345";

    interface Action {
        void run() throws Exception;
    }

    /** Does action and waits for the toast it brings (the app's check or the server's answer). */
    static String toast(Action action) throws Exception {
        // Counting toasts instead of reading the latest text lets two taps that show the same
        // message each be awaited separately.
        final int before = ShadowToast.shownToastCount();
        action.run();
        AppRun.idleUntil(() -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Does action and waits for the dialog it brings. */
    static AlertDialog dialog(Action action) throws Exception {
        // Keeps the dialog that was showing before the action, so an older dialog is not mistaken
        // for the new one.
        final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        // a progress dialog is an AlertDialog too: wait for the dialog the answer brings
        AppRun.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idles so the work the click posts to the main looper runs before the caller checks the
        // result.
        idle();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. The idle then runs what
        // those steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static void tab(Activity main, int item) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        idle();
    }

    /** Taps the cell with the given title in a list of ItemCells. */
    static void cell(Activity a, int list, String title) {
        ListView view = a.findViewById(list);
        for (int i = 0; i < view.getAdapter().getCount(); i++) {
            if (((ItemCell) view.getAdapter().getItem(i)).title.equals(title)) {
                // Clicks with a view the adapter builds fresh for the position, and passes the
                // position as the id too.
                view.performItemClick(view.getAdapter().getView(i, null, view), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no cell " + title);
    }

    /** The user comes back to a screen whose screens above closed: Android pauses and resumes it. */
    static void back(Activity a) {
        // Pausing then resuming runs the activity's own onPause and onResume, so any reload it
        // does on returning happens. The (boolean, String) arguments must match the Activity
        // method's parameter list, or the reflective call fails.
        ReflectionHelpers.callInstanceMethod(a, "performPause");
        ReflectionHelpers.callInstanceMethod(a, "performResume", ClassParameter.from(boolean.class, false),
                ClassParameter.from(String.class, "back"));
        idle();
    }

    /** Main screen, tab 我的, tap on 请登录 → LoginActivity. */
    static Activity openLogin(Activity main) throws Exception {
        tab(main, R.id.menu_my);
        tap(main, R.id.my_nameLayout);
        return AppRun.next();
    }

    static String logIn(Activity login, String phone, String pwd) throws Exception {
        type(login, R.id.login_phoneNum, phone);
        // The login screen's password box has the id login_verifyCode.
        type(login, R.id.login_verifyCode, pwd);
        return toast(() -> tap(login, R.id.loginBtn));
    }

    /** Setup: a phone registered on the server with password pwd, not logged in on the app. */
    static String registered(String pwd) throws Exception {
        String phone = AppRun.newPhone();
        // Requests an SMS and then registers with its code straight through the server, so the
        // phone exists there while the app stays logged out.
        AppRun.call("apiUser/SendSms", new JSONObject().fluentPut("uphoto", phone));
        AppRun.call("apiUser/Reg", new JSONObject().fluentPut("uphoto", phone).fluentPut("yzm", AppRun.smsCode(phone))
                .fluentPut("password", md5(pwd)));
        return phone;
    }

    static JSONObject heldUser(String uid) {
        // Scans the server's users table for the uid. A missing user fails the test instead of
        // returning null.
        for (JSONObject u : AppRun.running.table("users").toJavaList(JSONObject.class)) {
            if (uid.equals(u.getString("uid"))) {
                return u;
            }
        }
        throw new AssertionError("server holds no user " + uid);
    }

    static String md5(String pwd) {
        return AppHelper.getMd5Value(pwd);
    }

    static String storedUid() {
        // Reads the uid the app saved on login. logInRefusals expects null when no login
        // succeeded.
        return BaseSaveTools.getStringConfig(RuntimeEnvironment.getApplication(), "uid");
    }
}
