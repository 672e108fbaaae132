/*
 * Drives the "my account" tab: it shows the signed-in user's avatar and name, lets the user rename
 * themselves or replace the avatar, and routes taps on two lists of menu cells to other screens or
 * actions. User data lives in the shared MainApplication instance; getUserInfo fills that cache
 * from the server only when it is empty, and setUserInfo draws from it, so the cache must be set
 * before setUserInfo runs. Server calls go through HttpRequest with HttpResponse callbacks that
 * dismiss the progress dialog and toast the server message. Activity results with code 21 reset
 * the view to the signed-out state.
 */
package zzy.handan.trafficpolice.ui.fragment.tabs;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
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
import zzy.handan.trafficpolice.ui.FirstIllegalCarListActivity;
import zzy.handan.trafficpolice.ui.InboxFeedbackHistoryActivity;
import zzy.handan.trafficpolice.ui.LoginActivity;
import zzy.handan.trafficpolice.ui.MoreActivity;
import zzy.handan.trafficpolice.ui.MyCarListActivity;
import zzy.handan.trafficpolice.ui.MyCollectListActivity;
import zzy.handan.trafficpolice.ui.MyDriverLicenseActivity;
import zzy.handan.trafficpolice.ui.PolicePeopleConnActivity;
import zzy.handan.trafficpolice.ui.adapter.ItemCellAdapter;
import zzy.handan.trafficpolice.ui.fragment.SuperFragment;
import zzy.handan.trafficpolice.utils.AppHelper;

public class MyFragment extends SuperFragment {

    /**
     * Holds the user name; it doubles as the editor for renaming, and setUserInfo enables or
     * disables it depending on whether cached user info exists.
     */
    @ViewInject(R.id.my_nameEdit)
    private EditText nameEdit;
    @ViewInject(R.id.my_headImg)
    private ImageView headImg;
    @ViewInject(R.id.more)
    private ImageView moreImage;

    /**
     * Adapter of the top list only; the unread-count callback, the push-status toggle and the
     * sign-out reset refresh this one, not the bottom list.
     */
    private ItemCellAdapter cellAdapter;

    @ViewInject(R.id.my_list_top)
    private ListView topListview;
    /**
     * Backs the top list; click handling indexes it by position, so it must stay in the same order
     * as the adapter's rows.
     */
    private List<ItemCell> topCellList;

    @ViewInject(R.id.my_list_bottom)
    private ListView bottomListview;
    private List<ItemCell> bottomCellList;

    /**
     * Built once in create and reused for every avatar bind, so uploads and refreshes show the
     * same circular crop and placeholder.
     */
    private ImageOptions imageOptions;

    @Override
    public int setContentView() {
        return R.layout.activity_my;
    }

    @Override
    public void create() {
        ((TextView) view.findViewById(R.id.myTitle)).setText("我的");
        // The same placeholder drawable serves for both loading and failure, so a missing or
        // broken avatar URL looks the same as no avatar.
        imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.drawable.bg_user_head)
                .setLoadingDrawableId(R.drawable.bg_user_head)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setCircular(true).build();

