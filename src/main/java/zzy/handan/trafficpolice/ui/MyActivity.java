/*
 * Builds the profile page: avatar, editable user name, a list of query shortcuts and a list of app
 * actions (rate, share, version check). Login state comes from the saved uid config and from
 * MainApplication.userInfo, which this screen reads, refreshes and patches after name or avatar
 * changes. Avatar changes run as a chain of callbacks: permission check, picture dialog,
 * selectPictureDone, crop, cutPictureDone, compression, upload. The shared image path is kept in
 * MainApplication between steps. Logout arrives as result code 21 from MoreActivity, and onResume
 * reloads user data when the application flags it.
 */
package zzy.handan.trafficpolice.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.FileTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.PermissionTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.entity.ItemCell;
import zzy.handan.trafficpolice.model.NotRead;
import zzy.handan.trafficpolice.model.UserInfo;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.request.ChangeUserNameRequest;
import zzy.handan.trafficpolice.model.request.PushStatusRequest;
import zzy.handan.trafficpolice.model.request.UploadFileRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.LoginResponse;
import zzy.handan.trafficpolice.model.response.NewAppVersionResponse;
import zzy.handan.trafficpolice.model.response.UploadFileResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.ItemCellAdapter;
import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * 我的
 */
public class MyActivity extends RootActivity {

    // 用户头像imgview
    @ViewInject(R.id.my_headImg)
    private ImageView headImg;

    // 用户名EditText
    @ViewInject(R.id.my_nameEdit)
    private EditText nameEdit;

    // 我的查询列表
    @ViewInject(R.id.my_list_top)
    private ListView topListview;

    // 常用功能列表
    @ViewInject(R.id.my_list_bottom)
    private ListView bottomListview;

    // 图片显示参数
    private ImageOptions imageOptions;

    // listview适配器
    private ItemCellAdapter cellAdapter;

    @Override
    public int setContentView() {
        return R.layout.activity_my;
    }

    @Override
    public void create() {

        setTitle("我的");

        setCanBack(false);

        // Built before setUserInfo, which binds the avatar with these options, so the order of
        // these calls matters.
        imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.drawable.bg_user_head)
                .setLoadingDrawableId(R.drawable.bg_user_head)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(true)
                .build();

        setUserInfo();

        // setupView creates cellAdapter; the read-count callback below tolerates a null adapter,
        // but onResume and onActivityResult assume it exists.
        setupView();

