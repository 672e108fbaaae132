/*
 * Shows a road accident review application as an editable form for a new filing. Given a record
 * id, it instead loads the saved record and shows it with controls that depend on its StateInt.
 * Loaded fields fill the views, uploads write returned URLs into the single RoadAccidentConfirm in
 * mRoadAccidentConfirm, and inputCheck copies the form back into it before
 * roadAccidentConfirmApply sends it. Picture taps store a target code in mFileRequest.imagetype,
 * and the asynchronous upload reads that code to choose which record field and view receive the
 * URL. Legal documents still awaiting a signature are downloaded, signed in a dialog, merged into
 * one bitmap and uploaded, with nowSignType carrying which document is signed across those steps.
 * init must run after any state-based hiding of buttons, because the evidence grid and
 * isNotEditImage read their visibility.
 */
package zzy.handan.trafficpolice.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.autonavi.amap.mapcore.FileUtil;
import com.ta.utdid2.android.utils.StringUtils;
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.FileTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.widget.NoScrollGridView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.RoadAccidentConfirm;
import zzy.handan.trafficpolice.model.request.RoadAccidentConfirmCancelRequest;
import zzy.handan.trafficpolice.model.request.RoadAccidentConfirmCheckRequest;
import zzy.handan.trafficpolice.model.request.RoadAccidentConfirmDetailRequest;
import zzy.handan.trafficpolice.model.request.RoadAccidentConfirmMarkRequest;
import zzy.handan.trafficpolice.model.request.UploadFileRequest;
import zzy.handan.trafficpolice.model.request.UploadIllegalBookImage;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.RoadAccidentConfirmResponse;
import zzy.handan.trafficpolice.model.response.UploadFileResponse;
import zzy.handan.trafficpolice.model.response.UploadIllegalFileResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.GridImageAdapter;
import zzy.handan.trafficpolice.ui.widget.UserSignDrawDialog;
import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * 道路交通事故复核申请详情界面
 */
public class RoadAccidentConfirmApplyDetailActivity extends RootActivity {

    /**
     * setViewData hides this same view id for every loaded record, so the text that
     * setAcceptViewData later puts here is set on a hidden view.
     */
    @ViewInject(R.id.road_accident_confirm_text)
    private TextView hintTextView;
    /**
     * Filled either from the intent's check request as 第N号 or from the loaded Certificate;
     * inputCheck reads it back into Certificate and rejects it when empty.
     */
    @ViewInject(R.id.road_accident_confirm_numberEdit)
    private EditText numberEdit;
    /**
     * Loading checks the death button only for AccidentType 1 and the money button for any other
     * value; inputCheck writes back 1 for death and 2 otherwise.
     */
    @ViewInject(R.id.road_accident_confirm_deathRadioButton)
    private RadioButton deathRadioButton;
    @ViewInject(R.id.road_accident_confirm_moneyRadioButton)
    private RadioButton moneyRadioButton;
    @ViewInject(R.id.road_accident_confirm_nameEdit)
    private EditText nameEdit;
    @ViewInject(R.id.road_accident_confirm_phoneEdit)
    private EditText phoneEdit;
    @ViewInject(R.id.road_accident_confirm_idNumberEdit)
    private EditText idNumberEdit;
    /**
     * Loading checks the men button only for Sex 1; inputCheck stores 1 when it is checked and 2
     * otherwise.
     */
    @ViewInject(R.id.road_accident_confirm_menRadioButton)
    private RadioButton menRadioButton;
    @ViewInject(R.id.road_accident_confirm_womenRadioButton)
    private RadioButton womenRadioButton;
    @ViewInject(R.id.road_accident_confirm_ageEdit)
    private EditText ageEdit;
    @ViewInject(R.id.road_accident_confirm_addressEdit)
    private EditText addressEdit;

    /**
     * ApplyerType 1 checks the self button; any other loaded value checks the delegate button and
     * shows the delegate layout with its fields.
     */
    @ViewInject(R.id.road_accident_confirm_selfApplyRadioButton)
    private RadioButton selfApplyRadioButton;
    @ViewInject(R.id.road_accident_confirm_delegateApplyRadioButton)
    private RadioButton delegateApplyRadioButton;

    /**
     * Shown and hidden by the two applicant radio click handlers; its fields are only read and
     * validated when ApplyerType is 2.
     */
    @ViewInject(R.id.road_accident_confirm_delegateApplyLayout)
    private LinearLayout delegateApplyLayout;
    @ViewInject(R.id.road_accident_confirm_delegatePersonNameEdit)
    private EditText delegateNameEdit;
    @ViewInject(R.id.road_accident_confirm_delegatePhoneEdit)
    private EditText delegatePhoneEdit;
    @ViewInject(R.id.road_accident_confirm_delegateIDNumberEdit)
    private EditText delegateIDNumberEdit;

    /**
     * Displays imgUrls through GridImageAdapter; a null entry in that list is the add-photo slot.
     */
    @ViewInject(R.id.road_accident_confirm_gridView)
    private NoScrollGridView mGridView;

    /**
     * Each document image is bound to a record URL through x.image().bind, and taps on them go to
     * imagesClick.
     */
    @ViewInject(R.id.road_accident_confirm_applyDataImage)
    private ImageView applyDataImage;
    @ViewInject(R.id.road_accident_confirm_verifyBookImage)
    private ImageView verifyBookImage;
    @ViewInject(R.id.road_accident_confirm_hukouBookImage)
    private ImageView hukouBookImage;
    @ViewInject(R.id.road_accident_confirm_delegateBookImage)
    private ImageView delegateBookImage;
    @ViewInject(R.id.road_accident_confirm_selfIdHeadImage)
    private ImageView selfIdHeadImage;
    @ViewInject(R.id.road_accident_confirm_cancelBookImage)
    private ImageView cancelBookImage;

    /**
     * Made visible only by setCancelViewData, which runs for states 0, 1, 3, 4 and 5.
     */
    @ViewInject(R.id.road_accident_confirm_cancelBookLayout)
    private LinearLayout cancelBookLayout;
    /**
     * Its visibility and the submit button's together decide isNotEditImage, so hiding both
     * switches the screen to view-only handling.
     */
    @ViewInject(R.id.road_accident_confirm_cancelButton)
    private Button cancelButton;
    @ViewInject(R.id.road_accident_confirm_submitButton)
    private Button submitButton;

    /**
     * Shown by setAcceptViewData only when AcceptedDecide is non-zero.
     */
    @ViewInject(R.id.road_accident_confirm_decideLayout)
    private LinearLayout decideLayout;

