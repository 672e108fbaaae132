/*
 * Shows a fee-payment web page inside a WebView and completes payments through the Alipay SDK. On
 * create it checks the network, configures the WebView, then fetches a token for the saved "uid"
 * and loads the fee search page with that token. Payments reach the SDK in two ways: the page's
 * JavaScript calls JSJoin.toPayGF_Android with an order string, or MyWebViewClient finds order
 * info inside a page URL. Each payment runs on a new thread. A JSJoin result goes back through the
 * handler to handleMessage, and an H5 result's return URL is loaded back on the UI thread.
 */
package zzy.handan.trafficpolice.ui;

import android.annotation.SuppressLint;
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
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.util.Map;

import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.GetTokenRequest;
import zzy.handan.trafficpolice.model.response.TokenResponse;
import zzy.handan.trafficpolice.root.RootActivity;

/**
 * The activity is its own Handler.Callback, so payment results posted from worker threads are
 * handled in handleMessage on the main thread.
 */
public class GuiFeiPayWebActivity extends RootActivity implements Handler.Callback {

    @ViewInject(R.id.illegal_handler_webview)
    private WebView mWebView;
    @ViewInject(R.id.illegal_handler_progressBar)
    private ProgressBar mProgressBar;

    /**
     * Built in create on the main thread; the payment thread in JSJoin uses it to hand the result
     * map back to the UI.
     */
    private Handler handler;

    @SuppressLint("JavascriptInterface")
    @Override
    public void create() {
        setTitle("规费收费");
        setCanBack(true);

        handler = new Handler(this);


        // 1 = no network connection
        if (PlatformTools.getNetWorkStatus(this) == 1) {
            // Without a connection the WebView is never configured and no token is requested, so
            // the activity stays open on a blank page with only this toast.
            showToast("网络连接失败，请检查网络状态.");
        } else {
            mWebView.getSettings().setJavaScriptEnabled(true);
            // Page scripts reach JSJoin under the name "AndroidWebView", so toPayGF_Android and
            // toAreaType_Android are the only native entry points the page can call.
            mWebView.addJavascriptInterface(new JSJoin(), "AndroidWebView");
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            mWebView.getSettings().setSupportMultipleWindows(true);
            mWebView.getSettings().setSavePassword(false);
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 设置允许JS弹窗
            mWebView.getSettings().setAllowFileAccess(false);
            mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            mWebView.setVerticalScrollbarOverlay(true);
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    // The progress bar hides once loading reaches 80 and shows again below that.
                    // The visibility checks avoid setting a state the bar already has.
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
            // Runs only after the WebView is fully configured, because the token callback loads
            // the first page into it.
            getToken();
        }
    }

    private void getToken() {
        // Final so the anonymous callback can append it to the page URL as "userid".
        final String uid = BaseSaveTools.getStringConfig(this, "uid");
        GetTokenRequest request = new GetTokenRequest(this);
        request.userid = uid;
        HttpRequest.getToken(request, new HttpResponse<TokenResponse>(TokenResponse.class) {

            @Override
            public void success(TokenResponse response) {
                if (response.isSuccess() && response.results != null) {
                    if (response.results.token != null) {
                        // The first page is loaded only here, with the token, "fwlx=phone",
                        // "phonestate=android" and the user id as query parameters.
                        mWebView.loadUrl(HttpRequest.FEE_HOST + ":38080/cn.trustway.zhsf.web/feeBusi/toSearch.do?fwlx=phone" +
                                "&token=" + response.results.token +
                                "&phonestate=android" +
                                "&userid=" + uid);
                    } else {
                        showToast("服务器会话异常，请重试");
                        // Every failure path closes the activity, because without a token the page
                        // cannot be loaded.
                        finish();
                    }
                } else {
                    showToast(response.msg);
                    finish();
                }
            }

            @Override
            public void error(String message) {
                showToast(message);
                finish();
            }
        });
    }

    /**
     * Its methods are called from page JavaScript, not on the UI thread, so UI work is either
     * posted through the handler or limited to finish().
     */
    class JSJoin {
        @JavascriptInterface
        public void toPayGF_Android(final String orderInfo) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(GuiFeiPayWebActivity.this);
                    // payV2 waits until the payment finishes, which is why it runs on its own
                    // thread. The returned map is passed unchanged as msg.obj.
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    LogTools.d("alipay result:" + result);
                    Message msg = handler.obtainMessage();
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        @JavascriptInterface
        public void toAreaType_Android(String areaType) {
            // Closes the activity whatever value the page passes in.
            finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.obj != null) {
            // The cast relies on toPayGF_Android being the only sender, and it always sends the
            // map returned by payV2.
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultStatus = payResult.getResultStatus();
            // Only status "9000" shows the "缴费成功" dialog, and either button closes the activity.
            // Any other status is ignored, so the user stays on the page.
            if (TextUtils.equals(resultStatus, "9000")) {
                WidgetTools.showConfirmDialog(GuiFeiPayWebActivity.this, "缴费成功", "确定", new ShowDialogCallback() {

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
        }
        // Returning false lets the Handler's own handleMessage also run after this callback.
        return false;
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Any URL starting with "http" also matches "https", so the second test never changes
            // the outcome.
            if (url.startsWith("http") || url.startsWith("https")) {
                final PayTask task = new PayTask(GuiFeiPayWebActivity.this);
                final String orderInfo = task.fetchOrderInfoFromH5PayUrl(url);
                // An empty result means the URL is not a payment link, so it is loaded in this
                // WebView by the else branch.
                if (!TextUtils.isEmpty(orderInfo)) {
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final H5PayResultModel result = task.h5Pay(orderInfo, true);
                            // The return URL is loaded via runOnUiThread because the WebView must
                            // be touched on the main thread. An empty return URL leaves the page
                            // where it was.
                            if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                GuiFeiPayWebActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.loadUrl(result.getReturnUrl());
                                    }
                                });
                            }
                        }
                    });
                    thread.start();
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from navigating by itself, so every page change
                // happens only through the explicit loadUrl calls above.
                return true;
            } else {
                // Non-http URLs are consumed here and never loaded.
                return true;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's history and closes the activity only when there is no
        // earlier page.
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

}