        // Redraws the top list whenever the application reports new unread data, so rows there can
        // reflect the latest NotRead values.
        MainApplication.getInstance().registerReadCount(new MainApplication.ReadCountCallback() {
            @Override
            public void update(NotRead msg) {
                if (cellAdapter != null) {
                    cellAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int menuRes() {
        // A saved uid selects the logged-in menu (with the more entry); no uid selects the menu
        // that offers login.
        return BaseSaveTools.getStringConfig(this, "uid") != null ? R.menu.my : R.menu.my_nologin;
    }

    @Override
    public void menuItemClick(MenuItem item) {
        super.menuItemClick(item);
        switch (item.getItemId()) {
            case R.id.action_more:
                // MoreActivity answers with result code 21 after a successful logout, which
                // onActivityResult below handles.
                AppTools.jumpActivity(this, MoreActivity.class, 21);
                break;
            case R.id.action_login:
                AppTools.jumpActivity(this, LoginActivity.class);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Skips super and reports every key as unhandled, so neither RootActivity's nor Activity's
        // own key handling runs on this screen.
        return false;
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo() {

        // A null userInfo leaves the name field disabled, so the edit listener is only attached
        // for a loaded user.
        UserInfo userInfo = (MainApplication.getInstance().userInfo);

        if (userInfo != null) {
            x.image().bind(headImg, userInfo.imgpath, imageOptions);

            nameEdit.setText(userInfo.uname);

            nameEdit.setEnabled(true);

            nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    // Only the IME done action with a non-empty name sends a request; other
                    // actions fall through untouched.
                    if (AppHelper.isLogin(MyActivity.this)) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            String uName = nameEdit.getText().toString();

                            if (StrTools.isEmpty(uName)) {

                                showToast("请输入姓名");

                            } else {
                                editUserInfo(uName);

                                nameEdit.setCursorVisible(false);
                            }
                        }
                    }
                    // Returning false lets the IME's default handling of the action still run
                    // after the request is started.
                    return false;
                }
            });
        } else {
            nameEdit.setEnabled(false);
        }
    }

    /**
     * 设置listview
     */
    private void setupView() {
        // 顶部查询listview
        List<ItemCell> topCells = new ArrayList<>();
        // Row order must match the position cases in topItemClick; inserting or moving a row
        // shifts every later case.
        topCells.add(new ItemCell(R.mipmap.ic_my_car, "我的车辆", null, true));
        topCells.add(new ItemCell(R.mipmap.ic_swmf, "首违免罚", null, true));
        topCells.add(new ItemCell(R.mipmap.ic_driver_find, "驾驶证查询", null, true));
        topCells.add(new ItemCell(R.mipmap.ic_my_msg, "我的收藏", null, true));
        // The false flag differs from the other rows here; the row is toggled in place rather than
        // opening a screen.
        topCells.add(new ItemCell(R.mipmap.ic_my_msg, "新违法免费提醒", null, false));
        topCells.add(new ItemCell(R.mipmap.ic_my_feedback, "问题反馈", null, true));

        cellAdapter = new ItemCellAdapter(this, topCells);

        topListview.setAdapter(cellAdapter);

        // 底部常用listview
        List<ItemCell> bottomCells = new ArrayList<>();
        bottomCells.add(new ItemCell(R.mipmap.ic_my_rate, "给我们打分", null, true));
        bottomCells.add(new ItemCell(R.mipmap.ic_my_share, "推荐给好友", null, true));
        // Shows the version name; the update check in doUpdate compares the numeric version code
        // instead.
        bottomCells.add(new ItemCell(R.mipmap.ic_my_version, "当前版本", String.valueOf(AppTools.getApplicationVersionName(this)), false));

        bottomListview.setAdapter(new ItemCellAdapter(this, bottomCells));
    }

    /**
     * 编辑用户姓名
     *
     * @param view
     */
    @Event(R.id.my_nameEdit)
    private void nameEditClick(View view) {
        // Moves the cursor to the end of the current text and brings up the keyboard so the name
        // can be edited in place.
        if (AppHelper.isLogin(this)) {

            nameEdit.setEnabled(true);

            PlatformTools.toggleInputMethod(this);

            nameEdit.setCursorVisible(true);

            nameEdit.setSelection(nameEdit.getText().length());

            nameEdit.requestFocus();
        }
    }

    /**
     * 编辑个人信息
     *
     * @param userName
     */
    private void editUserInfo(final String userName) {
        ChangeUserNameRequest request = new ChangeUserNameRequest(this);

        request.uname = userName;

        showProgressDialog();
        HttpRequest.changeUsername(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                showToast(response.msg);
                // On success the cached user is patched with the new name. If no user is cached,
                // the full profile is fetched instead, without refreshing the views because no
                // argument is passed.
                if (response.isSuccess()) {

                    if (MainApplication.getInstance().userInfo != null) {
                        MainApplication.getInstance().userInfo.uname = userName;
                    } else {
                        getUserInfo();
                    }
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
     * 顶部列表点击
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.my_list_top)
    private void topItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every top-list action needs a login; when AppHelper.isLogin is false the click does
        // nothing here.
        if (AppHelper.isLogin(this)) {
            switch (position) {

                case 0: // 我的车辆

                    Intent carIntent = new Intent();
                    carIntent.putExtra("isMyCar", true);
                    AppTools.jumpActivity(this, MyCarListActivity.class, carIntent);

                    break;

                case 1: // 首违免罚

                    Intent freeIntent = new Intent();

                    freeIntent.putExtra("isFromMyView", true);

                    AppTools.jumpActivity(this, FirstIllegalCarListActivity.class, freeIntent);
                    break;

                case 2: // 驾驶证查询

                    AppTools.jumpActivity(this, MyDriverLicenseActivity.class);
                    break;

                case 3: // 我的收藏

                    AppTools.jumpActivity(this, MyCollectListActivity.class);
                    break;

                case 4: // 新违法推送提醒

                    // Passes the currently saved flag, and pushMsgStatus stores its inverse on
                    // success. A stored false sends false and then saves true, so each successful
                    // tap flips the setting.
                    pushMsgStatus(BaseSaveTools.getBooleanConfig(this, "pushStatus"));
                    break;

                case 5: // 问题反馈


                    Intent intent = new Intent();
                    intent.putExtra("type",1);

                    // Users with unread feedback replies (megly > 0) go to the feedback history;
                    // everyone else goes to the contact screen. Both screens receive type 1.
                    if (MainApplication.getInstance().notRead != null && MainApplication.getInstance().notRead.megly > 0) {
                        AppTools.jumpActivity(this, InboxFeedbackHistoryActivity.class, intent);
                    } else {
                        AppTools.jumpActivity(this, PolicePeopleConnActivity.class, intent);
                    }
                    break;
            }
        }
    }

    /**
     * 新违法免费提醒
     */
    private void pushMsgStatus(final boolean isOn) {

        PushStatusRequest request = new PushStatusRequest(this);

        request.isdisturb = isOn;

        showProgressDialog();
        HttpRequest.setPushStatus(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                showToast(response.msg);
                if (response.isSuccess()) {
                    // Saved only after the server accepts, so a failed request leaves the local
                    // flag unchanged; the list is then redrawn.
                    BaseSaveTools.saveBooleanConfig(MyActivity.this, "pushStatus", !isOn);
                    cellAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String msg) {
                dismissProgressDialog();
                showToast(msg);
            }
        });
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.my_list_bottom)
    private void bottomItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {

            case 0: // 给我们打分
                // The bottom list needs no login, unlike the top list.
                PlatformTools.rate(this, getPackageName());
                break;

            case 1: // 推荐给好友

                showShareDialog();
                break;

            case 2: // 当前版本

                checkUpdate();
                break;
        }
    }