    @ViewInject(R.id.road_accident_confirm_acceptDecideEdit)
    private EditText acceptDecideEdit;

    @ViewInject(R.id.road_accident_confirm_decideTimeEdit)
    private EditText acceptDecideTimeEdit;

    @ViewInject(R.id.road_accident_confirm_legalBookImage)
    private ImageView legalImage;

    /**
     * Shown by setConclusionViewData for every StateInt except 5.
     */
    @ViewInject(R.id.road_accident_conclusion_layout)
    private LinearLayout conclusionLayout;

    @ViewInject(R.id.road_accident_confirm_conclusionEdit)
    private EditText conclusionEdit;
    @ViewInject(R.id.road_accident_confirm_conclusionTimeEdit)
    private EditText conclusionTimeEdit;
    @ViewInject(R.id.road_accident_confirm_conclusionLegalBookImage)
    private ImageView conclusionLegalBookImage;

    /**
     * In view-only mode these layouts are hidden when the record has no evidence images or no
     * video respectively.
     */
    @ViewInject(R.id.road_accident_evidenceImage_layout)
    private LinearLayout evidenceImageLayout;
    @ViewInject(R.id.road_accident_evidenceVideo_layout)
    private LinearLayout evidenceVideoLayout;

    /**
     * videoImage opens the capture choice in videoClick; videoImageShow plays the uploaded video
     * once VideoMaterials is set.
     */
    @ViewInject(R.id.road_accident_confirm_videoImage)
    private ImageView videoImage;

    @ViewInject(R.id.road_accident_confirm_videoImageShow)
    private ImageView videoImageShow;

    /**
     * Codes stored in mFileRequest.imagetype before a picture is chosen; when the upload returns,
     * uploadFile switches on the stored code to decide which record field and preview get the new
     * URL.
     */
    public static final int PICTURE_APPLY_DATA = 13;
    public static final int PICTURE_CONFIRM_BOOK = 14;
    public static final int PICTURE_HUKOU_BOOK = 15;
    public static final int PICTURE_PERSON_ID = 16;
    public static final int PICTURE_EVIDENCE_DATA = 17;
    /**
     * Set only by videoClick, which also replaces mFileRequest with a new request.
     */
    public static final int PICTURE_VIDEO = 18;
    public static final int PICTURE_DELEGATE_DATA = 19;
    public static final int PICTURE_LEGAL_BOOK = 20;
    public static final int PICTURE_CONFIRM_LEGAL_BOOK = 21;
    public static final int PICTURE_CANCEL_BOOK = 22;

    /**
     * Null until init or setViewData assigns it, and not set back to null afterwards; every
     * upload, submit, cancel and sign step reads or writes this one object.
     */
    private RoadAccidentConfirm mRoadAccidentConfirm;
    /**
     * Taken from the "object" intent extra; when present it supplies the certificate number here
     * and the two dates that init copies into the record.
     */
    private RoadAccidentConfirmCheckRequest roadAccidentConfirmCheckRequest;
    /**
     * Shared upload request whose imagetype is rewritten on each picture tap; it is built in
     * create, rebuilt in videoClick and created in uploadFile if still null.
     */
    private UploadFileRequest mFileRequest;
    /**
     * revocationbook is filled from the saved record in setCancelViewData or from a fresh upload,
     * and cancelClick refuses to send while it is empty.
     */
    private RoadAccidentConfirmCancelRequest confirmCancelRequest;

    /**
     * 0 (the default when the "id" extra is absent) means a new application with nothing to load.
     */
    private int objectID;
    /**
     * Set before every uploadFile request and cleared in both of its callbacks; the signature
     * upload does not touch it.
     */
    private boolean isUploading;//正在上传

    private GridImageAdapter mImageAdapter;

    /**
     * Evidence URLs in display order, with at most one null add slot; the slot is not added once
     * the list holds 10 entries.
     */
    private List<String> imgUrls;

    /**
     * The check request's certificate is shown first, so a loaded record's Certificate later
     * overwrites it. mFileRequest and confirmCancelRequest are built after init has already run
     * for a new form; this works because both are only used from taps and callbacks.
     */
    @Override
    public void create() {
        setCanBack(true);
        setTitle("道路交通事故复核申请");

        // The extra must be a RoadAccidentConfirmCheckRequest, since any other Serializable type
        // fails at the cast.
        Serializable serializable = getIntent().getSerializableExtra("object");
        if (serializable != null) {
            roadAccidentConfirmCheckRequest = (RoadAccidentConfirmCheckRequest) serializable;
            // For a certificate value of 123 this shows 第123号.
            numberEdit.setText("第" + roadAccidentConfirmCheckRequest.certificate + "号");
            nameEdit.requestFocus();
        }

        // A non-zero id loads the record asynchronously and init runs from the callback; otherwise
        // init runs at once on a blank record.
        objectID = getIntent().getIntExtra("id", 0);
        if (objectID != 0) {
            getDetailData();
        } else {
            init();
        }

        mFileRequest = new UploadFileRequest(this);
        confirmCancelRequest = new RoadAccidentConfirmCancelRequest(this);
    }

    /**
     * Fetches the saved application by objectID and hands the result to setViewData, or to init on
     * a network error, so the form is always initialised whichever way the call ends.
     */
    private void getDetailData() {
        showProgressDialog();

        RoadAccidentConfirmDetailRequest request = new RoadAccidentConfirmDetailRequest();
        request.AccidentReviewId = objectID;

        // Request signing: a 10-character random value from AppHelper, and key as the MD5 of that
        // value followed by a fixed suffix string. init signs the record the same way.
        request.rnd = AppHelper.getRandom(10);
        request.key = AppHelper.getMd5Value(request.rnd + "YOUR_API_SALT");

        // A missing stored uid becomes "0", and the same value is copied into userid.
        request.uid = BaseSaveTools.getStringConfig(this, "uid");
        request.uid = (request.uid == null) ? "0" : request.uid;
        request.userid = request.uid;

        HttpRequest.roadAccidentConfirmDetail(request,
                new HttpResponse<RoadAccidentConfirmResponse>(RoadAccidentConfirmResponse.class) {

                    @Override
                    public void success(RoadAccidentConfirmResponse response) {
                        dismissProgressDialog();
                        // A non-success response shows nothing but still runs init, through
                        // setViewData with no record, so the form holds a blank record.
                        setViewData(response.isSuccess() ? response.results : null);
                    }

                    // On error the form is still built, on a blank record with no title or state
                    // changes.
                    @Override
                    public void error(String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                        init();
                    }
                });
    }

