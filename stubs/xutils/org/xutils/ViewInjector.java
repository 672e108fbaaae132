// Stand-in for xUtils3's ViewInjector: binds @ViewInject fields and @Event methods, written for this project from its callers.
package org.xutils;

import android.app.Activity;
import android.view.View;

public interface ViewInjector {

    void inject(Activity activity);

    void inject(Object handler, View root);
}
