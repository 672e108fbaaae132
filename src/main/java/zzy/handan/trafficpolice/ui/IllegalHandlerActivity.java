/*
 * Offers a violation-handling menu. One button opens a car-location dialog, one lists past
 * violation payments in a web page, and one pays online. The user id is read once from saved
 * config, and carLocation comes from the launching intent, defaulting to 1. The pay button first
 * fetches a token, then opens IllegalHandlerWebActivity with a URL built from the user id, token
 * and an area type derived from carLocation.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.BaseSaveTools;

import org.xutils.view.annotation.Event;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.request.GetTokenRequest;
import zzy.handan.trafficpolice.model.response.TokenResponse;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.widget.CarLocationSelectDialog;

public class IllegalHandlerActivity extends RootActivity {

    private String userId;
    /**
     * Defaults to 1 when the launching intent has no "carLocation" extra; any other value later
     * produces areatype 1.
     */
    private int carLocation = 1;

    @Override
    public void create() {
        setTitle("违法处理");
        setCanBack(true);

        userId = BaseSaveTools.getStringConfig(this, "uid");
        carLocation = getIntent().getIntExtra("carLocation", carLocation);
    }

    @Event(R.id.illegal_handler_self)
    private void selfHandlerClick(View v) {
        new CarLocationSelectDialog(this).show();
    }

    @Event(R.id.illegal_handler_pay)
    private void selfPayClick(View v) {
        getToken();
    }

    @Event(R.id.illegal_handler_wf_list)
    private void wfList(View v) {
        Intent intent = new Intent();
        intent.putExtra("title", "违法处理清单");
        // The list page needs only the user id, so no token is requested for it.
        intent.putExtra("url", HttpRequest.FEE_HOST + ":380/zzwfcl/getPayList.do?ly=app&userid=" + userId);
        AppTools.jumpActivity(this, IllegalHandlerWebActivity.class, intent);
    }

    private void getToken() {
        GetTokenRequest request = new GetTokenRequest(this);
        request.userid = userId;

        // The dialog is dismissed in both callbacks, so it never outlives the request.
        showProgressDialog();
        HttpRequest.getToken(request, new HttpResponse<TokenResponse>(TokenResponse.class) {

            @Override
            public void success(TokenResponse response) {
                dismissProgressDialog();
                // When the response is not successful or has no results, the progress dialog is
                // dismissed and nothing else happens.
                if (response.isSuccess() && response.results != null) {
                    if (response.results.token != null) {
                        // carLocation 1 maps to areatype 0 and any other value maps to 1. For
                        // example, carLocation 2 gives "&areatype=1".
                        int areaType = carLocation == 1 ? 0 : 1;
                        Intent intent = new Intent();
                        intent.putExtra("url", HttpRequest.FEE_HOST + ":380/zzwfcl/toVioPay.do" +
                                "?userid=" + userId +
                                "&phonestate=B" +
                                "&token=" + response.results.token +
                                "&areatype=" + areaType);
                        // carLocation is also passed on unchanged, so the web activity receives it
                        // alongside the URL.
                        intent.putExtra("carLocation", carLocation);
                        AppTools.jumpActivity(IllegalHandlerActivity.this, IllegalHandlerWebActivity.class, intent);
                    } else {
                        showToast("服务器会话异常，请重试");
                    }
                }
            }

            @Override
            public void error(String message) {
                dismissProgressDialog();
                showToast(message);
            }
        });
    }

    @Override
    public int setContentView() {
        return R.layout.activity_illeagal_handler;
    }
}
