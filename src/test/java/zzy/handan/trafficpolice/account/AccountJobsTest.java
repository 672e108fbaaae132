/*
 * Drives the app end to end under Robolectric, from start-up through the main tabs to
 * registration, login, profile, avatar, password, logout, update and sharing. Each test starts
 * screens with the launcher intent or AppRun helpers. It then taps views and types text through
 * the statically imported step helpers. Finally it checks the resulting dialogs, toasts, next
 * started activities, saved config and the user record the server holds, read through heldUser and
 * storedUid. State is shared through the MainApplication singleton and BaseSaveTools config, and
 * much of it is filled asynchronously, so checks poll with idleUntil. Results of activities
 * started for result are fed back by hand.
 */
package zzy.handan.trafficpolice.account;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static zzy.handan.trafficpolice.AppRun.idle;
import static zzy.handan.trafficpolice.AppRun.tap;
import static zzy.handan.trafficpolice.AppRun.type;
import static zzy.handan.trafficpolice.account.Steps.*;

import android.Manifest;
import android.app.*;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.ixvitro.simplelib.tools.BaseSaveTools;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import zzy.handan.trafficpolice.AppRun;
import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.*;
import zzy.handan.trafficpolice.ui.fragment.tabs.*;

/** Start-up, the main tabs and the account jobs (issue 5), driven through the screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Robolectric's application for the current test, used for system services, config reads and
     * the shadow's record of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The same intent a home-screen icon would send, so SplashActivity runs its normal start-up
     * checks.
     */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Returns whatever fragment currently occupies main_frameLayout, which is what the tab switch
     * replaces; the caller tests only its type.
     */
    private static Object shownTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_frameLayout);
    }

    /**
     * Reads the shown name from my_nameEdit, which holds the user's name when logged in and the
     * login prompt after logout.
     */
    private static String name(Activity a) {
        return ((EditText) a.findViewById(R.id.my_nameEdit)).getText().toString();
    }

    /**
     * Three starts in one test: offline, first online run (welcome pages), and a later run that
     * skips straight to the main screen because hasOpen is then set.
     */
    @Test
    public void j1LaunchOfflineFirstRunLaterRunAndTabs() throws Exception {
        AppRun.server();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later; without that the second start
        // would hit the no-network dialog again.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network is how the shadow models being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity offline = start(SplashActivity.class, launcher());
        AlertDialog noNetwork = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的网络无法连接，请检查网络状态后重试", message(noNetwork));
        press(noNetwork, BUTTON_POSITIVE);
        assertTrue(offline.isFinishing());
        // Confirms the splash closed without moving on to any other screen.
        assertNull(shadowOf(app).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(network);
        start(SplashActivity.class, launcher());
        // On the first online run hasOpen is not yet saved, so the splash hands over to the
        // welcome pager rather than the main screen.
        Activity welcome = AppRun.next();
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager pages = welcome.findViewById(R.id.welcome_viewPager);
        // Jumps to the last page, index count minus one (for example 2 for three pages), before
        // tapping start.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        tap(welcome, R.id.welcome_startBtn);
        MainActivity main = (MainActivity) AppRun.next();
        assertTrue(BaseSaveTools.getBooleanConfig(app, "hasOpen"));
        assertEquals("晴", MainApplication.getInstance().weather.status1);
        // The car type list arrives after start-up, so the test idles until it is non-null instead
        // of reading it at once.
        AppRun.idleUntil(() -> MainApplication.getInstance().mCarTypeList != null);
        assertEquals("小型汽车", MainApplication.getInstance().mCarTypeList.get(0).CarTypeName);
        tab(main, R.id.menu_msg);
        assertTrue(shownTab(main) instanceof MessageFragment);
        tab(main, R.id.menu_my);
        assertTrue(shownTab(main) instanceof MyFragment);
        tab(main, R.id.menu_home);
        assertTrue(shownTab(main) instanceof HomeFragment);

        // A later start: hasOpen was saved at the welcome step, so the splash goes straight to
        // MainActivity.
        start(SplashActivity.class, launcher());
        assertTrue(AppRun.next() instanceof MainActivity);
    }

    /**
     * A single denied permission among the granted ones must end with the refusal dialog and close
     * the activity.
     */
    @Test
    public void j2PermissionDenialClosesTheApp() throws Exception {
        MainActivity main = AppRun.launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // A fresh int array is all zeros, which equals PERMISSION_GRANTED, so only index 2 is
        // denied, e.g. {0, 0, -1, 0} for four permissions; at least three permissions must have
        // been requested for index 2 to exist.
        int[] results = new int[asked.requestedPermissions.length];
        results[2] = PackageManager.PERMISSION_DENIED;
        AlertDialog refused = dialog(() -> main.onRequestPermissionsResult(21, asked.requestedPermissions, results));
        assertEquals("您已拒绝“邯郸交警”运行必须的权限，导致无法正常使用", message(refused));
        press(refused, BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    /**
     * Full registration: login screen, phone and SMS code screen, then password screen, ending
     * back on the main activity logged in.
     */
    @Test
    public void j3RegisterWithSmsCodeFromTheMyTab() throws Exception {
        MainActivity main = AppRun.launch();
        Activity login = openLogin(main);
        tap(login, R.id.register);
        Activity reg = AppRun.next();
        assertEquals("注册", reg.getTitle().toString());
        String phone = AppRun.newPhone();
        type(reg, R.id.reg_phoneNum, phone);
        Button send = reg.findViewById(R.id.reg_btnSendVerify);
        send.performClick();
        // The code request completes asynchronously; the button disables itself while the
        // countdown runs.
        AppRun.idleUntil(() -> !send.isEnabled());
        // Countdown text is digits, a space and "s", e.g. "59 s".
        assertTrue(send.getText().toString().matches("\\d+ s"));
        type(reg, R.id.reg_verifyCode, AppRun.smsCode(phone));
        tap(reg, R.id.reg_btnReg);
        Activity pwd = AppRun.next();
        type(pwd, R.id.reg_pwd, PWD);
        type(pwd, R.id.reg_pwdConfirm, PWD);
        assertEquals("注册成功", toast(() -> tap(pwd, R.id.reg_btnReg)));
        // All three account screens must close while main stays, so the user lands back where they
        // began.
        assertTrue(login.isFinishing() && reg.isFinishing() && pwd.isFinishing() && !main.isFinishing());
        JSONObject user = heldUser(storedUid());
        // The server keeps the phone under the key "uphoto" and the password as its MD5 hash, as
        // the next check shows.
        assertEquals(phone, user.getString("uphoto"));
        assertEquals(md5(PWD), user.getString("password"));
        back(main);
        assertEquals(user.getString("uname"), name(main));
        assertTrue(main.findViewById(R.id.more).isShown());
    }

    /**
     * Reuses the registration screens in their reset mode, recognised by the title and button
     * text, and checks the new password's hash on the server.
     */
    @Test
    public void j4ResetForgottenPasswordBySms() throws Exception {
        String phone = registered(PWD);
        Activity login = openLogin(AppRun.launch());
        tap(login, R.id.forgetTxt);
        Activity reg = AppRun.next();
        assertEquals("找回密码", reg.getTitle().toString());
        assertEquals("验证并找回", ((Button) reg.findViewById(R.id.reg_btnReg)).getText().toString());
        type(reg, R.id.reg_phoneNum, phone);
        tap(reg, R.id.reg_btnSendVerify);
        AppRun.idleUntil(() -> !reg.findViewById(R.id.reg_btnSendVerify).isEnabled());
        type(reg, R.id.reg_verifyCode, AppRun.smsCode(phone));
        tap(reg, R.id.reg_btnReg);
        Activity pwd = AppRun.next();
        type(pwd, R.id.reg_pwd, "xyz98765");
        type(pwd, R.id.reg_pwdConfirm, "xyz98765");
        assertEquals("密码已重置", toast(() -> tap(pwd, R.id.reg_btnReg)));
        JSONObject user = heldUser(storedUid());
        assertEquals(phone, user.getString("uphoto"));
        assertEquals(md5("xyz98765"), user.getString("password"));
    }

    @Test
    public void j5LogIn() throws Exception {
        String phone = registered(PWD);
        MainActivity main = AppRun.launch();
        Activity login = openLogin(main);
        // logIn returns the toast text; the login screen must close afterwards.
        assertEquals("登录成功", logIn(login, phone, PWD));
        assertTrue(login.isFinishing());
        // Logging in switches push reminders on in saved config.
        assertTrue(BaseSaveTools.getBooleanConfig(app, "pushStatus"));
        JSONObject user = heldUser(storedUid());
        assertEquals(phone, user.getString("uphoto"));
        assertEquals("temp", user.getString("did"));
        back(main);
        assertEquals(user.getString("uname"), name(main));
    }

    @Test
    public void j6ProfileAndDisplayName() throws Exception {
        String uid = AppRun.login();
        // Clearing userInfo while the uid stays saved mimics a restart, so opening the My tab must
        // reload the profile from the server.
        MainApplication.getInstance().userInfo = null; // a later start: uid stored, profile not loaded yet
        MainActivity main = AppRun.launch();
        tab(main, R.id.menu_my);
        AppRun.idleUntil(() -> MainApplication.getInstance().userInfo != null);
        assertEquals(heldUser(uid).getString("uname"), name(main));
        EditText name = main.findViewById(R.id.my_nameEdit);
        name.performClick();
        name.setText("");
        // Submitting with the IME Done action; an empty name is rejected with a prompt and nothing
        // is sent.
        assertEquals("请输入姓名", toast(() -> name.onEditorAction(EditorInfo.IME_ACTION_DONE)));
        name.setText("张三");
        assertEquals("修改成功", toast(() -> name.onEditorAction(EditorInfo.IME_ACTION_DONE)));
        assertEquals("张三", heldUser(uid).getString("uname"));
        assertEquals("张三", MainApplication.getInstance().userInfo.uname);
    }

    /**
     * Camera permission is checked before the picker opens; once granted, item 1 of the chooser
     * starts a gallery pick, then a crop, then an upload.
     */
    @Test
    public void j7AvatarFromGalleryCroppedAndUploaded() throws Exception {
        String uid = AppRun.login();
        MainActivity main = AppRun.launch();
        tab(main, R.id.menu_my);
        AlertDialog noCamera = dialog(() -> tap(main, R.id.my_headImg));
        assertEquals("请授予邯郸交警使用相机权限", message(noCamera));
        noCamera.dismiss();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(dialog(() -> tap(main, R.id.my_headImg))).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_0001.jpg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
        // Inserting a MediaStore row yields a content URI plus a real file path in its DATA
        // column, so the app can resolve the picked URI to a file.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File photo;
        try (Cursor row = app.getContentResolver().query(picked, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            row.moveToFirst();
            photo = new File(row.getString(0));
        }
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 JPEG gives the crop and upload real bytes to carry.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(main).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request must point at the picked file under DCIM, showing the URI was resolved
        // to its path.
        assertTrue(crop.intent.getData().getPath().endsWith("/DCIM/" + photo.getName()));
        // Crop returns no data; the app uploads the file it already knows.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);
        AppRun.idleUntil(() -> MainApplication.getInstance().userInfo.imgpath != null);
        String url = MainApplication.getInstance().userInfo.imgpath;
        assertEquals(url, heldUser(uid).getString("imgpath"));
        try (InputStream in = new URL(url).openStream()) {
            // The uploaded image must be served back byte for byte, so the upload leaves the file
            // unchanged.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    /**
     * The More button is only visible for a logged-in user, so this checks visibility before
     * tapping it.
     */
    private MoreActivity openMore(MainActivity main) throws Exception {
        tab(main, R.id.menu_my);
        assertTrue(main.findViewById(R.id.more).isShown());
        tap(main, R.id.more);
        return (MoreActivity) AppRun.next();
    }

    @Test
    public void j8ChangePassword() throws Exception {
        String uid = AppRun.login();
        MoreActivity more = openMore(AppRun.launch());
        ListView rows = more.findViewById(R.id.listView);
        // Row 0 of the More list opens password change; performItemClick needs a view, built here
        // from the adapter with no recycled view.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ChangePwdActivity change = (ChangePwdActivity) AppRun.next();
        type(change, R.id.changePwd_nowPwd, PWD);
        type(change, R.id.changePwd_newPwd, "xyz98765");
        type(change, R.id.changePwd_pwdConfirm, "xyz98765");
        assertEquals("密码修改成功", toast(() -> tap(change, R.id.changePwd_submit)));
        // Success closes both the change screen and the More screen.
        assertTrue(change.isFinishing() && more.isFinishing());
        assertEquals(md5("xyz98765"), heldUser(uid).getString("password"));
    }

    @Test
    public void j9LogOut() throws Exception {
        String uid = AppRun.login();
        MainActivity main = AppRun.launch();
        MoreActivity more = openMore(main);
        // Logout is confirmed by a dialog, then clears the saved uid, the in-memory profile and
        // the server's loggedIn flag.
        AlertDialog confirm = dialog(() -> tap(more, R.id.exitLoginTv));
        assertEquals("确认退出登录？", message(confirm));
        assertEquals("已退出登录", toast(() -> press(confirm, BUTTON_POSITIVE)));
        assertTrue(more.isFinishing());
        assertNull(storedUid());
        assertNull(MainApplication.getInstance().userInfo);
        assertFalse(heldUser(uid).getBooleanValue("loggedIn"));
        // Robolectric does not deliver results on its own, so More's result code is handed to
        // main, and idle lets main refresh to the logged-out view.
        shadowOf(main).receiveResult(more.getIntent(), shadowOf(more).getResultCode(), null);
        idle();
        assertEquals("请登录", name(main));
        assertFalse(main.findViewById(R.id.more).isShown());
    }

    @Test
    public void j10UpdateCheckDownloadAndInstall() throws Exception {
        MainActivity main = AppRun.launch();
        // No update dialog at launch, since the installed version matches the server's release.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tab(main, R.id.menu_my);
        assertEquals("当前已是最新版本.", toast(() -> cell(main, R.id.my_list_bottom, "当前版本")));

        // an older app installed: the server's release is newer
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        // With versionCode 0 the same cell now offers the download instead of the up-to-date
        // toast.
        AlertDialog offer = dialog(() -> cell(main, R.id.my_list_bottom, "当前版本"));
        assertEquals("邯郸交警新版本已发布，请下载更新", message(offer));
        AlertDialog mobile = dialog(() -> press(offer, BUTTON_POSITIVE));
        assertEquals("当前正在使用移动网络，下载更新需要耗费您的数据流量，是否继续", message(mobile));
        press(mobile, BUTTON_POSITIVE);
        // The app keeps the download id in MainApplication; the shadow download manager maps it
        // back to the queued request.
        long id = MainApplication.getInstance().downloadId;
        DownloadManager.Request request = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
        String url = shadowOf(request).getUri().toString();
        assertEquals(AppRun.server() + "files/trafficpolice-1.apk", url);
        // Fetching the URL shows the server actually serves a non-empty APK at that path.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful and broadcasting completion with its id triggers the
        // app's receiver, which starts the install view intent with the APK MIME type.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // versionCode is still 0, so MainActivity's own check at start shows the offer too.
        AppRun.launch(); // MainActivity's own check at start
        assertEquals("邯郸交警新版本已发布，请下载更新", message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void j11RateOpensTheStore() throws Exception {
        MainActivity main = AppRun.launch();
        tab(main, R.id.menu_my);
        cell(main, R.id.my_list_bottom, "给我们打分");
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the app's package name as id.
        assertEquals("market://details?id=zzy.handan.trafficpolice", store.getDataString());
    }

    /**
     * Builds a PopupMenu only to get an empty Menu for MyActivity to fill; item 0's title depends
     * on login state ("登录" logged out, "更多" logged in), and choose selects it.
     */
    private static String menu(MyActivity my, boolean choose) {
        PopupMenu menu = new PopupMenu(my, my.findViewById(R.id.my_nameEdit));
        my.onCreateOptionsMenu(menu.getMenu());
        if (choose) {
            my.onOptionsItemSelected(menu.getMenu().getItem(0));
        }
        return menu.getMenu().getItem(0).getTitle().toString();
    }

    /**
     * Opens the share dialog from its cell, taps one target button and returns the platform of the
     * last share shown.
     */
    private static String shareTo(MyActivity my, int target) {
        cell(my, R.id.my_list_bottom, "推荐给好友");
        ShadowDialog.getLatestDialog().findViewById(target).performClick();
        return OnekeyShare.getLastShown().getPlatform();
    }

    @Test
    public void j58OldMainScreenWithMyActivityShareAndPushSwitch() throws Exception {
        String phone = registered(PWD);
        Activity login = openLogin(AppRun.launch());
        // A long press on the login button opens the old tab-host main screen.
        login.findViewById(R.id.loginBtn).performLongClick();
        ShadowTabHost tabs = shadowOf(((MainActivityOld) AppRun.next()).getTabHost());
        String[] tags = {"home", "message", "my"};
        Class<?>[] screens = {HomeActivity.class, MessageActivity.class, MyActivity.class};
        // Each tab tag must map to its activity class through the tab spec's content intent.
        for (int i = 0; i < 3; i++) {
            assertEquals(screens[i].getName(), shadowOf(tabs.getSpecByTag(tags[i])).getContentAsIntent().getComponent().getClassName());
        }
        // The My tab's activity is started from its own tab intent; no one has logged in yet, so
        // it shows the login prompt.
        MyActivity my = start(MyActivity.class, shadowOf(tabs.getSpecByTag("my")).getContentAsIntent());
        assertEquals("请登录", name(my));

        // J12: the share dialog hands title, text, image and link to ShareSDK
        assertEquals(SinaWeibo.NAME, shareTo(my, R.id.share_weibo));
        OnekeyShare shared = OnekeyShare.getLastShown();
        assertEquals("邯郸交警", shared.getTitle());
        assertEquals(app.getString(R.string.share_body), shared.getText());
        assertTrue(new File(shared.getImagePath()).length() > 0);
        assertTrue(shared.getUrl().endsWith("/manage/crm/share/index"));
        assertEquals(Wechat.NAME, shareTo(my, R.id.share_wechat));
        // The WeChat share uses the body text as its title, unlike the Weibo share.
        assertEquals(shared.getText(), OnekeyShare.getLastShown().getTitle());

        // menu my_nologin → log in; back on the tab: profile, menu my (更多), cells
        assertEquals("登录", menu(my, true));
        assertEquals("登录成功", logIn(AppRun.next(), phone, PWD));
        back(my);
        // The profile loads after login, so the test waits until the shown name matches userInfo.
        AppRun.idleUntil(() -> name(my).equals(MainApplication.getInstance().userInfo.uname));
        assertEquals("更多", menu(my, true));
        assertEquals(MoreActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        cell(my, R.id.my_list_top, "我的车辆");
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("isMyCar", false));

        // J13: reminders on after log in; a tap turns them off, the server stores do-not-disturb; a tap turns them on
        ListView top = my.findViewById(R.id.my_list_top);
        // Child 4 of the top list is the reminder cell; its switch is on because login set
        // pushStatus.
        assertTrue(((Switch) top.getChildAt(4).findViewById(R.id.item_cell_switch)).isChecked());
        assertEquals("设置成功", toast(() -> cell(my, R.id.my_list_top, "新违法免费提醒")));
        assertFalse(BaseSaveTools.getBooleanConfig(app, "pushStatus"));
        assertTrue(heldUser(storedUid()).getBooleanValue("isdisturb"));
        // The switch is redrawn asynchronously; waiting for it to read off keeps the second tap
        // from landing on stale state.
        AppRun.idleUntil(() -> !((Switch) top.getChildAt(4).findViewById(R.id.item_cell_switch)).isChecked());
        assertEquals("设置成功", toast(() -> cell(my, R.id.my_list_top, "新违法免费提醒")));
        assertFalse(heldUser(storedUid()).getBooleanValue("isdisturb"));
    }
}
