/*
 * Lists common-question messages fetched page by page from the server. A search box writes its
 * text into the shared request and reloads from the first page. The page to fetch comes from the
 * base class's nowPage, and the rows pile up in dataList behind one adapter.
 */
package zzy.handan.trafficpolice.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.MessageInfo;
import zzy.handan.trafficpolice.model.request.GetCommonQuestionRequest;
import zzy.handan.trafficpolice.model.response.MessageResponse;
import zzy.handan.trafficpolice.ui.adapter.CommonQuestionAdapter;

/**
 * 常见问题
 */
public class CommonQuestionActivity extends ListActivity<MessageInfo> {

    private GetCommonQuestionRequest commonQuestionRequest;

    @ViewInject(R.id.common_question_search)
    private EditText searchEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_question;
    }

    @Override
    public void create() {
        super.create();

        setCanBack(true);

        //Common Question
        commonQuestionRequest = new GetCommonQuestionRequest(this);
        // This starting value is overwritten with nowPage on every loadData call.
        commonQuestionRequest.pageindex = 1;

        setTitle("常见问题");
        loadData(true);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The search text stays on the shared request, so later pages keep the same
                    // filter; a cleared box sends an empty string.
                    commonQuestionRequest.search = searchEdit.getText().toString();
                    loadData(true);
                }

                // Returning false means the editor's default handling of the search action still
                // runs.
                return false;
            }
        });
    }

    @Override
    protected void itemClickEvent(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    protected void loadData(boolean isFrist) {
        super.loadData(isFrist);

        // The page number is taken from the base class's nowPage after super.loadData has run.
        commonQuestionRequest.pageindex = nowPage;

        HttpRequest.getCommonQuestion(commonQuestionRequest, new HttpResponse<MessageResponse>(MessageResponse.class) {
            @Override
            public void success(MessageResponse response) {
                if (response.isSuccess()) {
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

    /**
     * dataList is never cleared in this method, so each page, and each new search, is appended to
     * what the base class already holds.
     */
    @Override
    protected void setListViewData(List list) {
        if (dataList == null)
            dataList = new ArrayList<MessageInfo>();

        dataList.addAll(list);

        // The adapter is created once and afterwards only notified, because it wraps the same
        // dataList instance.
        if (adapter == null) {
            adapter = new CommonQuestionAdapter(this, dataList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
