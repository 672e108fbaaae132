/*
 * Shows the two legal documents of an accident review, the main document and its result document,
 * with their signing states, and lets the user sign whichever is still unsigned. create reads an
 * IllegalBookList from the "object" extra, and getData loads the detail. Each button then either
 * opens the signed image or downloads a signing template. The user draws a signature in
 * UserSignDrawDialog, which is merged onto the template at fixed offsets, and the merged image is
 * uploaded. nowSignType carries which document is being signed from the button tap to the upload
 * reply, so it must be set before downloadImage starts.
 */
package zzy.handan.trafficpolice.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.amap.mapcore.FileUtil;
import com.bumptech.glide.Glide;
import com.ixvitro.simplelib.tools.FileTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.StrTools;

import java.io.File;
import java.io.Serializable;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.IllegalBookDetail;
import zzy.handan.trafficpolice.model.IllegalBookList;
import zzy.handan.trafficpolice.model.request.IllegalBookDetailRequest;
import zzy.handan.trafficpolice.model.request.UploadIllegalBookImage;
import zzy.handan.trafficpolice.model.response.IllegalBookDetailResponse;
import zzy.handan.trafficpolice.model.response.UploadIllegalFileResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.widget.UserSignDrawDialog;
import zzy.handan.trafficpolice.utils.AppHelper;

public class RoadTrafficAccidentBookClaimActivity extends RootActivity {

    /**
     * These values are also sent to the server as the upload's operationtype.
     */
    public static final int SIGN_TYPE_ILLEGAL_BOOK = 1;
    public static final int SIGN_TYPE_ILLEGAL_BOOK_RESULT = 2;

    @ViewInject(R.id.book_claim_detail_illegal_state)
    private TextView stateText;
    @ViewInject(R.id.book_claim_detail_illegal_resultState)
    private TextView resultStateText;
    @ViewInject(R.id.book_claim_detail_illegal_image)
    private ImageView imageView;
    @ViewInject(R.id.book_claim_detail_illegal_resultImage)
    private ImageView stateImageView;

    /**
     * Null until getData succeeds, and both buttons return early while it is null. Without an
     * "object" extra it never loads.
     */
    private IllegalBookDetail mIllegalBookDetail;

    private int nowSignType;
    private UserSignDrawDialog mUserSignDrawDialog;

    @Override
    public void create() {
        setTitle("文书认领详情");
        setCanBack(true);
        Serializable object = getIntent().getSerializableExtra("object");
        if (object != null) {
            // The extra must be an IllegalBookList; any other Serializable makes this cast throw.
            IllegalBookList bookList = (IllegalBookList) object;
            getData(bookList.ARLId, bookList.AccidentReviewId);
        }
    }

