// Stand-in for xUtils3's ImageOptions: placeholders, scale type and circular crop for image binding, written for this project from its callers.
package org.xutils.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Only these placeholder, scale-type and circular settings exist; xUtils3's other options, such as
 * size, radius, crop and cache switches, are not present in this stub.
 */
public class ImageOptions {

    static final ImageOptions DEFAULT = new ImageOptions();

    int loadingDrawableId;
    int failureDrawableId;
    Drawable failureDrawable;
    ImageView.ScaleType imageScaleType;
    boolean circular;

    Drawable loadingDrawable(Context context) {
        return loadingDrawableId == 0 ? null : context.getResources().getDrawable(loadingDrawableId);
    }

    Drawable failureDrawable(Context context) {
        return failureDrawable != null || failureDrawableId == 0 ? failureDrawable
                : context.getResources().getDrawable(failureDrawableId);
    }

    public static class Builder {
        private final ImageOptions options = new ImageOptions();

        public Builder setLoadingDrawableId(int id) {
            options.loadingDrawableId = id;
            return this;
        }

        public Builder setFailureDrawableId(int id) {
            options.failureDrawableId = id;
            return this;
        }

        public Builder setFailureDrawable(Drawable drawable) {
            options.failureDrawable = drawable;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType scaleType) {
            options.imageScaleType = scaleType;
            return this;
        }

        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
