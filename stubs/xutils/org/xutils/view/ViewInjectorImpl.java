// Stand-in for xUtils3's view injector: sets @ViewInject fields and binds @Event methods by reflection, written for this project from its callers.
package org.xutils.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import org.xutils.ViewInjector;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** Walks the handler's class and its superclasses up to the first android.* / java.* class. Unknown ids are skipped. */
public final class ViewInjectorImpl implements ViewInjector {

    private static final String TAG = "ViewInjector";

    @Override
    public void inject(Activity activity) {
        // Unlike xUtils3, which first reads an @ContentView annotation and calls setContentView,
        // this stub only injects into the window's existing decor view.
        inject(activity, activity.getWindow().getDecorView());
    }

    @Override
    public void inject(Object handler, View root) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c.getName()); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject vi = field.getAnnotation(ViewInject.class);
                View view = vi == null ? null : root.findViewById(vi.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (Exception e) {
                    Log.e(TAG, "cannot inject " + field, e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : event.value()) {
                    View view = root.findViewById(id);
                    if (view != null) {
                        bind(view, event.type(), handler, method);
                    }
                }
            }
        }
    }

    private static boolean isFramework(String name) {
        return name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")
                || name.startsWith("javax.") || name.startsWith("com.android.");
    }

    private static void bind(View view, Class<?> type, final Object handler, final Method method) {
        Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method called, Object[] args) throws Throwable {
                if (called.getDeclaringClass() == Object.class) {
                    if ("equals".equals(called.getName())) {
                        return proxy == args[0];
                    }
                    return "hashCode".equals(called.getName()) ? (Object) System.identityHashCode(proxy) : "Event(" + method + ")";
                }
                Object[] given = args == null ? new Object[0] : args;
                Object result;
                try {
                    result = method.invoke(handler, method.getParameterTypes().length == given.length ? given : new Object[0]);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                if (called.getReturnType() == boolean.class) {
                    return result instanceof Boolean ? result : Boolean.TRUE;
                }
                return called.getReturnType() == void.class ? null : result;
            }
        });
        try {
            // The setter is always "set" plus the listener's simple name, and the method called is
            // whichever listener method fired, since this stub's Event has no setter or method
            // attributes to override them as xUtils3's does.
            view.getClass().getMethod("set" + type.getSimpleName(), type).invoke(view, listener);
        } catch (Exception e) {
            Log.e(TAG, "cannot bind " + method + " as " + type.getName() + " on " + view, e);
        }
    }
}
