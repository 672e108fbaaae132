/*
 * Pages through messages, titled as the captain inbox history or the feedback history depending on
 * the type extra. create() fills one GetMessageRequest and loads. Each loadData call copies
 * nowPage into the request, and successful results go to loadDataComplete before the read count is
 * updated.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.MessageInfo;
import zzy.handan.trafficpolice.model.request.GetMessageRequest;
import zzy.handan.trafficpolice.model.response.MessageResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.ui.adapter.CaptainInboxHistoryAdapter;

public class InboxFeedbackHistoryActivity extends ListActivity<MessageInfo> {
    private GetMessageRequest getMessageRequest;

    @Override
    public void create() {
        super.create();
        setCanBack(true);

        getMessageRequest = new GetMessageRequest(this);

        getMessageRequest.pageindex = 1;
        // type defaults to 0 and is sent as ctype. Only TYPE_CAPTAIN_INBOX gets the inbox title;
        // every other value gets the feedback title.
        getMessageRequest.ctype = getIntent().getIntExtra("type", 0);

        if (getMessageRequest.ctype == GetMessageRequest.TYPE_CAPTAIN_INBOX)
            setTitle("历史信箱");
        else
            setTitle("历史反馈");

        loadData(true);
    }

    @Override
    protected void loadData(boolean isRefresh) {
        super.loadData(isRefresh);

        // Replaces the pageindex of 1 set in create() with the page that the base loadData call
        // leaves in nowPage.
        getMessageRequest.pageindex = nowPage;

        HttpRequest.getMsg(getMessageRequest, new HttpResponse<MessageResponse>(MessageResponse.class) {
            @Override
            public void success(MessageResponse response) {
                if (response.isSuccess()) {
                    loadDataComplete(response.results);
                    MainApplication.getInstance().updateReadCount();
                } else
                    showToast(response.msg);
            }

            @Override
            public void error(String error) {
                showToast(error);
            }
        });
    }

    @Override
    protected void setListViewData(List data) {
        // Each call appends to dataList without clearing it for page 1. The adapter is built once
        // on the first data, and later pages only notify it.
        if (dataList == null)
            dataList = new ArrayList<>();

        dataList.addAll(data);

        if (adapter == null) {
            adapter = new CaptainInboxHistoryAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_captain_inbox_history;
    }

}
