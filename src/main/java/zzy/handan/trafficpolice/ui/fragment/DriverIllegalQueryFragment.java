/*
 * Lists the user's registered drivers using the same violation query as the car list, but with
 * ctype 1. Tapping a driver opens a per-year violation screen for that driver. The lifecycle is
 * the same as the car list: the add button is hidden during the load and shown once it ends. Rows
 * are kept in carInfos so click positions match them. A result code of 21 from the add-driver
 * screen clears the list and loads it again.
 */
package zzy.handan.trafficpolice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ixvitro.simplelib.tools.AppTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.request.GetCarOrDriverRequest;
import zzy.handan.trafficpolice.model.response.CarIllegalQueryResponse;
import zzy.handan.trafficpolice.ui.AddDriverActivity;
import zzy.handan.trafficpolice.ui.IllegalQueryYearActivity;
import zzy.handan.trafficpolice.ui.adapter.DriverAdapter;

@SuppressWarnings("ValidFragment")
public class DriverIllegalQueryFragment extends SuperFragment {

    @ViewInject(R.id.progressbar)
    private ProgressBar mProgressBar;
    @ViewInject(R.id.driver_person_listview)
    private ListView listView;
    @ViewInject(R.id.driver_person_btnAddCar)
    private Button addCarButton;
    /**
     * Mirrors the adapter's rows so the item click can look up the tapped driver by position. It
     * is cleared only before a reload.
     */
    private List<CarIllegalInfo> carInfos;

    public static DriverIllegalQueryFragment getInstance(){

        DriverIllegalQueryFragment fragment = new DriverIllegalQueryFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int setContentView() {
        return R.layout.activity_driver_person;
    }

    @Override
    public void create() {

        addCarButton.setVisibility(View.GONE);
        carInfos = new ArrayList();
        getData();
    }

    private void getData(){

        GetCarOrDriverRequest request = new GetCarOrDriverRequest(getActivity());
        // ctype 1 selects drivers on the endpoint that the car list calls with 0.
        request.ctype = 1;

        mProgressBar.setVisibility(View.VISIBLE);
        HttpRequest.carIllegalQuery(request, new HttpResponse<CarIllegalQueryResponse>(
                CarIllegalQueryResponse.class) {
            @Override
            public void success(CarIllegalQueryResponse data) {

                mProgressBar.setVisibility(View.GONE);
                if (data.isSuccess()) {
                    setupListview(data.results);
                } else {
                    // This goes through SuperFragment.showToast, which does nothing if the
                    // fragment has already been detached.
                    showToast(data.msg);
                }
                // The button is shown even after a failed status, so a driver can still be added.
                addCarButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void error(String msg) {
                mProgressBar.setVisibility(View.GONE);
                showToast(msg);
                addCarButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 数据设置到listvie
     */
    private void setupListview(List<CarIllegalInfo> dataList){


        // Null or empty results add nothing and set no adapter.
        if (dataList != null && dataList.size() > 0) {
            carInfos.addAll(dataList);
            listView.setAdapter(new DriverAdapter(getActivity(), dataList));
        }
    }


    @Event(value = R.id.driver_person_listview, type = AdapterView.OnItemClickListener.class)
    private void itemClick(AdapterView<?> adapterView, View view, int position, long id) {

        Intent intent = new Intent();
        // The whole tapped row is passed under "object" and type 1 under "type". This putExtra
        // overload needs CarIllegalInfo to be Serializable or Parcelable.
        intent.putExtra("object", carInfos.get(position));
        intent.putExtra("type", 1);
        AppTools.jumpActivity(getActivity(), IllegalQueryYearActivity.class, intent);
    }

    @Event(R.id.driver_person_btnAddCar)
    private void btnAddCarClick(View view) {

        Intent intent = new Intent(getActivity(), AddDriverActivity.class);
        // Request code 21 is not checked on return; only the result code is.
        startActivityForResult(intent, 21);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is compared, so a result of 21 from any request clears the rows,
        // detaches the adapter and fetches again.
        if (resultCode == 21) {
            carInfos.clear();
            listView.setAdapter(null);
            getData();
        }
    }
}
