/*
 * Shows one zoomable image, taken from the img_url extra or else the img_id resource. A menu
 * action saves what the view currently draws to a .jpg file.
 */
package zzy.handan.trafficpolice.ui;

import android.graphics.Bitmap;
import android.view.MenuItem;
import android.view.View;

import com.ixvitro.simplelib.tools.LogTools;

import me.panpf.sketch.SketchImageView;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class ImageViewActivity extends RootActivity {
    private SketchImageView sketchImageView;

    @Override
    public void create() {
        setCanBack(true);

        setTitle("图片浏览");

        sketchImageView = findViewById(R.id.photo_view);
        sketchImageView.setZoomEnabled(true);
        sketchImageView.getZoomer().zoom(4, true);

        String imgUrl = getIntent().getStringExtra("img_url");
        LogTools.d("img_url:" + imgUrl);
        // A URL takes priority; without one, the img_id extra is used, defaulting to 0.
        if (imgUrl != null) {
            sketchImageView.displayImage(imgUrl);
        } else {
            int imgId = getIntent().getIntExtra("img_id", 0);
            sketchImageView.setImageResource(imgId);
        }
    }

    @Override
    public void menuItemClick(MenuItem item) {
        super.menuItemClick(item);

        if (item.getItemId() == R.id.action_save) {
            // The file name is the current time in milliseconds plus .jpg, so each save gets a new
            // name unless two saves happen in the same millisecond.
            String fileName = System.currentTimeMillis() + ".jpg";
            AppHelper.saveBitmapToSdcardUpdate(this, convertViewToBitmap(sketchImageView), fileName);

            showToast("保存成功.");
        }
    }

    /**
     * 将View的绘制缓存转换为bitmap
     */
    public Bitmap convertViewToBitmap(View view) {
        // The returned bitmap is the view's own drawing cache, built from what the view currently
        // draws.
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @Override
    public int menuRes() {
        return R.menu.image;
    }

    @Override
    public int setContentView() {
        return R.layout.activity_imgview;
    }
}
