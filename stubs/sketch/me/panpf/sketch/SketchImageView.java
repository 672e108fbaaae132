// Stand-in for Sketch's SketchImageView, written for this project from its caller (ImageViewActivity): an ImageView that loads URLs and file paths through Glide and can zoom its image.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import me.panpf.sketch.zoom.ImageZoomer;

public class SketchImageView extends ImageView {
    private ImageZoomer zoomer;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows a web URL or a local file path. */
    public void displayImage(String uri) {
        Glide.with(getContext()).load(uri).into(this);
    }

    /**
     * Zoom here has no touch gestures and the image scales only when zoom is called, unlike
     * Sketch, whose zoomer also handles pinch, drag and double-tap.
     */
    public void setZoomEnabled(boolean enabled) {
        if (enabled == (zoomer != null)) {
            return;
        }
        zoomer = enabled ? new ImageZoomer(this) : null;
        if (!enabled) {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    /** The zoomer, null while zoom is not enabled. */
    public ImageZoomer getZoomer() {
        return zoomer;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomer != null) {
            zoomer.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (zoomer != null) {
            zoomer.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoomer != null) {
            zoomer.update();
        }
    }
}
