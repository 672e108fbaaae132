/*
 * Runs the police-public interaction screen, which doubles as a feedback screen when the launching
 * intent's type extra is nonzero. One PublishMessageRequest is shared by every step: the category
 * icons set its ctype, picture uploads add URLs to imgUrls that setImageBody copies into its three
 * image fields, and the commit button sends it with the typed text. Alongside, a paged list of
 * common questions is fetched through one reused GetCommonQuestionRequest. A search restarts it at
 * page 1, and each time the scroll view reports it reached the bottom it advances a page. A
 * successful send clears the text, thumbnails, URL list and request image fields.
 */
package zzy.handan.trafficpolice.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.PermissionTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.tools.WidgetTools;
import com.ixvitro.simplelib.widget.NoScrollListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.MessageInfo;
import zzy.handan.trafficpolice.model.request.GetCommonQuestionRequest;
import zzy.handan.trafficpolice.model.request.PublishMessageRequest;
import zzy.handan.trafficpolice.model.request.UploadFileRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.MessageResponse;
import zzy.handan.trafficpolice.model.response.UploadFileResponse;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.CommonQuestionShortAdapter;
import zzy.handan.trafficpolice.ui.widget.CaptainDialog;
import zzy.handan.trafficpolice.ui.widget.LoadScrollView;
import zzy.handan.trafficpolice.ui.widget.RecommendQuestionDialog;

/*
 * 警民互动
 */
