/*
 * Hosts the violation-payment web page in a WebView and bridges it to native payment. Page scripts
 * call the JSJoin methods, which are registered as AndroidWebView. toPay_Android runs
 * PayTask.payV2 on a worker thread and posts the result map to handler, whose callback is this
 * activity's handleMessage, on the looper of the thread that ran create(). MyWebViewClient
 * intercepts every navigation, hands H5 payment URLs to PayTask.h5Pay on a worker thread and loads
 * the returned URL on the UI thread. create() must run before the page can call in, since handler
 * and the bridge are set there.
 */
package zzy.handan.trafficpolice.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.demo.PayResult;
import com.alipay.sdk.util.H5PayResultModel;
import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.root.RootActivity;

public class IllegalHandlerWebActivity extends RootActivity implements Handler.Callback {
    @ViewInject(R.id.illegal_handler_webview)
    private WebView mWebView;

    @ViewInject(R.id.illegal_handler_progressBar)
    private ProgressBar mProgressBar;

    /**
     * Created in create() with this activity as its callback, so results posted from payment
     * threads are handled on the looper of the thread that ran create(). It is assigned before the
     * network check, so it exists even when that check returns early.
     */
    private Handler handler;

    @SuppressLint("JavascriptInterface")
    @Override
    public void create() {
        // The title extra is used when present; a missing extra falls back to the fixed payment
        // title.
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        } else {
            setTitle("违法缴费");
        }
        setCanBack(true);

        handler = new Handler(this);

        // When the network status is 1, the user gets a toast and the method returns before any
        // WebView setup. No bridge, clients or URL are applied, so the WebView stays empty.
        if (PlatformTools.getNetWorkStatus(this) == 1) {
            showToast("网络连接失败，请检查网络状态.");
            return;
        }

        mWebView.getSettings().setJavaScriptEnabled(true); //支持js

        // Exposes JSJoin to page scripts as the global AndroidWebView; its methods are only
        // reachable because JavaScript is enabled above.
        mWebView.addJavascriptInterface(new JSJoin(), "AndroidWebView");

        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebView.getSettings().setSupportMultipleWindows(true); // 设置支持多窗口

        mWebView.getSettings().setSavePassword(false); // 设置不保存密码

        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // 设置js可以直接打开窗口，如window.open()
        mWebView.getSettings().setAllowFileAccess(false); //禁止访问文件

        mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        mWebView.setVerticalScrollbarOverlay(true);

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar once loading reaches 80 and shows it again below that, so 45 shows
                // it while 80 or 100 hides it; the visibility checks skip calls that would change
                // nothing.
                if (newProgress >= 80) {
                    if (mProgressBar.getVisibility() == View.VISIBLE)
                        mProgressBar.setVisibility(View.GONE);
                } else {
                    if (mProgressBar.getVisibility() == View.GONE)
                        mProgressBar.setVisibility(View.VISIBLE);
                }
            }

        });

        mWebView.setWebViewClient(new MyWebViewClient());

        String url = getIntent().getStringExtra("url");
        mWebView.loadUrl(url);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only a non-null result map whose PayResult status equals "9000" opens the confirmation
        // dialog; any other status, or a null map, leaves the page open with no message. The cast
        // assumes a Map<String, String>, which is what toPay_Android always posts.
        if (msg.obj != null && TextUtils.equals(new PayResult((Map<String, String>) msg.obj).getResultStatus(), "9000")) {
            // Either button closes the activity.
            WidgetTools.showConfirmDialog(this, "缴费成功", "确定", new ShowDialogCallback() {
                @Override
                public void positive() {
                    finish();
                }

                @Override
                public void negative() {
                    finish();
                }
            });
        }
        // Returning false lets Handler also run its own handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first and leaves the activity only when the WebView
        // has nothing to go back to.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_lllegal_pay;
    }

    /**
     * Methods that page scripts call through the AndroidWebView bridge; WebView runs them on a
     * background thread, not the UI thread.
     */
    class JSJoin {
        @JavascriptInterface
        public void toPay_Android(String orderInfo) {
            LogTools.d("payINfomation:" + orderInfo);

            // payV2 blocks until the payment flow ends, so it runs on a new thread, and its result
            // reaches the UI only through handler.
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(IllegalHandlerWebActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    LogTools.d("alipay result:" + result);

                    Message msg = handler.obtainMessage();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };

            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        @JavascriptInterface
        public void toMyCars_Android(String location) {
            Intent intent = new Intent();
            if (location != null) {
                if ("0".equals(location)) {
                    intent.putExtra("carLocation", 1);
                } else {
                    intent.putExtra("carLocation", 2);
                }
            }
            AppTools.jumpActivity(IllegalHandlerWebActivity.this, IllegalHandlerActivity.class, intent);
        }

        @JavascriptInterface
        public void toAreaType_Android(String areatype) {
            finish();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Always returns true, so the WebView never navigates on its own and every load goes
         * through loadUrl here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Any URL not starting with http is swallowed: nothing is loaded and no intent is sent
            // for it.
            if (!(url.startsWith("http") || url.startsWith("https"))) {
                return true;
            }

            final PayTask task = new PayTask(IllegalHandlerWebActivity.this);
            // A non-empty order string marks an H5 payment URL. It is paid through h5Pay on a
            // worker thread, and a non-empty return URL is loaded back through runOnUiThread,
            // because the WebView must be used on the UI thread. Any other URL loads in place.
            final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
            if (!TextUtils.isEmpty(orderInfo)) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        H5PayResultModel result = task.h5Pay(orderInfo, true);
                        if (!TextUtils.isEmpty(result.getReturnUrl())) {
                            final String returnUrl = result.getReturnUrl();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(returnUrl);
                                }
                            });
                        }
                    }
                }).start();
            } else {
                view.loadUrl(url);
            }
            return true;
        }

    }
}
