/*
 * Shows the 交通 tab of the 信息 screen as a paged list of police information items. The flow matches
 * the 今日 tab. create() prepares one request with this tab's category code and loads the first
 * page. loadData stamps the current page into the request and fetches it, and a successful result
 * is appended by setListViewData through the base class's loadDataComplete. A tap opens the item's
 * url in a web page titled 交通.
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
import zzy.handan.trafficpolice.ui.adapter.NewsAdapter;
import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * 信息界面的交通
 */
public class TrafficFragment extends ListFragment<PoliceInfo> {


    /**
     * Factory that sets an empty argument Bundle; no argument is read back by this class.
     */
    public static TrafficFragment newInstance() {
        TrafficFragment fragment = new TrafficFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built once in create(); every later load mutates only its page index.
     */
    GetPoliceInformationRequest request;

    @Override
    public void create() {
        super.create();
        request = new GetPoliceInformationRequest(getActivity());
        // Category code sent with every page request for this tab.
        request.ctype = "xxjt";
        loadData(true);
    }

    @Override
    protected void loadData(boolean isHeader) {
        super.loadData(isHeader);
        // Read after super.loadData so any page change the base class makes for a header load is
        // already in nowPage.
        request.pageindex = nowPage;
        HttpRequest.getPoliceInformation(request, new HttpResponse<PoliceInfoResponse>(PoliceInfoResponse.class) {
            @Override
            public void success(PoliceInfoResponse response) {
                // Failed-status responses are ignored, while network or parse errors show their
                // text as a toast.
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
        // A new adapter is bound when there is none or when page 1 arrives; otherwise the existing
        // NewsAdapter is told that the shared dataList grew.
        if (adapter == null || nowPage == 1) {
            adapter = new NewsAdapter(getActivity(), dataList);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the tapped row in dataList by position; the title shown on the web page is
        // fixed to 交通.
        PoliceInfo info = dataList.get(position);
        AppHelper.toWebActivity(getActivity(), "交通", info.url, info);
    }

    @Override
    public int setContentView() {
        // Reuses the 今日 tab's layout, so both tabs need the same list view ids.
        return R.layout.fragment_today;
    }
}
