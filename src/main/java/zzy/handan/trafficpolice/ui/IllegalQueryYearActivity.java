/*
 * Lists one car's or driver's violations for the current year, filtered by whether they are dealt
 * with, with paging from ListActivity. create() fills a single GetCarOrDriverViolationYearRequest
 * from the intent and starts a refresh. The two radio buttons change only isdeal, drop the list
 * and adapter, and refresh again. Each loadData call copies nowPage into the request before
 * sending it.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.ixvitro.simplelib.tools.DateTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.CarOrDriverViolationYearInfo;
import zzy.handan.trafficpolice.model.request.GetCarOrDriverViolationYearRequest;
import zzy.handan.trafficpolice.model.response.GetCarOrDriverViolationYearResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.adapter.IllegalQueryYearAdapter;

public class IllegalQueryYearActivity extends ListActivity<CarOrDriverViolationYearInfo> {
    private CarIllegalInfo carIllegalInfo;

    private GetCarOrDriverViolationYearRequest request;

    @Override
    public void create() {
        super.create();
        setTitle("违法查询");
        setCanBack(true);

        listView.setEmptyView(emptyView);

        request = new GetCarOrDriverViolationYearRequest(this);

        // The type extra defaults to CTYPE_CAR. For CTYPE_DRIVER only the radio labels change;
        // ctype carries the choice in the request.
        request.ctype = getIntent().getIntExtra("type", GetCarOrDriverViolationYearRequest.CTYPE_CAR);
        if (request.ctype == GetCarOrDriverViolationYearRequest.CTYPE_DRIVER) {
            ((RadioButton) findViewById(R.id.lllegal_query_year_dealNot)).setText("未缴纳");
            ((RadioButton) findViewById(R.id.lllegal_query_year_dealOk)).setText("已缴纳");
        }
        request.year = DateTools.getNowYear();
        request.isdeal = GetCarOrDriverViolationYearRequest.DEAL_NOT;

        // The id comes from the serialized CarIllegalInfo when one is passed; otherwise it comes
        // from the int extra id, which defaults to 0.
        Serializable s = getIntent().getSerializableExtra("object");
        if (s != null) {
            carIllegalInfo = (CarIllegalInfo) s;
            request.id = carIllegalInfo.Id;
            loadData(true);
        } else {
            request.id = getIntent().getIntExtra("id", 0);
            loadData(true);
        }
    }

    @Event(R.id.lllegal_query_year_dealOk)
    private void dealOkClick(View view) {
        // Switching the filter keeps year, type and id, changes only isdeal, then starts a fresh
        // load.
        request.isdeal = GetCarOrDriverViolationYearRequest.DEAL_YES;

        clearData();
        loadData(true);
    }

    @Event(R.id.lllegal_query_year_dealNot)
    private void dealNotClick(View view) {
        request.isdeal = GetCarOrDriverViolationYearRequest.DEAL_NOT;

        clearData();
        loadData(true);
    }

    private void setYearSpinner() {
    }

    /**
     * Nulls both dataList and adapter after clearing, so the next setListViewData builds a new
     * list and adapter and sets them on listView again. When dataList is already null, nothing is
     * done.
     */
    private void clearData() {
        if (dataList != null) {
            dataList.clear();
            adapter.notifyDataSetChanged();
            dataList = null;
            adapter = null;
        }
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);

        // Set after the base call, so the request carries the page number that call leaves in
        // nowPage.
        request.pageindex = nowPage;

        HttpRequest.getCarOrDriverViolationInfoByYear(request, new HttpResponse<GetCarOrDriverViolationYearResponse>(GetCarOrDriverViolationYearResponse.class) {
            @Override
            public void success(GetCarOrDriverViolationYearResponse response) {
                if (response.isSuccess()) {
                    // The read count is updated before results are handed on; a failed response
                    // only shows its message and leaves the list unchanged.
                    MainApplication.getInstance().updateReadCount();
                    loadDataComplete(response.results);
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String error) {
                showToast(error);
            }
        });
    }

    @Override
    protected void setListViewData(List<CarOrDriverViolationYearInfo> data) {
        if (dataList == null)
            dataList = new ArrayList<>();

        // Page 1 replaces the list and later pages append. For example, page 1 with 10 rows
        // followed by page 2 with 10 rows gives 20 rows.
        if (nowPage == 1)
            dataList.clear();

        dataList.addAll(data);

        if (adapter == null) {
            adapter = new IllegalQueryYearAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lllegal_query_year;
    }
}
