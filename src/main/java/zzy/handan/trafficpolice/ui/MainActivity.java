/*
 * Home screen that swaps three tab fragments under a bottom navigation bar and starts app-wide
 * setup. create shows the home tab, wires the bar, then calls init. init starts statistics, checks
 * runtime permissions on Android M and later, and fires three independent requests: a promo image
 * shown in a dialog, the vehicle type list cached on the application object, and the latest app
 * version. A newer version leads through one or two confirm dialogs to doDownload, which hands the
 * APK to the system download service and stores its path and id on the application object. A
 * refused permission ends in a dialog that closes every activity.
 */
package zzy.handan.trafficpolice.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.baidu.mobstat.StatService;
import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.root.ActivityManager;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.FileTools;
import com.ixvitro.simplelib.tools.PermissionTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.io.File;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.response.AppInfoResponse;
import zzy.handan.trafficpolice.model.response.CarTypeResponse;
import zzy.handan.trafficpolice.model.response.NewAppVersionResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.fragment.tabs.HomeFragment;
import zzy.handan.trafficpolice.ui.fragment.tabs.MessageFragment;
import zzy.handan.trafficpolice.ui.fragment.tabs.MyFragment;
import zzy.handan.trafficpolice.ui.widget.AppInfoDialog;

public class MainActivity extends RootActivity {
    /**
     * Index of the tab on screen: 0 is home, 1 messages, 2 my. It starts at 0 to match the
     * HomeFragment that create shows first.
     */
    private int currentSelect = 0;

    @Override
    public int setContentView() {
        return R.layout.activity_main_new;
    }

