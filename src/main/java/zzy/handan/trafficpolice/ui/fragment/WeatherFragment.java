/*
 * Shows the 天气 tab of the 信息 screen as a paged list of police information items, rendered with
 * WeatherAdapter instead of the news adapter. create() sets up one request with this tab's
 * category code and loads page one. Each later loadData copies the current page into that request
 * and fetches it. A successful result is passed through loadDataComplete and appended in
 * setListViewData. A tap opens the item's url in a web page titled 天气.
 */
package zzy.handan.trafficpolice.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.PoliceInfo;
import zzy.handan.trafficpolice.model.request.GetPoliceInformationRequest;
import zzy.handan.trafficpolice.model.response.PoliceInfoResponse;
import zzy.handan.trafficpolice.ui.adapter.WeatherAdapter;
import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * 信息界面的天气
 */
public class WeatherFragment extends ListFragment<PoliceInfo> {


    /**
     * Factory with an empty argument Bundle; this class reads no arguments.
     */
    public static WeatherFragment newInstance() {
        WeatherFragment fragment = new WeatherFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private GetPoliceInformationRequest request;

    @Override
    public void create() {
        super.create();
        request = new GetPoliceInformationRequest(getActivity());
        // Category code for this tab's feed, set once since the request object is reused for every
        // page.
        request.ctype = "xxtq";
        loadData(true);
    }

    @Override
    protected void loadData(boolean isHeader) {
        super.loadData(isHeader);
        // Set after super.loadData so the request carries the page the base class has just settled
        // on.
        request.pageindex = nowPage;
        HttpRequest.getPoliceInformation(request, new HttpResponse<PoliceInfoResponse>(PoliceInfoResponse.class) {
            @Override
            public void success(PoliceInfoResponse response) {
                // Only a successful status reaches the list; a failed status ends the load with no
                // message, unlike error() below.
                if (response.isSuccess()) {
                    loadDataComplete(response.results);
                }
            }

            @Override
            public void error(String error) {
                showToast(error);
            }
        });
    }

    @Override
    protected void setListViewData(List<PoliceInfo> result) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(result);
        // When the page is 1 or no adapter exists, a new WeatherAdapter wraps dataList; for page 2
        // and later the same list was extended in place, so notifying is enough.
        if (adapter == null || nowPage == 1) {
            adapter = new WeatherAdapter(getActivity(), dataList);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row is taken from dataList by position and opened in a web page titled 天气.
        PoliceInfo info = dataList.get(position);
        AppHelper.toWebActivity(getActivity(), "天气", info.url, info);
    }

    @Override
    public int setContentView() {
        // Uses the 今日 tab's layout rather than a weather-specific one.
        return R.layout.fragment_today;
    }
}