public class PolicePeopleConnActivity extends RootActivity{
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.common_question_image)
    private ImageView common_question_image;
    @ViewInject(R.id.common_question_pointer_image)
    private ImageView common_question_pointer_image;
    @ViewInject(R.id.query_question_image)
    private ImageView query_question_image;
    @ViewInject(R.id.query_question_pointer_image)
    private ImageView query_question_pointer_image;
    @ViewInject(R.id.yewu_question_image)
    private ImageView yewu_question_image;
    @ViewInject(R.id.yewu_question_pointer_image)
    private ImageView yewu_question_pointer_image;
    @ViewInject(R.id.feedback_question_image)
    private ImageView feedback_question_image;
    @ViewInject(R.id.feedback_question_pointer_image)
    private ImageView feedback_question_pointer_image;

    @ViewInject(R.id.captain_inbox_scrollView)
    private LoadScrollView scrollView;
    @ViewInject(R.id.captain_inbox_edit)
    private EditText editText;
    @ViewInject(R.id.captain_inbox_rabioLayout)
    private RadioGroup radioGroupLayout;
    @ViewInject(R.id.captain_inbox_imgLayout)
	private LinearLayout imgLayout;

    @ViewInject(R.id.moreText)
    private TextView moreText;
    @ViewInject(R.id.home_searchEdit)
    private EditText searchEdit;
    @ViewInject(R.id.progressbar)
    private ProgressBar progressBar;
    @ViewInject(R.id.listView)
    private NoScrollListView listView;
    /**
     * Rows backing the question adapter. A first-page load replaces it and load-more extends it,
     * so it stays null until a first page returns results.
     */
    private List<MessageInfo> messageInfos;
	/**
     * 常见问题提问，查询问题
     */
    private PublishMessageRequest publishMessageRequest;
    /**
     * Server URLs of uploaded pictures, in the order they were added, matching the thumbnails in
     * imgLayout. The picker refuses a fourth, and only the first three reach the request.
     */
    private List<String> imgUrls;
    /**
     * Request code passed with the camera permission request in addPictureClick.
     */
    public static final int REQUEST_PERMISSION = 34;
	@Override
	public void create() {
        // A missing extra counts as 0, the interaction mode. Any other value selects the feedback
        // wording, hides the radio group and shows the label in its place.
        int type = getIntent().getIntExtra("type",0);
        if(type == 0){
            titleText.setText("警民互动");
            moreText.setText("历史信箱");
        }else{
            titleText.setText("问题反馈");
            moreText.setText("历史");
            radioGroupLayout.setVisibility(View.GONE);
            findViewById(R.id.captain_inbox_label).setVisibility(View.VISIBLE);
        }

        imgUrls = new ArrayList<>();
        publishMessageRequest = new PublishMessageRequest(this);
        // The category starts as the launching type. Before any icon is tapped, a feedback screen
        // sends its own type value and an interaction screen sends 0.
        publishMessageRequest.ctype = type;
        setInterActiveSelectView();
        commonQuestionRequest = new GetCommonQuestionRequest(this);
        // Loads page 1 straight away with whatever the search box holds.
        loadCommonQuestion(false);
        setLoadMore();
        setSearchEdit();
		emptyView = getLayoutInflater().inflate(R.layout.layout_empty, null);
	}
    /**
     * Each of the four category icons clears every pointer and then shows its own, so exactly one
     * pointer is visible after a tap. Each also writes its code to the shared request: 0, 3, 4 or
     * 5 in the order wired here.
     */
    private void setInterActiveSelectView(){
        common_question_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAll();
                publishMessageRequest.ctype=0;
                common_question_pointer_image.setVisibility(View.VISIBLE);
            }
        });
        query_question_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAll();
                publishMessageRequest.ctype=3;
                query_question_pointer_image.setVisibility(View.VISIBLE);
            }
        });
        yewu_question_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAll();
                publishMessageRequest.ctype=4;
                yewu_question_pointer_image.setVisibility(View.VISIBLE);
            }
        });
        feedback_question_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unSelectAll();
                publishMessageRequest.ctype=5;
                feedback_question_pointer_image.setVisibility(View.VISIBLE);
            }
        });
    }

    private void unSelectAll(){
        common_question_pointer_image.setVisibility(View.GONE);
        query_question_pointer_image.setVisibility(View.GONE);
        yewu_question_pointer_image.setVisibility(View.GONE);
        feedback_question_pointer_image.setVisibility(View.GONE);
    }

    private GetCommonQuestionRequest commonQuestionRequest;
    /**
     * The page index is kept on the shared request. The first call and each search set it to 1,
     * and each scroll-over adds one, so after two scroll-overs page 3 is requested. The search
     * text is reread on every call, so paging continues with whatever the box holds now.
     */
    private void loadCommonQuestion(final boolean isLoadMore){
        if(isLoadMore) commonQuestionRequest.pageindex ++;
        else commonQuestionRequest.pageindex = 1;
        commonQuestionRequest.search = searchEdit.getText().toString();
        HttpRequest.getCommonQuestion(commonQuestionRequest,new HttpResponse<MessageResponse>(MessageResponse.class) {
            @Override
            public void success(MessageResponse response) {
                progressBar.setVisibility(View.GONE);
                if(response.isSuccess()){
                    // An empty or missing page marks the scroll view as done. The toast only
                    // appears for a first page, so reaching the end of paging stays silent.
                    if(response.results == null || response.results.isEmpty()){
                        scrollView.setIsScrollDone(true);
                        if(!isLoadMore) showToast("暂无相应数据");
                    }else if(isLoadMore){
                        // Load-more appends to the existing list and refreshes the current
                        // adapter.
                        messageInfos.addAll(response.results);
                        commonQuestionShortAdapter.notifyDataSetChanged();
                        scrollView.setIsScrollDone(false);
                    }else{
                        // A first page replaces the list and builds a fresh adapter, which also
                        // makes the list visible again after a search hid it.
                        messageInfos = response.results;
                        scrollView.setIsScrollDone(false);
                        commonQuestionShortAdapter = new CommonQuestionShortAdapter(PolicePeopleConnActivity.this,messageInfos);
                        listView.setAdapter(commonQuestionShortAdapter);
                        listView.setVisibility(View.VISIBLE);
                    }
                }else showToast(response.msg);
            }
            @Override
            public void error(String msg) {
                // The progress bar is hidden on both outcomes, since a search shows it before
                // calling.
                progressBar.setVisibility(View.GONE);
                showToast(msg);
            }
        });
    }


    @Event(R.id.tv_title_back)
    private void backClick(View v) { this.finish();   }

    private CommonQuestionShortAdapter commonQuestionShortAdapter;

    @Event(R.id.moreText)
    private void moreClick(View v){
        if("历史信箱".equals(moreText.getText().toString())){
            Intent intent = new Intent();
            // Passes the category currently on the request, so a tapped icon changes which history
            // is opened.
            intent.putExtra("type", publishMessageRequest.ctype);
            AppTools.jumpActivity(this,InboxFeedbackHistoryActivity.class, intent);
        }else{
            Intent intent = new Intent();
            intent.putExtra("type", publishMessageRequest.ctype);
            AppTools.jumpActivity(this,InboxFeedbackHistoryActivity.class, intent);
        }
    }

    @Event(R.id.captain_inbox_btnCommit)
    private void btnCommitClick(View v){
        // Only the emptiness check guards the send, so pictures are optional.
        String message = editText.getText().toString();
        if(StrTools.isEmpty(message)){
            showToast("请输入意见或建议");
            return;
        }
        submitMessage(message);
    }

    private void getCommonQuestionRecommend(final String message){
        showProgressDialog();
        GetCommonQuestionRequest request = new GetCommonQuestionRequest(this);
        request.search = message;
        HttpRequest.getCommonQuestionRecommend(request,new HttpResponse<MessageResponse>(MessageResponse.class) {
            @Override
            public void success(MessageResponse response) {
                dismissProgressDialog();
                if(response.isSuccess() && response.results != null){
                    final RecommendQuestionDialog recommendQuestionDialog = new RecommendQuestionDialog(PolicePeopleConnActivity.this);
                    recommendQuestionDialog.setViewAdapter(response.results);
                    recommendQuestionDialog.setSubmitListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recommendQuestionDialog.dismiss();
                            submitMessage(message);
                        }
                    });
                    recommendQuestionDialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recommendQuestionDialog.dismiss();
                            editText.setText("");
                            imgLayout.removeAllViews();
                            imgUrls.clear();
                        }
                    });
                    recommendQuestionDialog.show();
                }else{
                    submitMessage(message);
                }
            }
            @Override
            public void error(String msg) {
                dismissProgressDialog();
                showToast(msg);
                submitMessage(message);
            }
        });
    }

    /**
     * The message and image fields are written onto the shared request before it is sent. On
     * success a dialog is shown and the text box, thumbnails, URL list and request image fields
     * are all reset, so the next send starts from nothing. On failure everything is kept for
     * another try.
     */
    private void submitMessage(String message){
        publishMessageRequest.message = message;
        setImageBody();
        showProgressDialog();
        HttpRequest.publishMsg(publishMessageRequest,new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                if(response.isSuccess()){
                    CaptainDialog dialog = new CaptainDialog(PolicePeopleConnActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    editText.setText("");
                    imgLayout.removeAllViews();
                    imgUrls.clear();
                    // The sent URLs are dropped from the request along with the thumbnails.
                    clearRequestImageUrls();
                }else{
                    showToast(response.msg);
                }
            }
            @Override
            public void error(String msg) {
                dismissProgressDialog();
                showToast(msg);
            }
        });
    }

    /**
     * List order maps onto img1..img3. Entries past the third are ignored. The three fields are
     * cleared first, so a slot with no image never keeps a URL from an earlier send.
     */
    private void setImageBody(){
        clearRequestImageUrls();
        if(imgUrls == null || imgUrls.isEmpty()) return;
        // With two URLs, img1 and img2 take them and img3 keeps the empty string from the clearing
        // step.
        for(int index = 0; index < imgUrls.size(); index++){
            switch (index){
                case 0:
                    publishMessageRequest.img1 = imgUrls.get(index);
                    break;
                case 1:
                    publishMessageRequest.img2 = imgUrls.get(index);
                    break;
                case 2:
                    publishMessageRequest.img3 = imgUrls.get(index);
                    break;
            }
        }
    }
    /**
     * Resets the three image fields to empty strings rather than null.
     */
    private void clearRequestImageUrls(){
        publishMessageRequest.img1 = "";
        publishMessageRequest.img2 = "";
        publishMessageRequest.img3 = "";
    }
    @Event(R.id.captain_inbox_btnAddImg)
    private void addPictureClick(View v){
        // On Android 6 and later without camera permission, this tap only requests it and opens
        // nothing. Below that version the permission check is skipped.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && !PermissionTools.hasPermission(this, Manifest.permission.CAMERA)){
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }else{
            // The limit of three matches the three image slots on the request.
            if(imgUrls != null && imgUrls.size() == 3){
                showToast("最多可上传3张图片");
            }else{
                showPictureDialog();
            }
        }
    }

    @Override
    public void selectPictureDone(String picturePath) {
        super.selectPictureDone(picturePath);
        showProgressDialog();
        // Source and destination paths are the same, so the compressed file is written over the
        // picked one. That file is then uploaded with upload type 1.
        ImageTools.compressImage(picturePath,picturePath,new ImageTools.CompressImageCallback() {
            @Override
            public void compressDone(String savePath) {
                dismissProgressDialog();
                UploadFileRequest request = new UploadFileRequest(PolicePeopleConnActivity.this);
                request.ctype = 1;
                request.strimg = new File(savePath);
                showProgressDialog();
                HttpRequest.uploadFile(request, new HttpResponse<UploadFileResponse>(UploadFileResponse.class) {
                    @Override
                    public void success(UploadFileResponse response) {
                        dismissProgressDialog();
                        if(response.isSuccess()){
                            // The first result's URL becomes a thumbnail and a list entry.
                            uploadDone(response.results.get(0).url);
                        }else showToast(response.msg);
                    }
                    @Override
                    public void error(String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                    }
                });
            }
        });
    }

    private void uploadDone(String url) {
        final View view = getLayoutInflater().inflate(R.layout.item_img, null);
        final ImageView imgView = (ImageView) view.findViewById(R.id.image);
        x.image().bind(imgView, url);
        // The URL stored as the tag lets the close button remove the same entry later. Since
        // getTag returns Object, remove(Object) is called, which drops the first equal string
        // rather than an index.
        imgView.setTag(url);
        view.findViewById(R.id.image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgLayout.removeView(view);
                imgUrls.remove(imgView.getTag());
            }
        });
        WidgetTools.setWidgetMargin(view, 10, 0, 10, 0, 200, 200);
        imgLayout.addView(view);
        // The URL is appended after the view is added, keeping the list in thumbnail order.
        imgUrls.add(url);
    }

    private void setLoadMore(){
        scrollView.setOnScrollListener(new LoadScrollView.OnScrollListener() {
            @Override
            public void scrollOver() {
                loadCommonQuestion(true);
            }
        });
    }
    private void setSearchEdit(){
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action reloads: it hides the list and shows the
                // progress bar until page 1 returns. Returning false leaves the event unconsumed.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    PlatformTools.toggleInputMethod(PolicePeopleConnActivity.this);
                    progressBar.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    loadCommonQuestion(false);
                }
                return false;
            }
        });
    }
	@Override
	public int setContentView() {
		return R.layout.activity_police_people_interactive;
	}

}
