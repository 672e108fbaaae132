// Stand-in for Sketch's ImageZoomer, written for this project from its caller (ImageViewActivity): scales the image of its view about the view's centre.
package me.panpf.sketch.zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageZoomer {
    private final ImageView imageView;
    private float zoomScale = 1f;

    public ImageZoomer(ImageView imageView) {
        this.imageView = imageView;
    }

    /** Zooms at once to scale times the fitted size; kept and applied again when the image or size changes. */
    public void zoom(float scale, boolean animate) {
        // The animate argument is ignored and the new scale applies at once, unlike Sketch, which
        // animates the change when animate is true.
        zoomScale = scale;
        update();
    }

    /** Fits the image into the view, then scales it by the zoom about the view's centre. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        int w = imageView.getWidth(), h = imageView.getHeight();
        if (drawable == null || w == 0 || h == 0 || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, w, h), Matrix.ScaleToFit.CENTER);
        matrix.postScale(zoomScale, zoomScale, w / 2f, h / 2f);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
    }
}
