// Stand-in for xUtils3's @Event: binds a method as the listener of the views with the given ids, written for this project from its callers.
package org.xutils.view.annotation;

import android.view.View;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Event {
    int[] value();

    /** The listener interface; it is set through the view's "set" + simple name method. */
    Class<?> type() default View.OnClickListener.class;
}