    /**
     * With a null record only init runs. Otherwise the record is adopted, the views are filled,
     * and the StateInt switch decides which sections show and whether the form stays editable.
     */
    private void setViewData(RoadAccidentConfirm mRoadAccidentConfirm) {

        if (mRoadAccidentConfirm != null) {

            setTitle("道路交通事故复核详情");

            this.mRoadAccidentConfirm = mRoadAccidentConfirm;

            // These two values are written onto the record because later requests read them from
            // it: mark, cancel and signature uploads send AccidentReviewId, and a submit sends the
            // whole record including CType 2.
            this.mRoadAccidentConfirm.CType = 2;
            this.mRoadAccidentConfirm.AccidentReviewId = objectID;

            numberEdit.setText(this.mRoadAccidentConfirm.Certificate);
            if (this.mRoadAccidentConfirm.AccidentType == 1)//1为死亡
                deathRadioButton.setChecked(true);
            else
                moneyRadioButton.setChecked(true);
            nameEdit.setText(this.mRoadAccidentConfirm.ApplyerName);
            phoneEdit.setText(this.mRoadAccidentConfirm.Phone);

            idNumberEdit.setText(this.mRoadAccidentConfirm.IdCrad);
            if (this.mRoadAccidentConfirm.Sex == 1)
                menRadioButton.setChecked(true);
            else
                womenRadioButton.setChecked(true);

            // Age is shown as its decimal text, so a stored 0 appears as "0" rather than an empty
            // field.
            ageEdit.setText(String.valueOf(this.mRoadAccidentConfirm.Age));
            addressEdit.setText(this.mRoadAccidentConfirm.PresentAddress);

            if (this.mRoadAccidentConfirm.ApplyerType == 1)
                selfApplyRadioButton.setChecked(true);
            else {//委托申请
                delegateApplyRadioButton.setChecked(true);
                delegateApplyLayout.setVisibility(View.VISIBLE);
                delegateNameEdit.setText(this.mRoadAccidentConfirm.EntrustUName);
                delegatePhoneEdit.setText(this.mRoadAccidentConfirm.EntrustUPhone);
                delegateIDNumberEdit.setText(this.mRoadAccidentConfirm.EntrustUIdCard);
                // Delegate details and the entrustment book image are only filled when the
                // applicant type is not 1.
                x.image().bind(delegateBookImage, this.mRoadAccidentConfirm.EntrustBook);
            }

            //设置申请书面材料
            x.image().bind(applyDataImage, this.mRoadAccidentConfirm.ARMaterials);
            //事故认定书或事故证明
            x.image().bind(verifyBookImage, this.mRoadAccidentConfirm.ARBook);
            //户口簿
            x.image().bind(hukouBookImage, this.mRoadAccidentConfirm.Identification);
            //个人身份证半身照
            x.image().bind(selfIdHeadImage, this.mRoadAccidentConfirm.IDcardSBSZ);

            // Sample links for the required documents are hidden for any loaded record; this one
            // is hidden here and the others after the state switch.
            findViewById(R.id.road_accident_confirm_cancelBookExamLayout).setVisibility(View.GONE);

            // A non-empty video URL shows the play icon, which videoImageShowClick uses to play
            // it.
            if (!StrTools.isEmpty(this.mRoadAccidentConfirm.VideoMaterials)) {
                videoImageShow.setImageDrawable(getResources().getDrawable(R.drawable.img_player));
                videoImageShow.setVisibility(View.VISIBLE);
            }

            // States 0, 1, 3 and 4 keep the cancel button available. States 2 and 5 to 8 hide
            // submit and make the text fields and radios unfocusable and unclickable. For example,
            // state 7 shows the acceptance decision and the conclusion as read-only.
            switch (this.mRoadAccidentConfirm.StateInt) {
                case 0://申请中
                    setCancelViewData(true);
                    break;
                case 1://予以受理
                    setAcceptViewData();
                    setCancelViewData(true);
                    break;
                case 2://不予受理
                    setAcceptViewData();
                    //只看，不能做撤销操作
                    submitButton.setVisibility(View.GONE);
                    disableAllWidget();
                    break;
                case 3://无状态
                    setCancelViewData(true);
                    // Only this exact State label adds the acceptance decision for state 3.
                    if ("予以受理 无状态".equals(this.mRoadAccidentConfirm.State))
                        setAcceptViewData();
                    break;
                case 4://复核期间
                    setAcceptViewData();
                    setConclusionViewData();
                    setCancelViewData(true);
                    // During review the capture button is hidden, though an existing video stays
                    // playable through videoImageShow.
                    videoImage.setVisibility(View.GONE);
                    break;
                // This case has no break, so after hiding both buttons it also runs the read-only
                // steps of states 6 to 8; setConclusionViewData returns early for state 5.
                case 5://自行撤销
                    setCancelViewData(false);
                case 6://复核终止
                case 7://维持原认定
                case 8://责令重新调查认定
                    setAcceptViewData();
                    setConclusionViewData();
                    // The capture button is hidden only when a video exists; without one, init
                    // hides the whole video layout instead, because submit and cancel are hidden
                    // by then.
                    if (!StrTools.isEmpty(this.mRoadAccidentConfirm.VideoMaterials))
                        videoImage.setVisibility(View.GONE);
                    //只看，不能做撤销操作
                    submitButton.setVisibility(View.GONE);
                    disableAllWidget();
                    break;
            }

            // These sample links only make sense while filling in a new form, so they go for every
            // loaded record regardless of state.
            findViewById(R.id.road_accident_confirm_applyDataExamLayout).setVisibility(View.GONE);
            findViewById(R.id.road_accident_confirm_verifyExamLayout).setVisibility(View.GONE);
            findViewById(R.id.road_accident_confirm_hukouBookExamLayout).setVisibility(View.GONE);
            findViewById(R.id.road_accident_confirm_selfIdHeadExamLayout).setVisibility(View.GONE);
            findViewById(R.id.road_accident_confirm_delegateBookExamLayout).setVisibility(View.GONE);
            findViewById(R.id.road_accident_confirm_text).setVisibility(View.GONE);
        }

        // Runs after the state switch because setImgGridView and isNotEditImage read the final
        // visibility of the submit and cancel buttons.
        init();
    }

    /**
     * Only text fields and radio buttons are covered; image views and the evidence grid are
     * instead kept read-only by the isNotEditImage checks in their click handlers.
     */
    private void disableAllWidget() {
        disableWidget(numberEdit);
        disableWidget(deathRadioButton);
        disableWidget(moneyRadioButton);
        disableWidget(nameEdit);
        disableWidget(phoneEdit);
        disableWidget(idNumberEdit);
        disableWidget(menRadioButton);
        disableWidget(womenRadioButton);
        disableWidget(ageEdit);
        disableWidget(addressEdit);
        disableWidget(selfApplyRadioButton);
        disableWidget(delegateApplyRadioButton);
        disableWidget(delegatePhoneEdit);
        disableWidget(delegateNameEdit);
        disableWidget(delegateIDNumberEdit);
    }