    @Override
    public void create() {
        BottomNavigationView navigationView = findViewById(R.id.bottomNavigationView);
        replaceFrameLayout(new HomeFragment());
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_home:
                        // Selecting the tab already on screen leaves its fragment in place.
                        // Switching tabs builds a new fragment every time, so an earlier instance
                        // of a tab is never reused.
                        if (currentSelect != 0) {
                            currentSelect = 0;
                            replaceFrameLayout(new HomeFragment());
                        }

                        // Returning true lets the bar mark the item as selected; an unknown id
                        // returns false.
                        return true;
                    case R.id.menu_msg:
                        if (currentSelect != 1) {
                            currentSelect = 1;
                            replaceFrameLayout(new MessageFragment());
                        }

                        return true;
                    case R.id.menu_my:
                        if (currentSelect != 2) {
                            currentSelect = 2;
                            replaceFrameLayout(new MyFragment());
                        }

                        return true;
                }
                return false;
            }
        });

        init();
    }

    /**
     * 切换主界面
     *
     * @param fragment
     */
    private void replaceFrameLayout(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_frameLayout, fragment);
        // The new fragment replaces whatever is in main_frameLayout; commit schedules the change
        // rather than applying it immediately.
        fragmentTransaction.commit();
    }

    private void init() {
        StatService.start(this);
        // Runtime permission requests exist only from Android M, so older versions skip the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck();
        }
        // The three requests run independently and each ignores its own error, so one failing does
        // not stop the others.
        getAppInfoImg();
        getCarType();
        checkAppUpdate();
    }

    /**
     * 权限检测
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void permissionCheck() {
        // A request is made if any one of the checked permissions is missing, and it asks for all
        // the listed permissions at once.
        if (!PermissionTools.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !PermissionTools.hasPermission(this, Manifest.permission.CAMERA)
                || !PermissionTools.hasPermission(this, "android.permission.GET_ACCOUNTS")
                || !PermissionTools.hasPermission(this, Manifest.permission.READ_PHONE_STATE)
                || !PermissionTools.hasPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                || !PermissionTools.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Request code 21 ties this request to the matching branch in
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, "android.permission.GET_ACCOUNTS", Manifest.permission.ACCESS_FINE_LOCATION}, 21);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 21) {
            // The first denied result shows the alert and stops the loop; an empty grantResults
            // array shows nothing.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    showNoPermissionAlert();
                    return;
                }
            }
        } else {
            // Any other request code reaching this activity also shows the alert.
            showNoPermissionAlert();
        }
    }

    /**
     * 显示没权限dialog
     */
    private void showNoPermissionAlert() {
        WidgetTools.showInfoDialog(this, "您已拒绝“邯郸交警”运行必须的权限，导致无法正常使用", "确定", new ShowDialogCallback() {
            @Override
            public void positive() {
                // Both buttons close every activity, so dismissing the dialog either way ends all
                // of the app's screens.
                ActivityManager.getInstance().finishAll();
            }

            @Override
            public void negative() {
                ActivityManager.getInstance().finishAll();
            }
        });
    }

    /**
     * 获取首页图片
     */
    private void getAppInfoImg() {
        HttpRequest.getAppInfoImg(new BaseRequest(this), new HttpResponse<AppInfoResponse>(AppInfoResponse.class) {
            @Override
            public void success(AppInfoResponse response) {
                // The dialog appears only for a successful reply whose results holds a non-empty
                // image address.
                if (response.isSuccess() && !StrTools.isEmpty(response.results)) {
                    AppInfoDialog infoDialog = new AppInfoDialog(MainActivity.this);
                    infoDialog.setImageUrl(response.results);
                    infoDialog.show();
                }
            }

            @Override
            public void error(String msg) {

            }
        });
    }

    /**
     * 获取车辆类型的信息
     */
    private void getCarType() {
        HttpRequest.getCartype(new BaseRequest(this), new HttpResponse<CarTypeResponse>(CarTypeResponse.class) {
            @Override
            public void success(CarTypeResponse response) {
                if (response.isSuccess()) {
                    // The list is stored only on success; on a failed reply or an error,
                    // mCarTypeList keeps its previous value.
                    MainApplication.getInstance().mCarTypeList = response.results;
                }
            }

            @Override
            public void error(String msg) {

            }
        });
    }

    /**
     * 检查App新版本
     */
    private void checkAppUpdate() {
        HttpRequest.getNewAppVersion(new BaseRequest(this), new HttpResponse<NewAppVersionResponse>(NewAppVersionResponse.class) {
            @Override
            public void success(NewAppVersionResponse response) {
                if (response.isSuccess() && response.results != null) {
                    // The installed version code is compared against the version number the server
                    // returns.
                    doUpdate(AppTools.getApplicationVersionCode(MainActivity.this), response.results.version, response.results.url);
                }
            }

            @Override
            public void error(String msg) {

            }
        });
    }

    /**
     * 比较App的版本进行升级
     *
     * @param nowVersion
     * @param newVersion
     * @param url
     */
    private void doUpdate(int nowVersion, final int newVersion, final String url) {
        // Only a strictly higher server version prompts an update. For example, installed 12 with
        // server 13 shows the dialog, while 13 with 13 shows nothing.
        if (newVersion > nowVersion) {
            WidgetTools.showInfoDialog(this,
                    getResources().getString(R.string.app_name) + "新版本已发布，请下载更新",
                    "下载更新",
                    new ShowDialogCallback() {
                        @Override
                        public void positive() {
                            // When getNetWorkStatus returns 3, a second dialog warns about mobile
                            // data and needs another confirm; any other status downloads straight
                            // away.
                            if (PlatformTools.getNetWorkStatus(MainActivity.this) == 3) {
                                WidgetTools.showInfoDialog(MainActivity.this, "当前正在使用移动网络，下载更新需要耗费您的数据流量，是否继续",
                                        "下载更新", new ShowDialogCallback() {
                                            @Override
                                            public void positive() {
                                                doDownload(newVersion, url);
                                            }

                                            @Override
                                            public void negative() {

                                            }
                                        });
                            } else {
                                doDownload(newVersion, url);
                            }
                        }

                        @Override
                        public void negative() {

                        }
                    });
        }
    }


    public void doDownload(int code, String url) {
        // From Android N onward the file goes in the app's external files directory instead of the
        // FileTools root path.
        String filePath = FileTools.getRootPath(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filePath = getExternalFilesDir(null).getAbsolutePath() + File.separator;
        }
        // The file is named after the version code, so version 13 gives 13.apk.
        filePath += code + ".apk";
        File file = new File(filePath);
        // A file left from an earlier download of the same version is deleted first.
        if (file.exists()) {
            file.delete();
        }
        // The path and the id returned by systemDownload are both stored on the application object
        // before the download receiver is registered.
        MainApplication.getInstance().downloadApkPath = filePath;
        MainApplication.getInstance().downloadId = PlatformTools.systemDownload(this,
                getResources().getString(R.string.app_name),
                url,
                filePath);
        MainApplication.getInstance().registerDownloadReceiver();
    }
}
