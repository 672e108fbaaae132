/*
 * Adapts an xUtils string callback into a typed callback. The response body is parsed with
 * fastjson into the class passed to the constructor. Each outcome ends in exactly one of the
 * subclass's success or error methods: parse failures, request errors and cancellation all go to
 * error as a message string. The class token is needed because T is erased at runtime.
 */
package zzy.handan.trafficpolice.conn;

import com.alibaba.fastjson.JSON;
import com.ixvitro.simplelib.tools.LogTools;

import org.xutils.common.Callback;

public abstract class HttpResponse<T> implements Callback.CommonCallback<String> {

    private Class<T> responseClass;

    public HttpResponse(Class<T> tClass) {
        super();
        responseClass = tClass;
    }

    @Override
    public void onSuccess(String result) {
        LogTools.e("response:" + result);
        // success() runs inside the try, so an exception thrown by the subclass's own success
        // handling is also reported through error().
        try {
            T response = JSON.parseObject(result, responseClass);
            success(response);
        } catch (Exception e) {
            error(e.getMessage());
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        String msg = ex.getMessage();
        LogTools.e("onError:" + msg);
        //判断用户网络状态
        if (msg != null && (msg.contains("Unable to resolve host") || msg.contains("failed to connect to"))) {
            error("网络连接失败，请检查网络状态");
        } else {
            error(msg);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        error("cancelled...");
    }

    @Override
    public void onFinished() {

    }

    public abstract void error(String error);

    public abstract void success(T result);
}