    /**
     * Fills the decision section from AcceptedDecide and DecideTime; a value of 0 leaves the
     * section hidden. Values 1 and 2 get labels, and any other non-zero value shows the section
     * with empty text.
     */
    private void setAcceptViewData() {
        if (mRoadAccidentConfirm.AcceptedDecide == 0)
            return;

        hintTextView.setText(getResources().getString(R.string.accept_value));
        decideLayout.setVisibility(View.VISIBLE);

        String text = "";
        switch (mRoadAccidentConfirm.AcceptedDecide) {
            case 0:
                text = "申请中";
                break;
            case 1:
                text = "予以受理";
                break;
            case 2:
                text = "不予受理";
                break;
        }
        acceptDecideEdit.setText(text);
        // DecideTime is reformatted through DateTools.getShowShortDate before display.
        acceptDecideTimeEdit.setText(DateTools.getShowShortDate(mRoadAccidentConfirm.DecideTime));

        x.image().bind(legalImage, mRoadAccidentConfirm.LegalWriting);
    }

    /**
     * Fills the conclusion section from StateInt, RCTime and RCLegalWriting; self-withdrawn
     * records (state 5) return before the layout is shown.
     */
    private void setConclusionViewData() {
        if (mRoadAccidentConfirm.StateInt == 5)
            return;

        conclusionLayout.setVisibility(View.VISIBLE);

        String text = "";
        switch (mRoadAccidentConfirm.StateInt) {
            case 3:
                text = "无状态";
                break;
            case 4:
                text = "复核期间";
                break;
            case 5:
                text = "自行撤销";
                break;
            case 6:
                text = "复核终止";
                break;
            case 7:
                text = "维持原认定";
                break;
            case 8:
                text = "责令重新调查认定";
                break;
        }
        conclusionEdit.setText(text);
        conclusionTimeEdit.setText(DateTools.getShowShortDate(mRoadAccidentConfirm.RCTime));

        x.image().bind(conclusionLegalBookImage, mRoadAccidentConfirm.RCLegalWriting);
    }

    /**
     * A view that is neither focusable nor clickable cannot be edited or toggled, but it still
     * shows its value.
     */
    private void disableWidget(View view) {
        view.setFocusable(false);
        view.setClickable(false);
    }

    /**
     * With canCancel true, only the cancel button is made visible. With false, both the submit and
     * cancel buttons are hidden, which makes isNotEditImage true.
     */
    private void setCancelViewData(boolean canCancel) {
        cancelBookLayout.setVisibility(View.VISIBLE);
        if (canCancel)
            cancelButton.setVisibility(View.VISIBLE);
        else {
            findViewById(R.id.road_accident_confirm_submitButton).setVisibility(View.GONE);
            findViewById(R.id.road_accident_confirm_cancelButton).setVisibility(View.GONE);
        }

        // Pre-filling the request with a saved revocation book lets cancelClick pass its check
        // without a new upload. The null check is needed because confirmCancelRequest is only
        // assigned at the end of create.
        if (!StrTools.isEmpty(mRoadAccidentConfirm.RevocationBook)) {
            x.image().bind(cancelBookImage, mRoadAccidentConfirm.RevocationBook);
            if (confirmCancelRequest != null)
                confirmCancelRequest.revocationbook = mRoadAccidentConfirm.RevocationBook;
        }
    }

    /**
     * Ensures a record exists, then refreshes its rnd, key and uid signing values on every call; a
     * loaded record keeps all its other fields.
     */
    private void init() {
        if (mRoadAccidentConfirm == null)
            mRoadAccidentConfirm = new RoadAccidentConfirm();

        mRoadAccidentConfirm.rnd = AppHelper.getRandom(10);
        mRoadAccidentConfirm.key = AppHelper.getMd5Value(mRoadAccidentConfirm.rnd + "YOUR_API_SALT");

        mRoadAccidentConfirm.uid = BaseSaveTools.getStringConfig(this, "uid");
        mRoadAccidentConfirm.uid = (mRoadAccidentConfirm.uid == null) ? "0" : mRoadAccidentConfirm.uid;
        mRoadAccidentConfirm.userid = mRoadAccidentConfirm.uid;

        if (roadAccidentConfirmCheckRequest != null) {
            // Both dates come from the check request and are reformatted with getShowShortDate
            // before being stored as strings on the record.
            mRoadAccidentConfirm.MoneyFallTime = DateTools.getShowShortDate(roadAccidentConfirmCheckRequest.moneyfalltime);
            mRoadAccidentConfirm.ReceiveDate = DateTools.getShowShortDate(roadAccidentConfirmCheckRequest.receivedate);
        }

        setImgGridView();

        // A view-only record without a video has nothing to play or record, so the video section
        // is dropped.
        if (isNotEditImage() && StringUtils.isEmpty(mRoadAccidentConfirm.VideoMaterials))
            evidenceVideoLayout.setVisibility(View.GONE);
    }