    /**
     * 修改用户头像
     *
     * @param view
     */
    @Event(R.id.my_headImg)
    private void headImgClick(View view) {

        if (AppHelper.isLogin(this)) {
            // Only the camera permission is checked. When it is missing, the user is sent to the
            // app's system settings instead of being asked through a runtime request.
            if (!PermissionTools.hasPermission(this, Manifest.permission.CAMERA)) {

                WidgetTools.showInfoDialog(MyActivity.this, "请授予" + getResources().getString(R.string.app_name) + "使用相机权限", "确定", new ShowDialogCallback() {
                    @Override
                    public void positive() {
                        PlatformTools.gotoApplicationSettings(MyActivity.this);
                    }

                    @Override
                    public void negative() {

                    }
                });

            } else {
                showPictureDialog();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogTools.d("onRequestPermissionsResult");
    }

    @Override
    public void selectPictureDone(String path) {
        super.selectPictureDone(path);
        // The path is kept on the application because the crop finishes in a separate callback,
        // cutPictureDone, which reads it back. Cropping writes over the same file.
        MainApplication.getInstance().imgpath = path;
        ImageTools.cropPicture(this, path, path, 20);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 21: 已退出登录
        if (resultCode == 21) {

            headImg.setImageResource(R.mipmap.ic_empty_head);

            nameEdit.setText("请登录");

            // Rebuilds the options menu so menuRes now sees no uid and picks the logged-in-less
            // variant.
            invalidateOptionsMenu();

            cellAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cutPictureDone() {
        super.cutPictureDone();
        compressPicture(MainApplication.getInstance().imgpath);
    }

    /**
     * 压缩图片
     *
     * @param path
     */
    private void compressPicture(final String path) {
        // Compresses in place, using the same path as input and output, before uploading the
        // result as the new avatar.
        ImageTools.compressImage(path, path, new ImageTools.CompressImageCallback() {
            @Override
            public void compressDone(String cPath) {

                UploadFileRequest request = new UploadFileRequest(MyActivity.this);
                request.ctype = 0;
                request.strimg = new File(cPath);

                showProgressDialog();
                HttpRequest.uploadFile(request, new HttpResponse<UploadFileResponse>(UploadFileResponse.class) {
                    @Override
                    public void success(UploadFileResponse response) {
                        dismissProgressDialog();
                        // Only the first returned URL is used, and only when the list is
                        // non-empty; otherwise the dialog just closes with no message.
                        if (response.isSuccess() && response.results != null && response.results.size() > 0) {
                            x.image().bind(headImg, response.results.get(0).url, imageOptions);

                            if (MainApplication.getInstance().userInfo != null) {

                                MainApplication.getInstance().userInfo.imgpath = response.results.get(0).url;

                            } else {

                                // Without a cached user the profile is reloaded instead, so the
                                // next setUserInfo call sees the server's avatar.
                                getUserInfo();
                            }
                        }
                    }

                    @Override
                    public void error(String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                    }
                });
            }
        });
    }

    /**
     * 显示分享对话框
     */
    private void showShareDialog() {

        final Dialog dialog = new Dialog(this);

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_share, null);

        dialog.setContentView(dialogView);

        dialogView.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button closes the chooser before sharing, so the dialog does not stay open
                // behind the share screen.
                dialog.dismiss();
                onekeyShare(Wechat.NAME);
            }
        });

        dialogView.findViewById(R.id.share_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onekeyShare(Wechat.NAME);
            }
        });

        dialogView.findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onekeyShare(SinaWeibo.NAME);
            }
        });

        dialog.show();
    }


    /**
     * 调用ShareSDK分享
     *
     * @param platName
     */
    private void onekeyShare(String platName) {

        // Writes the bundled app icon to a fixed file name as the share image, overwriting the
        // file on each share.
        String imgPath = AppHelper.saveBitmapToSdcard(this, BitmapFactory.decodeResource(getResources(), R.drawable.app512), "btjj_share_icon.jpg");

        // Initializes MobSDK immediately before building the share, on every call.
        MobSDK.init(this);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 静默分享
        oks.setSilent(true);

        // 指定单一平台
        oks.setPlatform(platName);

        // WeChat shares use the share body text as the title; other platforms use the app name.
        if (platName.equals(Wechat.NAME)) {
            oks.setTitle(getResources().getString(R.string.share_body));
        } else {
            oks.setTitle(getResources().getString(R.string.app_name));
        }
        oks.setTitleUrl("http://app.share.example/manage/crm/share/index");  // 标题的超链接

        oks.setText(getResources().getString(R.string.share_body));   //分享文本

        LogTools.d("path:" + imgPath);

        oks.setImagePath(imgPath);

        oks.setUrl("http://app.share.example/manage/crm/share/index");

        oks.setComment("");

        oks.setSite(getString(R.string.app_name));

        oks.setSiteUrl("http://app.share.example/manage/crm/share/index");

        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getUserInfo(true) reloads the profile and then rebinds the avatar and name once the
        // response arrives; the menu and list are refreshed right away.
        if (MainApplication.getInstance().isUpdateUserInfo) {
            invalidateOptionsMenu();
            getUserInfo(true);
            cellAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 从服务器检查app版本号
     */
    private void checkUpdate() {

        showProgressDialog();
        HttpRequest.getNewAppVersion(new BaseRequest(this), new HttpResponse<NewAppVersionResponse>(NewAppVersionResponse.class) {
            @Override
            public void success(NewAppVersionResponse response) {
                dismissProgressDialog();
                // A missing results object is treated the same as being up to date.
                if (response.isSuccess() && response.results != null) {
                    doUpdate(AppTools.getApplicationVersionCode(MyActivity.this), response.results.version, response.results.url);
                } else {
                    showToast("当前已是最新版本.");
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
     * 执行下载更新
     */
    private void doUpdate(int currentVersion, final int newVersion, final String url) {
        // Compares integer version codes. With current 5 and server 6 the user is prompted; with
        // server 5 or lower the up-to-date toast is shown.
        if (newVersion > currentVersion) {

            WidgetTools.showInfoDialog(this, getResources().getString(R.string.app_name) + "新版本已发布，请下载更新", "下载更新", new ShowDialogCallback() {
                @Override
                public void positive() {

                    // 3: 移动网络
                    if (PlatformTools.getNetWorkStatus(MyActivity.this) == 3) {
                        WidgetTools.showInfoDialog(MyActivity.this, "当前正在使用移动网络，下载更新需要耗费您的数据流量，是否继续", "下载更新", new ShowDialogCallback() {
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
        } else {
            showToast("当前已是最新版本.");
        }
    }

    /**
     * 系统自带下载
     */
    public void doDownload(int version, String url) {

        // The file name is the version code, e.g. version 6 becomes root path plus "6.apk". An
        // existing file of that name is deleted first so the download starts fresh.
        String path = FileTools.getRootPath(MyActivity.this) + version + ".apk";

        File apk = new File(path);
        if (apk.exists()) {
            apk.delete();
        }
        // Path and download id are stored on the application, and its receiver is registered, so a
        // finished download can be matched after this screen is gone.
        MainApplication.getInstance().downloadApkPath = path;
        MainApplication.getInstance().downloadId = PlatformTools.systemDownload(this, getResources().getString(R.string.app_name), url, path);
        MainApplication.getInstance().registerDownloadReceiver();
    }

    /**
     * 用户信息
     *
     * @param isUpdate
     */
    private void getUserInfo(final boolean... isUpdate) {

        // With no saved uid the request is skipped entirely, so a logged-out user never triggers a
        // profile fetch.
        if (BaseSaveTools.getStringConfig(this, "uid") == null) {
            return;
        }
        HttpRequest.getUserInfo(new BaseRequest(this), new HttpResponse<LoginResponse>(LoginResponse.class) {
            @Override
            public void success(LoginResponse response) {
                if (response.isSuccess()) {
                    MainApplication.getInstance().userInfo = response.results;
                    // Any argument at all, even false, makes the views refresh; calls with no
                    // argument only update the cached userInfo.
                    if (isUpdate.length > 0) {
                        setUserInfo();
                    }
                }
            }

            @Override
            public void error(String msg) {

            }
        });
    }
}
