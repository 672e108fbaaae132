// Stand-in for xUtils3's image manager: loads URLs into ImageViews through Volley, written for this project from its callers.
package org.xutils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import org.xutils.ImageManager;
import org.xutils.x;

import java.util.Map;
import java.util.WeakHashMap;

/** Main thread only. A new bind on a view cancels the view's pending load; decoded bitmaps are kept in memory. */
public final class ImageManagerImpl implements ImageManager {

    /**
     * Images are fetched through Volley's request queue rather than xUtils3's own loader, and
     * decoded bitmaps are kept only in this in-memory LRU, with no xUtils3 image disk cache.
     */
    private final Map<ImageView, Request<?>> pending = new WeakHashMap<>();
    private final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private RequestQueue queue;

    @Override
    public void bind(ImageView view, String url) {
        bind(view, url, null);
    }

    @Override
    public void bind(final ImageView view, String url, ImageOptions options) {
        final ImageOptions o = options == null ? ImageOptions.DEFAULT : options;
        Request<?> previous = pending.remove(view);
        if (previous != null) {
            previous.cancel();
        }
        if (o.imageScaleType != null) {
            view.setScaleType(o.imageScaleType);
        }
        final Context context = view.getContext();
        if (TextUtils.isEmpty(url)) {
            showFailure(view, o);
            return;
        }
        final String key = o.circular ? url + "#circular" : url;
        Bitmap cached = memory.get(key);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        Drawable loading = o.loadingDrawable(context);
        if (loading != null) {
            view.setImageDrawable(loading);
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                pending.remove(view);
                Bitmap shown = o.circular ? circle(bitmap) : bitmap;
                memory.put(key, shown);
                view.setImageBitmap(shown);
            }
        }, view.getWidth() > 0 ? view.getWidth() : dm.widthPixels, view.getHeight() > 0 ? view.getHeight() : dm.heightPixels,
                view.getScaleType(), Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pending.remove(view);
                showFailure(view, o);
            }
        });
        pending.put(view, request);
        queue(context).add(request);
    }

    private static void showFailure(ImageView view, ImageOptions o) {
        Drawable failure = o.failureDrawable(view.getContext());
        if (failure != null) {
            view.setImageDrawable(failure);
        }
    }

    private RequestQueue queue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(x.app() != null ? x.app() : context.getApplicationContext());
        }
        return queue;
    }

    /** The centred square of the bitmap, cut to a circle. */
    private static Bitmap circle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate((size - source.getWidth()) / 2f, (size - source.getHeight()) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