    /**
     * Rebuilds imgUrls from the comma-separated EvidenceMaterials, attaches a fresh adapter and
     * click listener, and hides the section when it is view-only and empty.
     */
    private void setImgGridView() {
        imgUrls = new ArrayList<>();

        if (mRoadAccidentConfirm == null || StrTools.isEmpty(mRoadAccidentConfirm.EvidenceMaterials))
            imgUrls.add(null);
        else {
            if (mRoadAccidentConfirm.EvidenceMaterials.contains(",")) {
                String[] urls = mRoadAccidentConfirm.EvidenceMaterials.split(",");
                for (String url : urls) {
                    // In the multi-entry case only entries beginning with "http" are kept; a
                    // single value without commas is kept whatever it starts with.
                    if (url.startsWith("http"))
                        imgUrls.add(url);
                }
            } else
                imgUrls.add(mRoadAccidentConfirm.EvidenceMaterials);
        }

        // The add slot is appended only for StateInt up to 4, below 10 entries, and when none
        // exists yet; an empty value has already received one in the first branch.
        if (mRoadAccidentConfirm != null && mRoadAccidentConfirm.StateInt <= 4
                && imgUrls.size() < 10 && !imgUrls.contains(null))
            imgUrls.add(null);

        // The adapter's flag is taken from the submit button's visibility at build time, which is
        // why init has to run after the state switch.
        mImageAdapter = new GridImageAdapter(this, imgUrls, submitButton.getVisibility() == View.VISIBLE);
        mGridView.setAdapter(mImageAdapter);
        //点击添加图片
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are refused while a file upload is in flight, because the pending callback
                // still reads nowPosition and imagetype.
                if (isUploading) {
                    showToast("请等待图片上传完成");
                    return;
                }

                // In view-only mode only http URLs open in the image viewer; tapping the null slot
                // does nothing.
                if (isNotEditImage()) {
                    String url = imgUrls.get(position);
                    if (!StrTools.isEmpty(url) && url.startsWith("http"))
                        AppHelper.toImageView(RoadAccidentConfirmApplyDetailActivity.this, url, 0);
                    return;
                }

                // Remembers the tapped index, so the uploaded URL replaces that entry, which is
                // either the add slot or an existing photo.
                mFileRequest.imagetype = PICTURE_EVIDENCE_DATA;
                nowPosition = position;
                showPictureDialog();
            }
        });

        // When empty and view-only, the evidence section is hidden entirely rather than showing a
        // lone add slot.
        if (isNotEditImage() && StringUtils.isEmpty(mRoadAccidentConfirm.EvidenceMaterials))
            evidenceImageLayout.setVisibility(View.GONE);
    }

    /**
     * Index in imgUrls that the next evidence upload replaces; set on a grid tap and read in
     * uploadFile's success callback.
     */
    private int nowPosition = 0;

    /**
     * Each document image sets its upload code and, when the record already holds a URL, the path
     * to view. View-only mode opens that path and editable mode falls through to
     * showPictureDialog. The two legal books are handled separately whenever they hold a document.
     */
    @Event({
            R.id.road_accident_confirm_applyDataImage,
            R.id.road_accident_confirm_verifyBookImage,
            R.id.road_accident_confirm_hukouBookImage,
            R.id.road_accident_confirm_selfIdHeadImage,
            R.id.road_accident_confirm_delegateBookImage,
            R.id.road_accident_confirm_legalBookImage,
            R.id.road_accident_confirm_conclusionLegalBookImage,
            R.id.road_accident_confirm_cancelBookImage,
    })
    private void imagesClick(View v) {
        if (isUploading) {
            showToast("请等待图片上传完成");
            return;
        }

        String path = null;

        switch (v.getId()) {
            case R.id.road_accident_confirm_applyDataImage:
                mFileRequest.imagetype = PICTURE_APPLY_DATA;
                if (mRoadAccidentConfirm != null && !StrTools.isEmpty(mRoadAccidentConfirm.ARMaterials))
                    path = mRoadAccidentConfirm.ARMaterials;
                break;
            case R.id.road_accident_confirm_verifyBookImage:
                mFileRequest.imagetype = PICTURE_CONFIRM_BOOK;
                if (mRoadAccidentConfirm != null && !StrTools.isEmpty(mRoadAccidentConfirm.ARBook))
                    path = mRoadAccidentConfirm.ARBook;
                break;
            case R.id.road_accident_confirm_hukouBookImage:
                mFileRequest.imagetype = PICTURE_HUKOU_BOOK;
                if (mRoadAccidentConfirm != null && !StrTools.isEmpty(mRoadAccidentConfirm.Identification))
                    path = mRoadAccidentConfirm.Identification;
                break;
            case R.id.road_accident_confirm_selfIdHeadImage:
                mFileRequest.imagetype = PICTURE_PERSON_ID;
                if (mRoadAccidentConfirm != null && !StrTools.isEmpty(mRoadAccidentConfirm.IDcardSBSZ))
                    path = mRoadAccidentConfirm.IDcardSBSZ;
                break;
            case R.id.road_accident_confirm_delegateBookImage:
                mFileRequest.imagetype = PICTURE_DELEGATE_DATA;
                if (mRoadAccidentConfirm != null && !StrTools.isEmpty(mRoadAccidentConfirm.EntrustBook))
                    path = mRoadAccidentConfirm.EntrustBook;
                break;
            // With a legal document present, an unsigned one (LWSignState not 1) starts the
            // download, sign and upload flow using LgQzUrl, while a signed one is reported through
            // clickMark and opened. Either way the method returns, so no picture picker opens for
            // an existing document, even in edit mode.
            case R.id.road_accident_confirm_legalBookImage://予以受理法律文书签名
                mFileRequest.imagetype = PICTURE_LEGAL_BOOK;
                if (mRoadAccidentConfirm != null && !StrTools.isEmpty(mRoadAccidentConfirm.LegalWriting)) {
                    if (mRoadAccidentConfirm.LWSignState != 1) {
                        nowSignType = SIGN_TYPE_ILLEGAL_BOOK;
                        downloadImage(mRoadAccidentConfirm.LgQzUrl);
                    } else {
                        path = mRoadAccidentConfirm.LegalWriting;
                        clickMark(mRoadAccidentConfirm.LegalWriting);
                        AppHelper.toImageView(this, path, 0);
                    }
                    return;
                }
                break;
            // Mirrors the legal book case for the conclusion document, using RCLWSignState,
            // RCQZUrl and SIGN_TYPE_ILLEGAL_BOOK_RESULT.
            case R.id.road_accident_confirm_conclusionLegalBookImage:
                mFileRequest.imagetype = PICTURE_CONFIRM_LEGAL_BOOK;
                if (mRoadAccidentConfirm != null && !StrTools.isEmpty(mRoadAccidentConfirm.RCLegalWriting)) {
                    if (mRoadAccidentConfirm.RCLWSignState != 1) {
                        nowSignType = SIGN_TYPE_ILLEGAL_BOOK_RESULT;
                        downloadImage(mRoadAccidentConfirm.RCQZUrl);
                    } else {
                        path = mRoadAccidentConfirm.RCLegalWriting;
                        clickMark(mRoadAccidentConfirm.RCLegalWriting);
                        AppHelper.toImageView(this, path, 0);
                    }
                    return;
                }
                break;
            case R.id.road_accident_confirm_cancelBookImage:
                mFileRequest.imagetype = PICTURE_CANCEL_BOOK;
                if (mRoadAccidentConfirm != null && !StrTools.isEmpty(mRoadAccidentConfirm.RevocationBook))
                    path = mRoadAccidentConfirm.RevocationBook;
                break;
        }

        // View-only with no stored URL does nothing; the upload code set above is simply left
        // unused.
        if (isNotEditImage()) {
            if (!StrTools.isEmpty(path))
                AppHelper.toImageView(this, path, 0);
            return;
        }

        showPictureDialog();
    }

    /**
     * Editable means either action button is visible. With no record yet, for example while the
     * detail request is pending, this returns false.
     */
    private boolean isNotEditImage() {
        return mRoadAccidentConfirm != null && submitButton.getVisibility() != View.VISIBLE
                && cancelButton.getVisibility() != View.VISIBLE;
    }

    /**
     * Sends the review id and the document URL. Both callbacks are empty, so success and failure
     * alike leave the screen and the record unchanged.
     */
    private void clickMark(String writur) {
        RoadAccidentConfirmMarkRequest request = new RoadAccidentConfirmMarkRequest(this);
        request.accidentreviewid = mRoadAccidentConfirm.AccidentReviewId;
        request.writur = writur;

        HttpRequest.roadAccidentConfirmMark(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
            }

            @Override
            public void error(String msg) {
            }
        });
    }

    /**
     * A null file only shows a toast. Names ending in .mp4 upload as they are, and any other file
     * is compressed first.
     */
    @Override
    public void selectPictureDone(String file) {
        super.selectPictureDone(file);

        if (file == null) {
            showToast("本地文件选择失败，请选择拍摄上传");
            return;
        }

        if (file.endsWith(".mp4"))
            uploadFile(file);
        else
            compressPicture(file);
    }

    /**
     * Source and target are the same path, so the picked file is overwritten by its compressed
     * version before the name from the callback is uploaded.
     */
    private void compressPicture(String file) {
        ImageTools.compressImage(file, file, new ImageTools.CompressImageCallback() {
            @Override
            public void compressDone(String filename) {
                uploadFile(filename);
            }
        });
    }

    /**
     * Uploads a file under the current mFileRequest.imagetype. Every upload is sent with
     * certificatetype 6, and isUploading is set before the request so that taps stay blocked until
     * a callback clears it.
     */
    private void uploadFile(String filename) {
        if (mFileRequest == null)
            mFileRequest = new UploadFileRequest(this);
        mFileRequest.strimg = new File(filename);
        mFileRequest.certificatetype = 6;

        isUploading = true;

        showProgressDialog();
        HttpRequest.uploadIDImage(mFileRequest,
                new HttpResponse<UploadFileResponse>(UploadFileResponse.class) {
                    @Override
                    public void success(UploadFileResponse response) {
                        dismissProgressDialog();
                        isUploading = false;
                        showToast(response.msg);
                        // The server message is shown on every success callback, but only the
                        // first URL of a successful, non-empty result is stored; an empty URL
                        // changes nothing.
                        if (response.isSuccess() && response.results != null && response.results.size() > 0) {
                            String imgurl = response.results.get(0).url;
                            if (!StringUtils.isEmpty(imgurl)) {
                                switch (mFileRequest.imagetype) {
                                    // Each case writes the URL into the matching record field and
                                    // binds it to its preview, so inputCheck later finds the field
                                    // filled.
                                    case PICTURE_APPLY_DATA:
                                        mRoadAccidentConfirm.ARMaterials = imgurl;
                                        x.image().bind(applyDataImage, imgurl);
                                        break;
                                    case PICTURE_HUKOU_BOOK:
                                        mRoadAccidentConfirm.Identification = imgurl;
                                        x.image().bind(hukouBookImage, imgurl);
                                        break;
                                    case PICTURE_CONFIRM_BOOK:
                                        mRoadAccidentConfirm.ARBook = imgurl;
                                        x.image().bind(verifyBookImage, imgurl);
                                        break;
                                    case PICTURE_PERSON_ID:
                                        mRoadAccidentConfirm.IDcardSBSZ = imgurl;
                                        x.image().bind(selfIdHeadImage, imgurl);
                                        break;
                                    case PICTURE_DELEGATE_DATA:
                                        mRoadAccidentConfirm.EntrustBook = imgurl;
                                        x.image().bind(delegateBookImage, imgurl);
                                        break;
                                    case PICTURE_VIDEO:
                                        videoImageShow.setImageResource(R.drawable.img_player);
                                        videoImageShow.setVisibility(View.VISIBLE);
                                        mRoadAccidentConfirm.VideoMaterials = imgurl;
                                        break;
                                    case PICTURE_EVIDENCE_DATA:
                                        // Replaces the tapped slot in place, then appends a new
                                        // add slot while there is room and none is left (replacing
                                        // a photo keeps the one slot). Example: [a, null] with b
                                        // uploaded at position 1 becomes [a, b, null]. From nine
                                        // URLs plus a slot, the tenth upload leaves ten URLs and
                                        // no slot.
                                        imgUrls.remove(nowPosition);
                                        imgUrls.add(nowPosition, imgurl);
                                        if (imgUrls.size() < 10 && !imgUrls.contains(null))
                                            imgUrls.add(null);
                                        mImageAdapter.notifyDataSetChanged();
                                        break;
                                    case PICTURE_CANCEL_BOOK:
                                        mRoadAccidentConfirm.RevocationBook = imgurl;
                                        // The cancel book goes both onto the record and into the
                                        // cancel request, the field that cancelClick checks before
                                        // sending.
                                        confirmCancelRequest.revocationbook = imgurl;
                                        x.image().bind(cancelBookImage, imgurl);
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void error(String msg) {
                        dismissProgressDialog();
                        isUploading = false;
                        showToast(msg);
                    }
                });
    }

    /**
     * Opens one bundled sample drawable in the image viewer, chosen by which sample link was
     * tapped; no URL is passed.
     */
    @Event({
            R.id.road_accident_confirm_applyDataExamLayout,
            R.id.road_accident_confirm_verifyExamLayout,
            R.id.road_accident_confirm_hukouBookExamLayout,
            R.id.road_accident_confirm_selfIdHeadExamLayout,
            R.id.road_accident_confirm_delegateBookExamLayout,
            R.id.road_accident_confirm_otherExamLayout,
            R.id.road_accident_confirm_cancelBookExamLayout,
    })
    private void examLayoutClick(View v) {
        int drawable = 0;
        switch (v.getId()) {
            case R.id.road_accident_confirm_applyDataExamLayout:
                drawable = R.drawable.img_apply_data_exam;
                break;
            case R.id.road_accident_confirm_verifyExamLayout:
                drawable = R.drawable.img_verify_book_exam;
                break;
            case R.id.road_accident_confirm_hukouBookExamLayout:
                drawable = R.drawable.img_hukou_exam;
                break;
            case R.id.road_accident_confirm_selfIdHeadExamLayout:
                drawable = R.drawable.img_hand_id_body_exam;
                break;
            case R.id.road_accident_confirm_delegateBookExamLayout:
                drawable = R.drawable.img_delegate_book_exam;
                break;
            case R.id.road_accident_confirm_cancelBookExamLayout:
                drawable = R.drawable.img_cancel_apply_book_exam;
                break;
        }

        AppHelper.toImageView(this, null, drawable);
    }

    /**
     * Does nothing in view-only mode. Otherwise it offers recording (index 0) or the gallery,
     * using request codes 18 and 19.
     */
    @Event({
            R.id.road_accident_confirm_videoImage,
    })
    private void videoClick(View v) {
        if (isNotEditImage())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"录像", "图库"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A new request is built on each choice, so the video upload starts from a fresh
                // object tagged PICTURE_VIDEO.
                mFileRequest = new UploadFileRequest(RoadAccidentConfirmApplyDetailActivity.this);
                mFileRequest.imagetype = PICTURE_VIDEO;
                if (which == 0) {
                    // The recording target path is stored in imgOutPath before the camera opens.
                    imgOutPath = FileTools.getMp4SavePath(RoadAccidentConfirmApplyDetailActivity.this);
                    PlatformTools.openVideoCamera(RoadAccidentConfirmApplyDetailActivity.this, 18, imgOutPath);
                } else
                    PlatformTools.openVideoGallery(RoadAccidentConfirmApplyDetailActivity.this, 19);
            }
        });
        builder.create().show();
    }

    /**
     * Plays the stored video URL, and does nothing while VideoMaterials is empty.
     */
    @Event({
            R.id.road_accident_confirm_videoImageShow,
    })
    private void videoImageShowClick(View v) {
        if (!StrTools.isEmpty(mRoadAccidentConfirm.VideoMaterials))
            PlatformTools.playVideo(this, mRoadAccidentConfirm.VideoMaterials);
    }

    /**
     * Hides the delegate fields; inputCheck then ignores them, because ApplyerType becomes 1.
     */
    @Event({
            R.id.road_accident_confirm_selfApplyRadioButton,
    })
    private void selfApplyClick(View v) {
        delegateApplyLayout.setVisibility(View.GONE);
    }

    @Event({
            R.id.road_accident_confirm_delegateApplyRadioButton,
    })
    private void delegateApplyClick(View v) {
        delegateApplyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Validates and copies the form into the record, then sends the whole record. Success sets
     * result code 21, flags the shared list for refresh and closes the screen; failure only shows
     * a message.
     */
    @Event({
            R.id.road_accident_confirm_submitButton,
    })
    private void submitClick(View v) {
        if (inputCheck()) {
            showProgressDialog();
            HttpRequest.roadAccidentConfirmApply(mRoadAccidentConfirm,
                    new HttpResponse<BaseResponse>(BaseResponse.class) {
                        @Override
                        public void success(BaseResponse response) {
                            dismissProgressDialog();
                            if (response.isSuccess()) {

                                setResult(21);
                                MainApplication.getInstance().isRefreshRoadAccidentList = true;
                                finish();
                            } else {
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
    }

    /**
     * Copies each form value into the record just before checking it and stops at the first
     * failure with a toast, so fields checked earlier stay written even when it returns false.
     */
    private boolean inputCheck() {
        mRoadAccidentConfirm.Certificate = numberEdit.getText().toString();
        if (StrTools.isEmpty(mRoadAccidentConfirm.Certificate)) {
            showToast("请输入事故认定文书号");
            return false;
        }

        mRoadAccidentConfirm.AccidentType = deathRadioButton.isChecked() ? 1 : 2;

        mRoadAccidentConfirm.ApplyerName = nameEdit.getText().toString();
        if (StrTools.isEmpty(mRoadAccidentConfirm.ApplyerName)) {
            showToast("请输入申请人姓名");
            return false;
        }

        mRoadAccidentConfirm.Phone = phoneEdit.getText().toString();
        if (!StrTools.isMobileNumber(mRoadAccidentConfirm.Phone)) {
            showToast("请输入正确的申请人手机号码");
            return false;
        }

        mRoadAccidentConfirm.IdCrad = idNumberEdit.getText().toString();
        // The ID number must be exactly 18 characters; for example, 17 or 19 characters are
        // rejected.
        if (StrTools.isEmpty(mRoadAccidentConfirm.IdCrad) || mRoadAccidentConfirm.IdCrad.length() != 18) {
            showToast("请输入申请人正确的身份证号码");
            return false;
        }

        mRoadAccidentConfirm.Sex = menRadioButton.isChecked() ? 1 : 2;

        String age = ageEdit.getText().toString();
        if (StrTools.isEmpty(age)) {
            showToast("请输入年龄");
            return false;
        }
        // Only emptiness is checked first, so the text must be a decimal integer within int range
        // for parseInt.
        mRoadAccidentConfirm.Age = Integer.parseInt(age);

        mRoadAccidentConfirm.PresentAddress = addressEdit.getText().toString();
        if (StrTools.isEmpty(mRoadAccidentConfirm.PresentAddress)) {
            showToast("请输入现住址");
            return false;
        }

        mRoadAccidentConfirm.ApplyerType = selfApplyRadioButton.isChecked() ? 1 : 2;

        if (mRoadAccidentConfirm.ApplyerType == 2) {
            mRoadAccidentConfirm.EntrustUName = delegateNameEdit.getText().toString();
            if (StrTools.isEmpty(mRoadAccidentConfirm.EntrustUName)) {
                showToast("请输入委托人姓名");
                return false;
            }
            mRoadAccidentConfirm.EntrustUPhone = delegatePhoneEdit.getText().toString();
            if (!StrTools.isMobileNumber(mRoadAccidentConfirm.EntrustUPhone)) {
                showToast("请正确的输入委托人手机号码");
                return false;
            }

            mRoadAccidentConfirm.EntrustUIdCard = delegateIDNumberEdit.getText().toString();
            if (StrTools.isEmpty(mRoadAccidentConfirm.EntrustUIdCard) || mRoadAccidentConfirm.EntrustUIdCard.length() != 18) {
                showToast("请输入正确的委托人身份证号码");
                return false;
            }

            // The entrustment book image is required only for delegate applications.
            if (StrTools.isEmpty(mRoadAccidentConfirm.EntrustBook)) {
                showToast("请上传委托书照片");
                return false;
            }
        }

        // The four required document URLs are checked in this order, and the first missing one
        // names the upload the user still has to make.
        if (StrTools.isEmpty(mRoadAccidentConfirm.ARMaterials)) {
            showToast("请上传书面复核申请材料");
            return false;
        }

        if (StrTools.isEmpty(mRoadAccidentConfirm.ARBook)) {
            showToast("请上传事故认定书或事故证明");
            return false;
        }

        if (StrTools.isEmpty(mRoadAccidentConfirm.Identification)) {
            showToast("请上传身份证明材料");
            return false;
        }

        if (StrTools.isEmpty(mRoadAccidentConfirm.IDcardSBSZ)) {
            showToast("请上传本人手持身份证半身照");
            return false;
        }

        // Evidence images are optional; an empty list turns into an empty string.
        mRoadAccidentConfirm.EvidenceMaterials = getImageStr();

        return true;
    }

    private String getImageStr() {
        if (!imgUrls.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (String url : imgUrls)
                if (url != null && url.startsWith("http"))
                    sb.append(url + ",");

            String temp = sb.toString();
            if (temp.contains(","))
                return temp.substring(0, temp.length() - 1);
        }
        return "";
    }

    /**
     * The review id is read from the record. Success shows the server message, flags the shared
     * list for refresh and closes the screen.
     */
    @Event({
            R.id.road_accident_confirm_cancelButton,
    })
    private void cancelClick(View v) {
        confirmCancelRequest.accidentreviewid = mRoadAccidentConfirm.AccidentReviewId;
        if (StrTools.isEmpty(confirmCancelRequest.revocationbook)) {
            showToast("请上传撤销申请书");
            return;
        }

        showProgressDialog();

        HttpRequest.roadAccidentConfirmCancel(confirmCancelRequest,
                new HttpResponse<BaseResponse>(BaseResponse.class) {

                    @Override
                    public void success(BaseResponse response) {
                        dismissProgressDialog();
                        showToast(response.msg);
                        if (response.isSuccess()) {
                            MainApplication.getInstance().isRefreshRoadAccidentList = true;
                            finish();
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
     * Downloads the template to a new local path. On success the same path becomes the signature
     * background, and on failure the user is asked to check the network.
     */
    private void downloadImage(String path) {
        showProgressDialog();

        final String savePath = FileTools.getImgSavePath(this);

        AppHelper.downloadFile(path, savePath, new AppHelper.DownloadFileCallback() {
            @Override
            public void success(File file) {
                dismissProgressDialog();
                showSignDialog(savePath);
            }

            @Override
            public void fail() {
                dismissProgressDialog();
                showToast("签名文件下载失败，请检查网络状态");
            }
        });
    }

    /**
     * The dialog is created once and reused; its callback is set again on every show, so it always
     * refers to the current background path.
     */
    void showSignDialog(final String signBackgroundImagePath) {
        if (mUserSignDrawDialog == null)
            mUserSignDrawDialog = new UserSignDrawDialog(this);
        mUserSignDrawDialog.show();
        mUserSignDrawDialog.setSignCallback(new UserSignDrawDialog.SignCallback() {
            @Override
            public void signDone(String signPath) {
                synthesisImage(signBackgroundImagePath, signPath);
            }
        });
    }

    /**
     * Reused across signings; nowSignType is set before each download and read again when the
     * signed image finishes uploading.
     */
    private UserSignDrawDialog mUserSignDrawDialog;
    private int nowSignType;
    /**
     * Values of nowSignType; they are sent as operationtype and decide which sign state is set
     * after a successful upload.
     */
    public static final int SIGN_TYPE_ILLEGAL_BOOK = 1;
    public static final int SIGN_TYPE_ILLEGAL_BOOK_RESULT = 2;

    /**
     * Signature offsets on the downloaded form: LgQzUrlType 1 uses left 160, top 630. Otherwise
     * left stays 112 and top is 683 for UserType 1, 750 for 2, 818 for any other value. The branch
     * reads only LgQzUrlType, whichever book is being signed.
     */
    private void synthesisImage(String backgroundPath, String signPath) {
        // signature position on the background image
        int left = 112;
        int top;
        if (mRoadAccidentConfirm.LgQzUrlType == 1) {
            left = 160;
            top = 630;
        } else {
            switch (mRoadAccidentConfirm.UserType) {
                case 1:
                    top = 683;
                    break;
                case 2:
                    top = 750;
                    break;
                default:
                    top = 818;
                    break;
            }
        }

        // Arguments go in (signature, background, left, top) order.
        Bitmap bitmap = ImageTools.buildBitmap(signPath, backgroundPath, left, top);
        // The merged bitmap goes to a fresh path. The signature and background files are deleted
        // as soon as the upload starts, and the merged file only after a successful upload.
        final String savePath = FileTools.getImgSavePath(this);
        ImageTools.saveBitmap(bitmap, savePath);

        uploadSignFile(new File(savePath));

        FileUtil.deleteFile(new File(signPath));
        FileUtil.deleteFile(new File(backgroundPath));
    }

    /**
     * The request carries the review id, ARLId and nowSignType as operationtype. imagetype is 1
     * for the conclusion book; for the acceptance book it is 3 when LgQzUrlType is 1 and 2
     * otherwise.
     */
    private void uploadSignFile(final File file) {
        showProgressDialog();
        UploadIllegalBookImage bookImageRequest = new UploadIllegalBookImage(this);

        bookImageRequest.accidentreviewid = mRoadAccidentConfirm.AccidentReviewId;
        bookImageRequest.arlid = mRoadAccidentConfirm.ARLId;
        bookImageRequest.imagetype = (nowSignType == SIGN_TYPE_ILLEGAL_BOOK_RESULT)
                ? 1 : (mRoadAccidentConfirm.LgQzUrlType == 1 ? 3 : 2);
        bookImageRequest.operationtype = nowSignType;

        bookImageRequest.strimg = file;
        HttpRequest.uploadIllegalImage(bookImageRequest,
                new HttpResponse<UploadIllegalFileResponse>(UploadIllegalFileResponse.class) {

                    @Override
                    public void success(UploadIllegalFileResponse response) {
                        dismissProgressDialog();
                        showToast(response.msg);
                        // Marking the book as signed makes the next tap on it call clickMark and
                        // open the document instead of asking for another signature.
                        if (response.isSuccess()) {
                            FileUtil.deleteFile(file);
                            switch (nowSignType) {
                                case SIGN_TYPE_ILLEGAL_BOOK:
                                    mRoadAccidentConfirm.LWSignState = 1;
                                    break;
                                case SIGN_TYPE_ILLEGAL_BOOK_RESULT:
                                    mRoadAccidentConfirm.RCLWSignState = 1;
                                    break;
                            }
                        }
                    }

                    @Override
                    public void error(String msg) {
                        dismissProgressDialog();
                        showToast(msg);
                    }
                });
    }

    @Override
    public int setContentView() {
        return R.layout.activity_road_accident_confirm_apply;
    }
}
