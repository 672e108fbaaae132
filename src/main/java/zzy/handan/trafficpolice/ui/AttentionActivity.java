/*
 * Shows a static page and, when its download image is tapped, asks for confirmation in a dialog
 * and then saves a bundled QR code drawable to local storage through AppHelper.
 */
package zzy.handan.trafficpolice.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.WidgetTools;

import org.xutils.view.annotation.Event;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class AttentionActivity extends RootActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_attention_us;
    }

    @Override
    public void create() {
        setTitle("关注我们");

        setCanBack(true);
    }

    /**
     * buildDrawingCache runs first so that getDrawingCache returns a bitmap built from the view's
     * current content; the returned bitmap belongs to the view's cache.
     */
    public Bitmap convertViewToBitmap(View view) {
        //打开图像缓存
        view.buildDrawingCache();

        return view.getDrawingCache();
    }

    /**
     * 下载二维图片到本地
     *
     * @param view
     */
    @Event(R.id.attention_downloadImg)
    private void downloadImgClick(View view) {
        String message = "将客户端下载二维码图片保存到本地相册";
        String imageName = "hdjj_download_code.jpg";

        // The tapped view is passed along, but saveBitmap never reads it; the image saved always
        // comes from the drawable resource.
        saveBitmap(view, message, imageName);
    }

    private void saveBitmap(View view, String content, final String imageName) {
        WidgetTools.showInfoDialog(this, content, "保存", new ShowDialogCallback() {
            @Override
            public void positive() {
                // Decoded from the resource only after the user presses the dialog's save button,
                // so cancelling costs no decode.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_download_qrcode);
                AppHelper.saveBitmapToSdcardUpdate(AttentionActivity.this, bitmap, imageName);
                // The toast follows the save call directly; no result from
                // saveBitmapToSdcardUpdate is read.
                showToast("保存成功.");
            }

            @Override
            public void negative() {

            }
        });
    }
}
