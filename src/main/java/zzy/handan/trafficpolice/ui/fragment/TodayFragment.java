/*
 * Shows the 今日 tab of the 信息 screen as a paged list of police information items. create() builds a
 * single GetPoliceInformationRequest with this tab's category code and starts the first load. Each
 * loadData call writes the base class's current page into that same request and fetches it. A
 * successful response is handed back through loadDataComplete, and the rows are appended in
 * setListViewData. Tapping a row opens the item's url in a web page titled 今日.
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
 * 信息界面的今日
 */
public class TodayFragment extends ListFragment<PoliceInfo> {


    /**
     * Factory that attaches an empty argument Bundle; nothing in this class reads arguments back.
     */
    public static TodayFragment newInstance() {
        TodayFragment fragment = new TodayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private GetPoliceInformationRequest request;

    @Override
    public void create() {
        super.create();
        request = new GetPoliceInformationRequest(getActivity());
        // Category code that picks this tab's feed on the server; the request object is reused for
        // every page, so it is set only once here.
        request.ctype = "xxjr";
        loadData(true);
    }

    @Override
    protected void loadData(boolean isHeader) {
        super.loadData(isHeader);
        // super.loadData runs first, so the page index sent is the value nowPage holds after the
        // base class has handled the header flag.
        request.pageindex = nowPage;
        HttpRequest.getPoliceInformation(request, new HttpResponse<PoliceInfoResponse>(PoliceInfoResponse.class) {
            @Override
            public void success(PoliceInfoResponse response) {
                // A response that arrives but reports failure is dropped without a message; only
                // transport errors reach the toast.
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
        // Page 1 or a missing adapter gets a new NewsAdapter over dataList; later pages only
        // notify, because the adapter already holds the list that addAll just grew.
        if (adapter == null || nowPage == 1) {
            adapter = new NewsAdapter(getActivity(), dataList);
            mListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item is read from dataList at the clicked position and passed along with its
        // url.
        PoliceInfo info = dataList.get(position);
        AppHelper.toWebActivity(getActivity(), "今日", info.url, info);
    }

    @Override
    public int setContentView() {
        return R.layout.fragment_today;
    }
}
