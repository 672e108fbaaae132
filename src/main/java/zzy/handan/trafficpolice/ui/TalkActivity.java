/*
 * Chat screen backed by one growing list, talkContents, which TalkAdapter displays. Every new row,
 * local or from the server, goes through setupListview, which appends it and scrolls to the end.
 * create seeds a greeting row. send validates the input, adds the user's own row right away, then
 * submits it. The server's reply rows are relabeled with the police display name before they are
 * appended. getTalkList converts history records into question and answer pairs through
 * addHistoryContent.
 */
package zzy.handan.trafficpolice.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.StrTools;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.TalkInfo;
import zzy.handan.trafficpolice.model.TalkRes;
import zzy.handan.trafficpolice.model.UserInfo;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.request.TalkRequest;
import zzy.handan.trafficpolice.model.response.GetTalkListResponse;
import zzy.handan.trafficpolice.model.response.TalkResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.TalkAdapter;

public class TalkActivity extends RootActivity {

    @Override
    public int setContentView() {
        return R.layout.activity_talk;
    }

    @ViewInject(R.id.talk_listview)
    private ListView listview;

    @ViewInject(R.id.talk_edit)
    private EditText inputEdit;


    @Override
    public void create() {
        // The keyboard's send action triggers send. Returning false leaves the event unconsumed.
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    send();
                }
                return false;
            }
        });

        // The list and adapter must exist before addPoliceContent, because it appends through
        // setupListview.
        talkContents = new ArrayList<>();
        talkAdapter = new TalkAdapter(TalkActivity.this, talkContents);
        listview.setAdapter(talkAdapter);

        addPoliceContent("您好，欢迎来到邯郸交警，我会竭尽全力为您解决问题，希望您能多多和我沟通交流......");
    }

    private void getTalkList() {
        showProgressDialog();
        HttpRequest.getTalkList(new BaseRequest(TalkActivity.this), new HttpResponse<GetTalkListResponse>(GetTalkListResponse.class) {
            @Override
            public void success(GetTalkListResponse response) {
                if (response.isSuccess()) {
                    addHistoryContent(response.results);
                }
                dismissProgressDialog();
            }

            @Override
            public void error(String message) {
                dismissProgressDialog();
                showToast(message);
            }
        });
    }

    private void addHistoryContent(List<TalkInfo> list) {
        // Each history record becomes two rows: the user's question, then the police answer, both
        // with the record's date. For example, 3 records give 6 rows in the order Q1, A1, Q2, A2,
        // Q3, A3.
        if (list != null && list.size() > 0) {
            List<TalkRes> dataList = new ArrayList<>();
            for (TalkInfo info : list) {
                TalkRes question = new TalkRes();
                question.isSelf = true;
                question.content = info.MesContent;
                question.datetime = info.date;
                UserInfo userInfo = ((MainApplication) getApplication()).userInfo;
                // Without a logged-in user, question rows are left without a name, unlike
                // addSelfContent, which uses an anonymous label.
                if (userInfo != null) {
                    question.name = userInfo.uname;
                    question.imgpath = userInfo.imgpath;
                }
                dataList.add(question);

                TalkRes answer = new TalkRes();
                answer.isSelf = false;
                answer.content = info.MesAnswer;
                answer.datetime = info.date;
                answer.name = "邯郸交警";
                dataList.add(answer);
            }
            setupListview(dataList);
        }
    }

    private void send() {
        String s = inputEdit.getText().toString();
        if (StrTools.isEmpty(s)) {
            showToast("请输入内容");
            return;
        }
        // The input must be 1 to 30 characters long, so a 31-character message is rejected with a
        // toast.
        if (s.length() > 30) {
            showToast("输入内容过长");
            return;
        }

        // The user's row appears before the server replies. The input is cleared whatever the
        // outcome of the request.
        addSelfContent(s);

        submit(s);
        inputEdit.setText("");
    }

    private void addSelfContent(String s) {
        TalkRes res = new TalkRes();
        res.isSelf = true;
        res.content = s;
        res.datetime = DateTools.getShowShortTime(new Date());
        UserInfo userInfo = ((MainApplication) getApplication()).userInfo;
        if (userInfo != null) {
            res.name = userInfo.uname;
            res.imgpath = userInfo.imgpath;
        } else {
            res.name = "匿名用户";
        }

        List<TalkRes> list = new ArrayList<>();
        list.add(res);

        setupListview(list);
    }

    private void addPoliceContent(String s) {
        TalkRes res = new TalkRes();
        res.isSelf = false;
        res.content = s;
        res.datetime = DateTools.getShowShortTime(new Date());
        res.name = "邯郸交警";
        List<TalkRes> list = new ArrayList<>();
        list.add(res);
        setupListview(list);
    }

    private void submit(String content) {
        TalkRequest request = new TalkRequest(TalkActivity.this);
        request.content = content;
        // The uid is always sent as "0".
        request.uid = "0";
        showProgressDialog();
        HttpRequest.talk(request, new HttpResponse<TalkResponse>(TalkResponse.class) {
            @Override
            public void success(TalkResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    // Every reply row is given the police display name before it is appended.
                    for (TalkRes res : response.results) {
                        res.name = "邯郸交警";
                    }
                    setupListview(response.results);
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String message) {
                dismissProgressDialog();
                showToast(message);
            }
        });
    }

    private void setupListview(List<TalkRes> list) {
        // A null or empty list is ignored. Otherwise the rows are appended and the selection moves
        // to the new end, scrolling to the latest message.
        if (list != null && list.size() > 0) {
            talkContents.addAll(list);
            talkAdapter.notifyDataSetChanged();
            listview.setSelection(talkContents.size());
        }
    }

    @Event(R.id.talk_close)
    private void closeClick(View view) {
        finish();
    }

    /**
     * Only grows. Every shown path adds rows, and none removes them.
     */
    private List<TalkRes> talkContents;
    private TalkAdapter talkAdapter;

}
