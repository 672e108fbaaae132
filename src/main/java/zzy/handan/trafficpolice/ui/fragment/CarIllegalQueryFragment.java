/*
 * Shows the user's vehicles with their violation data and opens a web page for handling the
 * violations of a tapped vehicle. On creation the add button is hidden and the list is fetched
 * with ctype 0. The button comes back once the request ends, whether it succeeded or failed.
 * Tapping a row first fetches a token, and only when that succeeds does it build the handling URL
 * and open it in a web activity. A result code of 21 from the add-car screen clears the list and
 * fetches it again.
 */
package zzy.handan.trafficpolice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixvitro.simplelib.tools.BaseSaveTools;

import java.util.ArrayList;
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
import zzy.handan.trafficpolice.ui.AddCarActivity;
import zzy.handan.trafficpolice.ui.IllegalHandlerWebActivity;
import zzy.handan.trafficpolice.ui.adapter.IllegalQueryAdapter;

@SuppressWarnings("ValidFragment")
public class CarIllegalQueryFragment extends SuperFragment {

    @ViewInject(R.id.progressbar)
    private ProgressBar mProgressBar;
    @ViewInject(R.id.my_car_listview)
    private ListView listView;
    @ViewInject(R.id.my_car_btnAddCar)
    private Button addCarButton;
    /**
     * The rows currently shown, in the same order as the adapter, so a click position can index it
     * directly. Rows are only appended in setupListview and the list is cleared before every
     * reload.
     */
    private List<CarIllegalInfo> carInfos;

    public static CarIllegalQueryFragment getInstance(){

        CarIllegalQueryFragment fragment = new CarIllegalQueryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int setContentView() {
        return R.layout.activity_my_car;
    }

    @Override
    public void create() {

        // Kept hidden while the query runs, so it never appears beside the loading spinner.
        addCarButton.setVisibility(View.GONE);
        carInfos = new ArrayList();
        getData();
    }

    private void getData(){

        GetCarOrDriverRequest request = new GetCarOrDriverRequest(getActivity());
        // ctype 0 selects vehicles on the query endpoint that the driver list also calls with 1.
        request.ctype = 0;
        mProgressBar.setVisibility(View.VISIBLE);
        HttpRequest.carIllegalQuery(request, new HttpResponse<CarIllegalQueryResponse>(CarIllegalQueryResponse.class) {
            @Override
            public void success(CarIllegalQueryResponse data) {

                mProgressBar.setVisibility(View.GONE);
                if (data.isSuccess()) {
                    setupListview(data.results);
                } else {
                    getParentActivity().showToast(data.msg);
                }
                // Shown after a failed status as well, so a vehicle can still be added when the
                // list is empty or could not be loaded.
                addCarButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(String msg) {
                mProgressBar.setVisibility(View.GONE);
                getParentActivity().showToast(msg);
                addCarButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 数据设置到listvie
     */
    private void setupListview(List<CarIllegalInfo> dataList){


        // Null or empty results add nothing and set no adapter, so after a reload the list stays
        // blank.
        if (dataList != null && dataList.size() > 0) {
            carInfos.addAll(dataList);
            listView.setAdapter(new IllegalQueryAdapter(getActivity(), dataList));
        }
    }

    @Event(value = R.id.my_car_listview, type = AdapterView.OnItemClickListener.class)
    private void itemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position is used as it is, with no header offset, because this is a plain ListView
        // rather than one with a header row.
        getToken(carInfos.get(position).carNumber);
    }

    private void getToken(final String carNum) {

        getParentActivity().showProgressDialog();
        GetTokenRequest tokenRequest = new GetTokenRequest(getActivity());
        // The userid field is filled from the request's own uid field.
        tokenRequest.userid = tokenRequest.uid;
        HttpRequest.getToken(tokenRequest, new HttpResponse<TokenResponse>(TokenResponse.class) {
            @Override
            public void success(TokenResponse tokenResponse) {

                getParentActivity().dismissProgressDialog();
                if ( tokenResponse.isSuccess() ){
                    toCarHandler(carNum, tokenResponse.results.token);
                } else {
                    // The fragment's own showToast is used here, which drops the message when the
                    // fragment is no longer attached.
                    showToast(tokenResponse.msg);
                }
            }

            @Override
            public void error(String msg) {
                getParentActivity().dismissProgressDialog();
                showToast(msg);
            }
        });
    }

    /**
     * carNumber must hold at least one character, since substring(1) throws on an empty string.
     * For example, "XA1234" is sent as Hphm=A1234. The uid sent comes from saved config, not from
     * the token request.
     */
    private void toCarHandler(String carNumber, String token) {

        // the first character of the plate number (province) is dropped
        String url = HttpRequest.FEE_HOST + ":380/zzwfcl/handleVioList.do?Hpzl=02&Hphm=" + carNumber.substring(1)
                + "&userid=" + BaseSaveTools.getStringConfig(getActivity(), "uid")
                + "&phonestate=B&token=" + token;

        // The finished URL is handed over under the "url" extra.
        Intent intent = new Intent(getActivity(), IllegalHandlerWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Event(R.id.my_car_btnAddCar)
    private void btnAddCarClick(View view) {

        Intent intent = new Intent(getActivity(), AddCarActivity.class);
        // The reload in onActivityResult checks for a result code of 21, not this request code.
        startActivityForResult(intent, 21);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, but SuperFragment acts only on RESULT_OK with codes 18 to 20. A result
        // code of 21 from any request triggers the reload.
        if (resultCode == 21) {
            carInfos.clear();
            // The adapter is detached so stale rows disappear even when the refetch comes back
            // empty and setupListview sets nothing.
            listView.setAdapter(null);
            getData();
        }
    }
}
