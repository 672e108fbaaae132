/*
 * Wraps a share-target dialog and the one-key share call. The constructor inflates the dialog
 * once, and show and dismiss toggle it. Each of the three buttons closes the dialog and reports a
 * platform name, with a null title, through the ShareEvent set by setShareEvent. That listener is
 * expected to call onekeyShare with the platform to build and send the share. A click made before
 * any listener is set only closes the dialog.
 */
package zzy.handan.trafficpolice.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.ixvitro.simplelib.tools.LogTools;

import zzy.handan.trafficpolice.R;

public class ShareUtils {
    private Context context;
    private Dialog dialog;
    private LayoutInflater layoutInflater;

    public ShareUtils(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        dialog = new Dialog(context);
        setView();
    }

    private void setView() {
        View view = layoutInflater.inflate(R.layout.dialog_share, null);
        dialog.setContentView(view);
        view.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (shareEvent != null) {
                    shareEvent.share(Wechat.NAME, null);
                }
            }
        });
        view.findViewById(R.id.share_wechat_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (shareEvent != null) {
                    shareEvent.share(Wechat.NAME, null);
                }
            }
        });
        view.findViewById(R.id.share_weibo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (shareEvent != null) {
                    shareEvent.share(SinaWeibo.NAME, null);
                }
            }
        });
    }

    /**
     * Read at click time rather than when setView runs, so it can be set after construction.
     */
    private ShareEvent shareEvent;

    public void setShareEvent(ShareEvent shareEvent) {
        this.shareEvent = shareEvent;
    }

    public interface ShareEvent {
        void share(String platform, String title);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * 分享的功能启动器
     *
     * @param platform
     * @param title
     * @param url
     * @param words
     * @param img_url
     */
    public void onekeyShare(String platform, String title, String url, String words, String img_url) {
        //分享统计
        if (url.contains("?")) {
            // Tags the link for share counting: "page" becomes "page?fenxiang=1" and "page?id=3"
            // becomes "page?id=3&fenxiang=1". A null url throws NullPointerException.
            url += "&fenxiang=1";
        } else {
            url += "?fenxiang=1";
        }
        LogTools.d("platform:" + platform + ",title:" + title + ",url:" + url + ",content:" + words + ",imgpath:" + img_url);
        MobSDK.init(context);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        // Silent mode with a fixed platform shares straight to that platform without the edit
        // page.
        oks.setSilent(true);
        oks.setPlatform(platform);

        if (platform.equals(Wechat.NAME)) {
            oks.setTitle(title);
        } else {
            oks.setTitle(title);
        }
        oks.setTitleUrl(url);
        if (platform.equals(SinaWeibo.NAME)) {
            if (img_url==null) {
                // Weibo is given a local image path. With no img_url, the app icon is written once
                // as a JPEG and that path is reused on later shares; a failed save leaves a null
                // path.
                oks.setImagePath(AppHelper.saveBitmapToSdcard(context, BitmapFactory.decodeResource(context.getResources(),R.drawable.app512),"btjj_share_icon.jpg"));
            } else {
                oks.setImagePath(img_url);
            }
            String cont = words != null ? words : title;
            // Weibo text falls back to the title when words is null and carries a fixed app-name
            // suffix. Other platforms get the plain text and the image URL instead.
            oks.setText(cont + " 分享自【邯郸交警】");
        } else {
            oks.setImageUrl(img_url);
            oks.setText(words != null ? words : title);
        }
        oks.setUrl(url);
        oks.setComment("");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(url);

        oks.show(context);
    }
}
