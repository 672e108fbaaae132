// Stand-in for xUtils3's x: entry point to the view injector, HTTP and image managers, written for this project from its callers.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManagerImpl;
import org.xutils.image.ImageManagerImpl;
import org.xutils.view.ViewInjectorImpl;

public final class x {

    private static Application app;
    private static final ViewInjector VIEW = new ViewInjectorImpl();
    private static final HttpManager HTTP = new HttpManagerImpl();
    private static final ImageManager IMAGE = new ImageManagerImpl();

    private x() {
    }

    /** The application given to Ext.init, or null before it. */
    public static Application app() {
        // This stub returns null before Ext.init; xUtils3 throws a RuntimeException in that case
        // instead.
        return app;
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static HttpManager http() {
        return HTTP;
    }

    public static ImageManager image() {
        return IMAGE;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
