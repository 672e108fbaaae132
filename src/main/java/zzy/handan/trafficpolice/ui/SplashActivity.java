/*
 * Startup screen that gates the app on network status. When offline, it shows a confirm dialog
 * whose two buttons both close the screen. Otherwise it starts the weather and banner requests
 * together. Each callback calls apiDone, and the second call triggers handleMessage through the
 * handler. handleMessage opens MainActivity if the "hasOpen" config is set, or WelcomeActivity if
 * not, then finishes the splash.
 */
package zzy.handan.trafficpolice.ui;

import android.os.Handler;
import android.os.Message;

import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.response.PoliceInfoResponse;
import zzy.handan.trafficpolice.model.response.WeatherResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;

public class SplashActivity extends RootActivity implements Handler.Callback {

    @Override
    public int setContentView() {
        return R.layout.activity_splash;
    }

    private Handler handler;

    @Override
    public void create() {
        // A status of 1 is the case this branch treats as having no network. It is the only path
        // that skips both requests.
        if (PlatformTools.getNetWorkStatus(SplashActivity.this) == 1) { //判断是否有网络
            WidgetTools.showConfirmDialog(SplashActivity.this, "您的网络无法连接，请检查网络状态后重试", "确定", new ShowDialogCallback() {
                @Override
                public void positive() {
                    finish();
                }

                @Override
                public void negative() {
                    finish();
                }
            });
        } else {
            getWeather();
            getBanner();
            // apiDone posts through handler, so handler must be assigned before the second of the
            // two callbacks arrives.
            handler = new Handler(SplashActivity.this);
        }
    }

    private void getWeather() {
        HttpRequest.getWeather(new BaseRequest(SplashActivity.this), new HttpResponse<WeatherResponse>(WeatherResponse.class) {
            @Override
            public void success(WeatherResponse response) {
                if (response.isSuccess()) {
                    ((MainApplication) getApplication()).weather = response.results;
                    apiDone();
                } else {
                    showToast(response.msg);
                    apiDone();
                }
            }

            @Override
            public void error(String message) {
                showToast(message);
                apiDone();
            }
        });
    }

    /**
     * Counts finished requests, weather and banner. Every success and error path calls apiDone
     * exactly once, so a count of 2 means both are done.
     */
    private int doneApiCount = 0;

    /**
     * Only the call that brings the count to exactly 2 posts the runnable. The runnable then sends
     * message 1, so navigation happens once, after both requests finish in either order.
     */
    private void apiDone() {
        doneApiCount++;
        if (doneApiCount == 2) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    private void getBanner() {
        HttpRequest.getBanner(new BaseRequest(SplashActivity.this), new HttpResponse<PoliceInfoResponse>(PoliceInfoResponse.class) {
            @Override
            public void success(PoliceInfoResponse response) {
                // Banner results are stored without checking isSuccess. An error leaves bannerList
                // as it was.
                MainApplication.getInstance().bannerList = response.results;
                apiDone();
            }

            @Override
            public void error(String message) {
                apiDone();
            }
        });
    }

    @Override
    public boolean handleMessage(Message msg) {
        Class<?> nextActivity;
        if (BaseSaveTools.getBooleanConfig(SplashActivity.this, "hasOpen")
                ) {
            nextActivity = MainActivity.class;
        } else {
            nextActivity = WelcomeActivity.class;
        }
        AppTools.jumpActivity(SplashActivity.this, nextActivity);
        finish();
        // The message contents are ignored. Any message routes to the next screen and closes this
        // one.
        return false;
    }


}