    private void getData(int arlId, int accidentReviewId) {
        showProgressDialog();
        IllegalBookDetailRequest request = new IllegalBookDetailRequest(this);
        request.arlid = arlId;
        request.accidentreviewid = accidentReviewId;
        HttpRequest.getIllegalBookDetail(request, new HttpResponse<IllegalBookDetailResponse>(IllegalBookDetailResponse.class) {
            @Override
            public void success(IllegalBookDetailResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    mIllegalBookDetail = response.results;
                    setViewData();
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

    private void setViewData() {
        if (mIllegalBookDetail != null) {
            // A sign state of 1 means signed; any other value, including 0, shows as unsigned.
            stateText.setText(mIllegalBookDetail.LWSignState == 1 ? "已签收" : "未签收");
            resultStateText.setText(mIllegalBookDetail.RCLWSignState == 1 ? "已签收" : "未签收");
            Glide.with(this).load(mIllegalBookDetail.LegalWriting).into(imageView);
            Glide.with(this).load(mIllegalBookDetail.RCLegalWriting).into(stateImageView);
            // A card is hidden when StrTools reports its document URL as empty.
            if (StrTools.isEmpty(mIllegalBookDetail.LegalWriting)) findViewById(R.id.book_claim_detail_illegal_cardView).setVisibility(View.GONE);
            if (StrTools.isEmpty(mIllegalBookDetail.RCLegalWriting)) findViewById(R.id.book_claim_detail_illegal_resultCardView).setVisibility(View.GONE);
        }
    }

    @Event(R.id.book_claim_detail_illegal_applyButten)
    private void applyClick(View view) {
        // Does nothing until the detail has loaded. A signed document opens for viewing, and an
        // unsigned one starts the signing flow.
        if (mIllegalBookDetail == null) return;
        if (mIllegalBookDetail.LWSignState == 1) {
            AppHelper.toImageView(this, mIllegalBookDetail.LegalWriting, 0);
        } else {
            nowSignType = SIGN_TYPE_ILLEGAL_BOOK;
            downloadImage(mIllegalBookDetail.LgQzUrl);
        }
    }

    /**
     * Works like applyClick, but for the result document, using its own sign state and template
     * URL.
     */
    @Event(R.id.book_claim_detail_illegal_doneButton)
    private void claimClick(View view) {
        if (mIllegalBookDetail == null) return;
        if (mIllegalBookDetail.RCLWSignState == 1) {
            AppHelper.toImageView(this, mIllegalBookDetail.RCLegalWriting, 0);
        } else {
            nowSignType = SIGN_TYPE_ILLEGAL_BOOK_RESULT;
            downloadImage(mIllegalBookDetail.RCQZUrl);
        }
    }

    private void downloadImage(String url) {
        showProgressDialog();
        // The template is downloaded to the path from FileTools, and that path, not the callback's
        // File, is handed to the dialog.
        String imgSavePath = FileTools.getImgSavePath(this);
        AppHelper.downloadFile(url, imgSavePath, new AppHelper.DownloadFileCallback() {
            @Override
            public void success(File file) {
                dismissProgressDialog();
                showSignDialog(imgSavePath);
            }

            @Override
            public void fail() {
                dismissProgressDialog();
                showToast("签名文件下载失败，请检查网络状态");
            }
        });
    }

    void showSignDialog(final String signBackgroundImagePath) {
        // The dialog is created once and reused. The callback is replaced on every show, so it
        // captures the current template path.
        if (mUserSignDrawDialog == null) mUserSignDrawDialog = new UserSignDrawDialog(RoadTrafficAccidentBookClaimActivity.this);

        mUserSignDrawDialog.show();

        mUserSignDrawDialog.setSignCallback(new UserSignDrawDialog.SignCallback() {
            @Override
            public void signDone(String storedImagePath) {
                synthesisImage(signBackgroundImagePath, storedImagePath);
            }
        });
    }

    private void synthesisImage(String backgroundPath, String srcPath) {
        // Position of the signature on the document depends on document type and user type
        int left = 0;
        int top = 0;
        // Worked cases: template type 1 puts the signature at left 160, top 630 for either
        // document. Otherwise left is 112, and top is 683 for UserType 1, 750 for UserType 2 and
        // 818 for any other user type.
        if (mIllegalBookDetail.LgQzUrlType == 1) {
            top = 630;
            left = 160;
        } else {
            switch (mIllegalBookDetail.UserType) {
                case 1:
                    top = 683;
                    break;
                case 2:
                    top  = 750;
                    break;
                default:
                    top = 818;
                    break;
            }
            left = 112;
        }
        // The signature at srcPath is drawn onto the template at these pixel offsets and saved as
        // a separate file, and only that file is uploaded.
        Bitmap mergedBitmap = ImageTools.buildBitmap(srcPath, backgroundPath, left, top);
        String storedPath = FileTools.getImgSavePath(this);
        ImageTools.saveBitmap(mergedBitmap, storedPath);
        uploadSignFile(new File(storedPath));
        // The signature and template files are deleted once the merged file exists, since the
        // upload reads only the merged file.
        FileUtil.deleteFile(new File(srcPath));
        FileUtil.deleteFile(new File(backgroundPath));
    }

    private void uploadSignFile(final File file) {
        showProgressDialog();
        UploadIllegalBookImage request = new UploadIllegalBookImage(this);
        request.accidentreviewid = mIllegalBookDetail.AccidentReviewId;
        request.arlid = mIllegalBookDetail.ARLId;
        // imagetype is 1 for the result document. For the main document it is 3 when the template
        // type is 1 and 2 otherwise.
        request.imagetype = nowSignType == SIGN_TYPE_ILLEGAL_BOOK_RESULT ? 1 : (mIllegalBookDetail.LgQzUrlType == 1 ? 3 : 2);
        request.operationtype = nowSignType;
        request.strimg = file;
        HttpRequest.uploadIllegalImage(request, new HttpResponse<UploadIllegalFileResponse>(UploadIllegalFileResponse.class) {
            @Override
            public void success(UploadIllegalFileResponse response) {
                dismissProgressDialog();
                showToast(response.msg);
                // The merged file is deleted in both callbacks, whatever the outcome.
                FileUtil.deleteFile(file);
                if (response.isSuccess()) {
                    // On success the application-wide isRefreshIllegalSignList flag is raised. The
                    // local state is also marked signed, so the next tap on that button opens the
                    // image instead of starting the signing flow again.
                    MainApplication.getInstance().isRefreshIllegalSignList = true;
                    if (nowSignType == SIGN_TYPE_ILLEGAL_BOOK) {
                        mIllegalBookDetail.LWSignState = 1;
                        stateText.setText("已签收");
                    } else {
                        mIllegalBookDetail.RCLWSignState = 1;
                        resultStateText.setText("已签收");
                    }
                }
            }

            @Override
            public void error(String message) {
                FileUtil.deleteFile(file);
                dismissProgressDialog();
                showToast(message);
            }
        });
    }

    @Override
    public int setContentView() {
        return R.layout.activity_road_traffic_book_claim_detail;
    }
}