        // The lists must exist before getUserInfo and the read-count callback can touch
        // cellAdapter.
        setItemCell();
        getUserInfo();
        // Each unread-count update redraws the top list, whose cells may reflect the counts held
        // on MainApplication.
        MainApplication.getInstance().registerReadCount(new MainApplication.ReadCountCallback() {
            @Override
            public void update(NotRead notRead) {
                cellAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds both menu lists; only the top adapter is kept in a field, the bottom one lives on as
     * the ListView's adapter.
     */
    private void setItemCell() {
        topCellList = new ArrayList<ItemCell>();

        // 添加顶部数据
        ItemCell questionCell = new ItemCell(R.drawable.ic_my_question, "问题反馈", null, true);
        topCellList.add(questionCell);
        ItemCell collectCell = new ItemCell(R.drawable.ic_my_collect, "我的收藏", null, true);
        topCellList.add(collectCell);

        cellAdapter = new ItemCellAdapter(getActivity(), topCellList);
        topListview.setAdapter(cellAdapter);

        bottomCellList = new ArrayList<ItemCell>();

        // 添加底部数据
        ItemCell rateCell = new ItemCell(R.drawable.ic_my_rate, "给我们打分", null, true);
        bottomCellList.add(rateCell);
        // The version cell shows the installed version name; tapping it starts the update check in
        // bottomItemClick.
        ItemCell versionCell = new ItemCell(R.drawable.ic_my_version, "当前版本", "" + AppTools.getApplicationVersionName(getActivity()), false);
        bottomCellList.add(versionCell);
        ItemCellAdapter bottomAdapter = new ItemCellAdapter(getActivity(), bottomCellList);
        bottomListview.setAdapter(bottomAdapter);
    }

    /**
     * 用户名点击监听
     * @param view
     */
    @Event(value = {R.id.my_nameEdit, R.id.my_nameLayout})
    private void nameEditClick(View view) {
        // A null stored uid means nobody is signed in, so the tap opens login instead of editing.
        String uid = BaseSaveTools.getStringConfig(getActivity(), "uid");
        if(uid == null) {
            AppTools.jumpActivityNewTask(getActivity(), LoginActivity.class);
        } else {
            // Enables the field, opens the soft keyboard and puts the cursor after the last
            // character so the user can edit the current name at once.
            nameEdit.setEnabled(true);
            PlatformTools.toggleInputMethod(getContext());
            nameEdit.setCursorVisible(true);
            nameEdit.setSelection(nameEdit.getText().length());
            nameEdit.requestFocus();
        }
    }

    /**
     * 顶部命令列表的点击响应
     * @param parent
     * @param convertView
     * @param position
     * @param id
     */
    @Event(value = R.id.my_list_top, type = AdapterView.OnItemClickListener.class)
    private void topItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        // Every top-list action needs a signed-in user; the check is left to AppHelper.isLogin.
        if(!AppHelper.isLogin(getActivity())) {
            return;
        }

        // Dispatch is by the cell's title text, so renaming a cell in setItemCell needs the
        // matching case label changed here too.
        switch (topCellList.get(position).title) {
            case "我的车辆":
                Intent intent = new Intent();
                intent.putExtra("isMyCar", true);
                AppTools.jumpActivity(getActivity(), MyCarListActivity.class, intent);
                break;
            case "首违免罚":
                Intent it = new Intent();
                it.putExtra("isFromMyView", true);
                AppTools.jumpActivity(getActivity(), FirstIllegalCarListActivity.class, it);
                break;
            case "驾驶证查询":
                AppTools.jumpActivity(getActivity(), MyDriverLicenseActivity.class);
                break;
            case "新违法免费提醒":
                boolean nowStatus = BaseSaveTools.getBooleanConfig(getActivity(), "pushStatus");
                pushMsgStatus(nowStatus);
                break;
            case "问题反馈":
                Intent intent2 = new Intent();
                intent2.putExtra("type", 1);
                // With no unread data or a megly count of zero or less, the user goes to the
                // contact screen; with at least one unread item they go to the feedback history.
                // Both get type 1.
                if(MainApplication.getInstance().notRead == null ||
                        MainApplication.getInstance().notRead.megly <= 0) {
                    AppTools.jumpActivity(getActivity(), PolicePeopleConnActivity.class, intent2);
                } else {
                    AppTools.jumpActivity(getActivity(), InboxFeedbackHistoryActivity.class, intent2);
                }
                break;
            case "我的收藏":
                AppTools.jumpActivity(getActivity(), MyCollectListActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 免费推送状态设置
     * @param nowStatus
     */
    private void pushMsgStatus(final boolean nowStatus) {
        PushStatusRequest request = new PushStatusRequest(getActivity());
        request.isdisturb = nowStatus;
        HttpRequest.setPushStatus(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                showToast(response.msg);
                if(response.isSuccess()) {
                    BaseSaveTools.saveBooleanConfig(getActivity(), "pushStatus", !nowStatus);
                    cellAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void error(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * 底部命令列表的点击响应
     * @param parent
     * @param convertView
     * @param position
     * @param id
     */
    @Event(value = R.id.my_list_bottom, type = AdapterView.OnItemClickListener.class)
    private void bottomItemClick(AdapterView<?> parent, View convertView, int position, long id) {
        // Like the top list, this dispatches on title text rather than position.
        switch (bottomCellList.get(position).title) {
            case "给我们打分":
                PlatformTools.rate(getContext(), getActivity().getPackageName());
                break;
            case "当前版本":
                checkUpdate();
                break;
            case "推荐给好友":
                showShareDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 修改用户名
     * @param name
     */
    private void editUserInfo(final String name) {
        // Sends the new name and, only on success, writes it into the cached UserInfo so other
        // screens reading the cache see it; with no cache, the full profile is fetched again.
        ChangeUserNameRequest request = new ChangeUserNameRequest(getActivity());
        request.uname = name;
        showProgressDialog();
        HttpRequest.changeUsername(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                showToast(response.msg);
                if(response.isSuccess()) {
                    if(MainApplication.getInstance().userInfo != null) {
                        MainApplication.getInstance().userInfo.uname = name;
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

    @Event(value = R.id.my_headImg)
    private void headImgClick(View view) {
        // A camera permission check comes first; without it the user is sent to the app settings
        // screen and the picture flow does not start.
        if(AppHelper.isLogin(getActivity())) {
            if(!PermissionTools.hasPermission(getActivity(), Manifest.permission.CAMERA)) {
                WidgetTools.showInfoDialog(getActivity(), "请授予"+ getResources().getString(R.string.app_name)
                        +"使用相机权限", "确定", new ShowDialogCallback() {
                    @Override
                    public void positive() {
                        PlatformTools.gotoApplicationSettings(getActivity());
                    }
                    @Override
                    public void negative() {}
                });
                return;
            }
            showPictureDialog();
            // The picked path is stored on MainApplication so cutPictureDone, which gets no path,
            // can find the same file after cropping.
            setSelectPictureCallback(new SelectPictureCallback() {
                @Override
                public void selectPictureDone(String path) {
                    MainApplication.getInstance().imgpath = path;
                    // The crop reads from and writes to the same path, so the original file is
                    // overwritten; request code 20 marks this crop request.
                    startActivityForResult(ImageTools.getCropPictureIntent(getContext(), path, path), 20);
                }

                @Override
                public void cutPictureDone() {
                    compressPicture(MainApplication.getInstance().imgpath);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogTools.d("onRequestPermissionsResult");
    }

    /**
     * 更多页面返回处理，恢复未登录状态
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 21 resets the avatar, the name prompt and the "more" icon to their
        // signed-out look; other result codes only pass through to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 21) {
            headImg.setImageResource(R.drawable.bg_user_head);
            nameEdit.setText("请登录");
            moreImage.setVisibility(View.GONE);
            cellAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 压缩图片
     * @param imagePath
     */
    private void compressPicture(final String imagePath) {
        // Compresses in place (source equals target) and then uploads the file with ctype 0 as the
        // avatar.
        ImageTools.compressImage(imagePath, imagePath, new ImageTools.CompressImageCallback() {
            @Override
            public void compressDone(String path) {
                // 图片压缩完成，就开始上传
                UploadFileRequest request = new UploadFileRequest(getActivity());
                request.ctype = 0;
                request.strimg = new File(path);
                showProgressDialog();
                HttpRequest.uploadFile(request, new HttpResponse<UploadFileResponse>(UploadFileResponse.class) {
                    @Override
                    public void success(UploadFileResponse response) {
                        dismissProgressDialog();
                        // The avatar changes only when the reply succeeds and has at least one
                        // result; the first result's URL is used and the rest are ignored. A
                        // failed reply without a transport error dismisses the dialog without any
                        // toast.
                        if(response.isSuccess() && response.results != null && response.results.size() > 0) {
                            // 更新用户头像
                            x.image().bind(headImg, response.results.get(0).url, imageOptions);
                            // Keeps the cached profile in step with the new avatar; with no cache
                            // the profile is fetched fresh instead.
                            if(MainApplication.getInstance().userInfo != null) {
                                MainApplication.getInstance().userInfo.imgpath = response.results.get(0).url;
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
        });
    }

    /**
     * 分享对话框
     */
    private void showShareDialog() {
        // Each button dismisses the dialog before starting the share, so the share UI does not
        // open on top of it.
        final Dialog dialog = new Dialog(getActivity());
        View view = getLayoutInflater().inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        view.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyFragment.this.onekeyShare(Wechat.NAME);
            }
        });
        view.findViewById(R.id.share_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyFragment.this.onekeyShare(Wechat.NAME);
            }
        });
        view.findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                MyFragment.this.onekeyShare(SinaWeibo.NAME);
            }
        });
        dialog.show();
    }

    /**
     * 分享
     * @param platform 分享平台
     */
    private void onekeyShare(final String platform) {
        // The app icon is written to external storage because the share call takes an image file
        // path, not a bitmap.
        Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.app512);
        String filePath = AppHelper.saveBitmapToSdcard(getActivity(), bitmap, "btjj_share_icon.jpg");

        // The share SDK is initialised on every share, right before it is used.
        MobSDK.init(getActivity());

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setSilent(true);
        oks.setPlatform(platform);

        // The WeChat target gets the share body as its title; every other platform gets the app
        // name.
        if(platform.equals(Wechat.NAME)) {
            oks.setTitle(getResources().getString(R.string.share_body));
        } else {
            oks.setTitle(getResources().getString(R.string.app_name));
        }

        // The same page address is used for the title link, the shared URL and the site URL.
        oks.setTitleUrl("https://share.example/manage/crm/share/index");
        oks.setText(getResources().getString(R.string.share_body));
        LogTools.d("path:" + filePath);
        oks.setImagePath(filePath);
        oks.setUrl("https://share.example/manage/crm/share/index");
        oks.setComment("");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("https://share.example/manage/crm/share/index");

        // 启动分享GUI
        oks.show(getActivity());
    }

    @Override
    public void onResume() {
        // Profile data is reloaded only when the application-wide flag asks for it; getUserInfo
        // still returns the cached copy if one exists.
        super.onResume();
        // 判断更新用户信息
        if(MainApplication.getInstance().isUpdateUserInfo) {
            getUserInfo();
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {//检测新版本
        showProgressDialog();
        // A successful reply with results goes to doUpdate for the version comparison; an
        // unsuccessful or empty reply is reported as already up to date.
        HttpRequest.getNewAppVersion(new BaseRequest(getActivity()), new HttpResponse<NewAppVersionResponse>(NewAppVersionResponse.class) {
            @Override
            public void success(NewAppVersionResponse response) {
                dismissProgressDialog();
                if(response.isSuccess() && response.results != null) {
                    doUpdate(AppTools.getApplicationVersionCode(getActivity()),
                            response.results.version, response.results.url);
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
     * 更新操作
     * @param currentVersion
     * @param newVersion
     * @param url
     */
    private void doUpdate(final int currentVersion, final int newVersion, final String url) {
        // 找到新版本
        if(newVersion > currentVersion) {
            WidgetTools.showInfoDialog(getActivity(),
                    getResources().getString(R.string.app_name) + "新版本已发布，请下载更新",
                    "下载更新", new ShowDialogCallback() {
                        @Override
                        public void positive() {
                            // 移动网络状态
                            if(PlatformTools.getNetWorkStatus(getActivity()) == 3) {
                                // 提醒用户消耗数据流量
                                WidgetTools.showInfoDialog(getActivity(), "当前正在使用移动网络，下载更新需要耗费您的数据流量，是否继续", "下载更新", new ShowDialogCallback() {
                                    @Override
                                    public void positive() {
                                        doDownload(newVersion, url);
                                    }
                                    @Override
                                    public void negative() {}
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
     * 下载更新文件
     * @param newVersion 最新版本
     * @param url 下载地址
     */
    public void doDownload(final int newVersion, String url) {
        // The file name is the new version code plus ".apk" under the app's root path, for example
        // "13.apk" for version 13.
        String path = FileTools.getRootPath(getActivity()) + newVersion + ".apk";
        File file = new File(path);
        // Any earlier file at that path is removed first so the new download does not collide with
        // an old one.
        if (file.exists()) {
            file.delete();
        }
        // Path and download id are kept on MainApplication, and the receiver is registered only
        // after both are set.
        MainApplication.getInstance().downloadApkPath = path;
        MainApplication.getInstance().downloadId = PlatformTools.systemDownload(getActivity(), getResources().getString(R.string.app_name), url, path);
        MainApplication.getInstance().registerDownloadReceiver();
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Does nothing when signed out; when a cached profile exists it redraws from the cache
        // without a network call.
        String uid = BaseSaveTools.getStringConfig(getContext(), "uid");
        if(uid == null) {
            return;
        }
        if(MainApplication.getInstance().userInfo != null) {
            setUserInfo();
            return;
        }

        // A failed fetch is ignored, leaving the view as it was; only a successful reply fills the
        // cache and redraws.
        HttpRequest.getUserInfo(new BaseRequest(getContext()), new HttpResponse<LoginResponse>(LoginResponse.class) {
            @Override
            public void success(LoginResponse response) {
                if(response.isSuccess()) {
                    MainApplication.getInstance().userInfo = response.results;
                    setUserInfo();
                }
            }

            @Override
            public void error(String msg) {}
        });
    }

    /**
     * 设置用户信息
     */
    private void setUserInfo() {
        // With no cached profile the name field is locked so it cannot be edited.
        UserInfo userInfo = MainApplication.getInstance().userInfo;
        if(userInfo != null) {
            // 设置用户头像
            x.image().bind(headImg, userInfo.imgpath, imageOptions);
            // 设置用户名
            nameEdit.setText(userInfo.uname);
            // 可编辑
            nameEdit.setEnabled(true);
            // The listener is set again on each call and replaces any earlier one. It acts only on
            // the keyboard's done action, and only when the user is still signed in.
            nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    if(AppHelper.isLogin(getActivity())) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {// 完成编辑
                            String name = nameEdit.getText().toString();
                            // An empty name is refused with a toast and never sent to the server.
                            if(StrTools.isEmpty(name)) {
                                showToast("请输入姓名");
                            } else {
                                editUserInfo(name);
                                nameEdit.setCursorVisible(false);
                            }
                        }
                    }
                    // Returning false lets the keyboard's default handling for the action still
                    // run.
                    return false;
                }
            });
            // The "more" icon is shown only when a profile is present; its screen is opened with
            // request code 21, and onActivityResult watches for result code 21 to reset the view.
            moreImage.setVisibility(View.VISIBLE);
            moreImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MoreActivity.class);
                    startActivityForResult(intent, 21);
                }
            });
        } else {
            nameEdit.setEnabled(false);
        }
    }

}
