/*
 * Wraps a no-title dialog that lists recommended questions, with submit and close buttons. The
 * caller fills the list and sets both listeners; neither button closes the dialog on its own, so
 * the listeners must call dismiss.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.ixvitro.simplelib.tools.PlatformTools;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.MessageInfo;
import zzy.handan.trafficpolice.ui.adapter.RecommendQuestionAdapter;

public class RecommendQuestionDialog {

    private Context context;
    private Dialog dialog;
    private ListView listView;
    private Button btnSubmit;
    private Button btnClose;

    public RecommendQuestionDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialog_noTitle_default_style);

        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_question_recommend, null);
        dialog.setContentView(view);
        // The context must be an Activity, or this cast throws.
        int screenWidth = PlatformTools.getScreenWidth((Activity) context);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The dialog width is the screen width minus 20 px; only the width is changed.
        params.width = screenWidth - 20;
        window.setAttributes(params);

        listView = (ListView)view.findViewById(R.id.listView);
        btnSubmit = (Button)view.findViewById(R.id.btnSubmit);
        btnClose = (Button)view.findViewById(R.id.btnClose);

    }

    public void setViewAdapter(List<MessageInfo> questions) {
        // Each call builds a new adapter, which replaces the rows shown before.
        listView.setAdapter(new RecommendQuestionAdapter(context, questions));
    }

    public void setSubmitListener(View.OnClickListener listener) {
        // Handlers are attached to buttons that already exist, so these setters work before or
        // after show.
        btnSubmit.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        btnClose.setOnClickListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

}
