// Stand-in for xUtils3's ImageManager: loads a URL into an ImageView, written for this project from its callers.
package org.xutils;

import android.widget.ImageView;

import org.xutils.image.ImageOptions;

public interface ImageManager {

    void bind(ImageView view, String url);

    void bind(ImageView view, String url, ImageOptions options);
}
