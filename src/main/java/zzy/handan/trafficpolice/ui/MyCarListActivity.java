/*
 * Lists the user's cars, fetched with ctype 0 and an area type taken from the "carLocation" extra,
 * and works in one of two modes depending on whether a "title" extra is present. Without a title
 * it is the plain "my cars" view: the add button is hidden, the link to IllegalHandlerActivity is
 * shown, and tapping a car opens MyCarDetailActivity. With a title, tapping a car whose plate
 * starts with 冀 first fetches a token, then opens a web page for handling that car's violations.
 * Any other plate only gets an info dialog. Coming back with result code 21 reloads the list.
 */
package zzy.handan.trafficpolice.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.request.GetCarOrDriverRequest;
import zzy.handan.trafficpolice.model.request.GetTokenRequest;
import zzy.handan.trafficpolice.model.response.CarIllegalQueryResponse;
import zzy.handan.trafficpolice.model.response.TokenResponse;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.MyCarAdapter;

/**
 * 我的车辆
 */

public class MyCarListActivity extends RootActivity {

    @ViewInject(R.id.contentLayout)
    private RelativeLayout contentLayout;
    @ViewInject(R.id.lllegal_query_listview)
    private ListView listView;
    @ViewInject(R.id.progressbar)
    private ProgressBar mProgressBar;
    @ViewInject(R.id.lllegal_query_btnAddCar)
    private Button btnAddCar;
    @ViewInject(R.id.lllegal_query_toAddCarLayout)
    private LinearLayout toAddCarLayout;

    /**
     * Area type sent with the list request. Outside the plain car view it is also handed to
     * AddCarActivity. It defaults to 0 when the extra is absent.
     */
    private int carLocation;
    /**
     * Replaced on every load. Item clicks index into it, so it must be the same list the current
     * adapter was built from.
     */
    private List<CarIllegalInfo> carInfos;
    /**
     * True only when no "title" extra came in. It decides which buttons show and what an item
     * click does.
     */
    private boolean isShowCar = false;


    @Override
    public void create() {
        String title = getIntent().getStringExtra("title");
        if(title != null)
            setTitle(title);
        else {
            setTitle("我的车辆");
            isShowCar = true;
        }
        setCanBack(true);
        carLocation = getIntent().getIntExtra("carLocation", 0);
        // The content stays hidden until the first response, success or error, so the empty view
        // doesn't flash while loading.
        contentLayout.setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
        if(isShowCar) {
            btnAddCar.setVisibility(View.GONE);
            toAddCarLayout.setVisibility(View.VISIBLE);
        }
        getData();
    }

    private void getData() {
        GetCarOrDriverRequest request = new GetCarOrDriverRequest(this);
        request.ctype = 0;
        request.areaType = carLocation;
        mProgressBar.setVisibility(View.VISIBLE);
        HttpRequest.carIllegalQuery(request, new HttpResponse<CarIllegalQueryResponse>(CarIllegalQueryResponse.class) {
            @Override
            public void success(CarIllegalQueryResponse result) {
                mProgressBar.setVisibility(View.GONE);
                if(result.isSuccess()) {
                    // Each success replaces the whole list. A null or empty result clears the
                    // adapter, so the empty view appears instead.
                    setupListView(result.results);
                }else {
                    showToast(result.msg);
                }
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(String errorMsg) {
                mProgressBar.setVisibility(View.GONE);
                showToast(errorMsg);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupListView(List<CarIllegalInfo> results) {
        carInfos = results;
        if(carInfos == null || carInfos.size() <= 0)
            listView.setAdapter(null);
        else {
            MyCarAdapter adapter = new MyCarAdapter(this, carInfos, false);
            listView.setAdapter(adapter);
        }
    }

    @Event(type = AdapterView.OnItemClickListener.class, value = R.id.lllegal_query_listview)
    private void itemClick(AdapterView<?> parent, View view, int position, long id) {
        // position maps straight into carInfos because the adapter wraps that same list.
        CarIllegalInfo info = carInfos.get(position);
        if(isShowCar) {
            Intent it = new Intent();
            it.putExtra("object", info);
            AppTools.jumpActivity(this, MyCarDetailActivity.class, it, 21);
        }else {
            String carnum = info.carNumber;
            // A null plate stops here, since both the prefix check and the URL built later need
            // it.
            if(carnum == null) {
                showToast("车辆号牌有误.");
                return;
            }
            //只有以“冀”开头的车牌可以进行违法处理
            if(carnum.startsWith("冀")){
                getToken(info.carNumber, info.carTypeId);
            }else {
                WidgetTools.showInfoDialog(this, "邯郸交警暂时只支持省内车辆的违法处理",  "确定", new ShowDialogCallback() {
                    @Override
                    public void positive() {

                    }

                    @Override
                    public void negative() {

                    }
                });
            }
        }
    }

    private void getToken(final String carNum, final int carTypeId) {
        showProgressDialog();
        GetTokenRequest request = new GetTokenRequest(this);
        // Copies the request's own uid field into userid before sending.
        request.userid = request.uid;
        HttpRequest.getToken(request, new HttpResponse<TokenResponse>(TokenResponse.class) {
            @Override
            public void success(TokenResponse result) {
                dismissProgressDialog();
                if(result.isSuccess()) {
                    // Only a successful response moves on. toCarIllegalHandler still rejects a
                    // null token.
                    toCarIllegalHandler(carNum, carTypeId, result.results.token);
                } else {
                    showToast(result.msg);
                }
            }

            @Override
            public void error(String errorMsg) {
                dismissProgressDialog();
                showToast(errorMsg);
            }
        });
    }

    /**
     * 打开违法处理的网页
     * @param carNum
     * @param carTypeId
     * @param token
     */
    private void toCarIllegalHandler(String carNum, int carTypeId, String token) {
        if(token == null) {
            showToast("服务器会话异常，请重试");
            return;
        }
        // Builds the query string by hand. Hpzl is the type id padded to two digits, so 7 becomes
        // "07". Hphm is the plate without its first character, the 冀 checked earlier, so "冀D12345"
        // becomes "D12345". userid is read from the "uid" config value rather than from the token
        // request.
        String url = HttpRequest.FEE_HOST + ":380/zzwfcl/handleVioList.do?";
        url += "Hpzl=" + String.format("%02d", carTypeId) + "&Hphm=" + carNum.substring(1);
        url += "&userid=" + BaseSaveTools.getStringConfig(this, "uid");
        url += "&phonestate=B&token=" + token;
        Intent it = new Intent();
        it.putExtra("url", url);
        it.putExtra("title", "违法处理");
        AppTools.jumpActivity(this, IllegalHandlerWebActivity.class, it);
    }

    @Event(R.id.lllegal_query_btnAddCar)
    private void btnAddCarClick(View v) {
        Intent it = new Intent();
        // The area type is forwarded only when this screen was opened with a title.
        if(!isShowCar)
            it.putExtra("carLocation", carLocation);
        AppTools.jumpActivity(this, AddCarActivity.class, it, 21);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent it) {
        super.onActivityResult(requestCode, resultCode, it);
        // The request code is not checked. A result code of 21, which MyCarDetailActivity sets
        // after a deletion, triggers a fresh load.
        if(resultCode == 21) {
            getData();
        }
    }

    @Event(R.id.lllegal_query_toAddCarLayout)
    private void toAddCar(View v) {
        // The layout that triggers this is visible only in the plain car view.
        AppTools.jumpActivity(this, IllegalHandlerActivity.class);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_my_cars;
    }
}
