/*
 * Shows the FirstIllegal application form and either files a new application, edits a saved one,
 * or only displays it, depending on the intent extras. create picks the mode: "carIllegalInfo"
 * together with "object" starts a new application from a CarIllegalInfo and a FirstIllegalInfo,
 * while "firstIllegalApply" loads a saved FirstIllegalApply whose isupdate flag makes it read-only
 * or editable. The new and editable modes fill mFirstIllegalRequest, and the spinner callback, the
 * photo uploads and submitClick keep writing into it until submitClick validates it and hands it
 * to submit or update. A picked photo goes through selectPictureDone and compressPicture to an
 * upload, and the returned URL lands in the slot that picture_status names.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ta.utdid2.android.utils.StringUtils;
import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.root.ActivityManager;
import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.CarType;
import zzy.handan.trafficpolice.model.FirstIllegalApply;
import zzy.handan.trafficpolice.model.FirstIllegalInfo;
import zzy.handan.trafficpolice.model.request.FirstIllegalRequest;
import zzy.handan.trafficpolice.model.request.UploadFileRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.UploadFileResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

public class FirstIllegalFormActivity extends RootActivity {

    @ViewInject(R.id.first_illegal_handler_carTypeSpinner)
    private Spinner carTypeSpinner;
    @ViewInject(R.id.first_illegal_handler_numberEdit)
    private EditText numberEdit;
    @ViewInject(R.id.first_illegal_handler_addressEdit)
    private EditText addressEdit;
    @ViewInject(R.id.first_illegal_handler_behaviorEdit)
    private EditText behaviorEdit;
    @ViewInject(R.id.first_illegal_handler_timeEdit)
    private EditText timeEdit;
    @ViewInject(R.id.first_illegal_handler_nameEdit)
    private EditText nameEdit;
    @ViewInject(R.id.first_illegal_handler_phoneEdit)
    private EditText phoneEdit;
    @ViewInject(R.id.first_illegal_handler_licenseImg)
    private ImageView licenseImg;
    @ViewInject(R.id.first_illegal_handler_idImg)
    private ImageView idImg;
    @ViewInject(R.id.first_illegal_handler_idBodyImg)
    private ImageView idBodyImg;
    @ViewInject(R.id.first_illegal_handler_applyTimeEdit)
    private EditText applyTimeEdit;
    @ViewInject(R.id.first_illegal_handler_detailLayout)
    private LinearLayout detailLayout;
    @ViewInject(R.id.first_illegal_handler_statusEdit)
    private EditText statusEdit;
    @ViewInject(R.id.first_illegal_handler_reviewTimeEdit)
    private EditText reviewTimeEdit;
    @ViewInject(R.id.first_illegal_handler_reviewResultEdit)
    private EditText reviewResultEdit;
    @ViewInject(R.id.first_illegal_handler_feedbackEdit)
    private EditText feedbackEdit;
    @ViewInject(R.id.first_illegal_handler_handlerTimeEdit)
    private EditText handlerTimeEdit;
    @ViewInject(R.id.first_illegal_handler_handlerResultEdit)
    private EditText handlerResultEdit;
    @ViewInject(R.id.first_illegal_handler_handlerFeedBackEdit)
    private EditText handlerFeedBackEdit;
    @ViewInject(R.id.first_illegal_handler_handlerPersonEdit)
    private EditText handlerPersonEdit;

    /**
     * Set only in new-application mode, together with mFirstIllegalInfo; both stay null when a
     * saved application is shown.
     */
    private CarIllegalInfo mCarIllegalInfo;
    private FirstIllegalInfo mFirstIllegalInfo;
    /**
     * Set only when a saved application is passed in; a non-null value also makes
     * setCarTypeSpinner prefer its hpzlname.
     */
    private FirstIllegalApply firstIllegalApply;
    /**
     * Accumulates every field sent by submit or update, written from create, the spinner callback,
     * the upload callbacks and submitClick.
     */
    private FirstIllegalRequest mFirstIllegalRequest;
    /**
     * Its wfxh comes from whichever source the screen was opened with, and imagetype is reset by
     * each image click before picking.
     */
    private UploadFileRequest uploadFileRequest;

    @Override
    public int setContentView() {
        return R.layout.activity_first_illegal_handler;
    }

    @Override
    public void create() {
        setTitle("首违免罚");
        setCanBack(true);
        mFirstIllegalRequest = new FirstIllegalRequest(this);
        uploadFileRequest = new UploadFileRequest(this);

        // Both extras must be present for new-application mode; FirstIllegalListDetailActivity
        // sends them as a pair.
        Serializable carIllegalInfo = getIntent().getSerializableExtra("carIllegalInfo");
        Serializable firstIllegalInfo = getIntent().getSerializableExtra("object");
        if (firstIllegalInfo != null && carIllegalInfo != null) {
            detailLayout.setVisibility(View.GONE);
            mFirstIllegalInfo = (FirstIllegalInfo) firstIllegalInfo;
            mCarIllegalInfo = (CarIllegalInfo) carIllegalInfo;
            uploadFileRequest.wfxh = mFirstIllegalInfo.xh;
            // The current time becomes the apply time, and submitClick later copies this text into
            // createtime.
            applyTimeEdit.setText(DateTools.getShowShortDateTime(new Date()));
        }

        // Checked after the new-application branch, so if all three extras arrive the detail
        // layout ends up visible.
        Serializable firstIllegalApply = getIntent().getSerializableExtra("firstIllegalApply");
        if (firstIllegalApply != null) {
            detailLayout.setVisibility(View.VISIBLE);
            this.firstIllegalApply = (FirstIllegalApply) firstIllegalApply;
            setApplyDetailViewData();
        }
        // Runs last so setCarTypeSpinner already sees firstIllegalApply or mCarIllegalInfo when
        // choosing the initial selection.
        setViewData();
    }

    private void setViewData() {
        if (mFirstIllegalInfo != null && mCarIllegalInfo != null) {
            numberEdit.setText(mFirstIllegalInfo.xh);
            timeEdit.setText(mFirstIllegalInfo.wfsj);
            addressEdit.setText(mFirstIllegalInfo.wfdz);
            behaviorEdit.setText(mFirstIllegalInfo.wfxwmc);

            // The car type is fixed by the car record here, so the spinner is locked and hpzl is
            // taken from carTypeId.
            carTypeSpinner.setEnabled(false);
            mFirstIllegalRequest.carId = mCarIllegalInfo.Id;
            mFirstIllegalRequest.wfxh = mFirstIllegalInfo.xh;
            mFirstIllegalRequest.hpzl = mCarIllegalInfo.carTypeId;
            mFirstIllegalRequest.wfsj = mFirstIllegalInfo.wfsj;
            mFirstIllegalRequest.hphm = mCarIllegalInfo.carNumber;
            mFirstIllegalRequest.wfdz = mFirstIllegalInfo.wfdz;
            mFirstIllegalRequest.wfxw = mFirstIllegalInfo.wfxwmc;
        }
        setCarTypeSpinner();
    }

    private void setApplyDetailViewData() {
        if (firstIllegalApply != null) {
            carTypeSpinner.setEnabled(false);
            numberEdit.setText(firstIllegalApply.wfxh);
            timeEdit.setText(firstIllegalApply.wfsj);
            addressEdit.setText(firstIllegalApply.wfdz);
            behaviorEdit.setText(firstIllegalApply.wfxw);

            nameEdit.setText(firstIllegalApply.uname);
            phoneEdit.setText(firstIllegalApply.umobile);
            x.image().bind(licenseImg, firstIllegalApply.udriverpath);
            x.image().bind(idImg, firstIllegalApply.ucardpath);
            x.image().bind(idBodyImg, firstIllegalApply.upcardpath);

            applyTimeEdit.setText(firstIllegalApply.createtime);
            statusEdit.setText(firstIllegalApply.showstatic);
            reviewTimeEdit.setText(firstIllegalApply.ylzd1);
            reviewResultEdit.setText(firstIllegalApply.ylzd2);
            feedbackEdit.setText(firstIllegalApply.ylzd3);
            handlerTimeEdit.setText(firstIllegalApply.clsj);
            handlerResultEdit.setText(firstIllegalApply.cljg);
            handlerFeedBackEdit.setText(firstIllegalApply.clyj);

            // Only an isclr value of 1 reveals the handler-person row; any other value leaves it
            // as the layout defines it.
            if (firstIllegalApply.isclr == 1) {
                handlerPersonEdit.setText(firstIllegalApply.clr);
                findViewById(R.id.first_illegal_handler_handlerPersonLayout).setVisibility(View.VISIBLE);
            }
            // isupdate 0 means read-only: isShow makes image taps open the stored picture instead
            // of picking, and INVISIBLE keeps the submit button's space in the layout.
            if (firstIllegalApply.isupdate == 0) {
                isShow = true;
                findViewById(R.id.first_illegal_handler_submitBtn).setVisibility(View.INVISIBLE);

                nameEdit.setFocusable(false);
                phoneEdit.setFocusable(false);
            } else {
                // carid must parse as an int, otherwise NumberFormatException is thrown from
                // create; copying id makes submitClick route to update when it is positive.
                mFirstIllegalRequest.carId = Integer.parseInt(firstIllegalApply.carid);
                mFirstIllegalRequest.wfxh = firstIllegalApply.wfxh;
                mFirstIllegalRequest.hpzl = firstIllegalApply.hpzl;
                mFirstIllegalRequest.wfsj = firstIllegalApply.wfsj;
                mFirstIllegalRequest.hphm = firstIllegalApply.hphm;

                mFirstIllegalRequest.wfsj = firstIllegalApply.wfsj;
                mFirstIllegalRequest.wfdz = firstIllegalApply.wfdz;
                mFirstIllegalRequest.wfxw = firstIllegalApply.wfxw;
                mFirstIllegalRequest.id = firstIllegalApply.id;
                // Copying the stored image URLs lets validation pass without re-uploading, while a
                // new upload overwrites the matching field.
                mFirstIllegalRequest.udriverpath = firstIllegalApply.udriverpath;
                mFirstIllegalRequest.ucardpath = firstIllegalApply.ucardpath;
                mFirstIllegalRequest.upcardpath = firstIllegalApply.upcardpath;

                uploadFileRequest.wfxh = firstIllegalApply.wfxh;
            }

            // The sample-image rows are hidden for any saved application, read-only or editable.
            findViewById(R.id.first_illegal_handler_licenseExampleLayout).setVisibility(View.INVISIBLE);
            findViewById(R.id.first_illegal_handler_idBodyExampleLayout).setVisibility(View.INVISIBLE);
            findViewById(R.id.first_illegal_handler_idExampleLayout).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 设置车辆类型下拉选择框
     */
    private void setCarTypeSpinner() {
        // Reads the shared list from the application object; if it is null or empty the spinner
        // stays unpopulated and hpzl keeps whatever was set before.
        final List<CarType> carTypes = MainApplication.getInstance().mCarTypeList;
        if (carTypes == null || carTypes.isEmpty()) {
            return;
        }
        List<String> carTypeStringList = new ArrayList<>();
        // The placeholder takes position 0, so every car type sits one position later in the
        // spinner than in carTypes.
        carTypeStringList.add("请选择");
        for (CarType c : carTypes) {
            carTypeStringList.add(c.CarTypeName);
        }
        AppHelper.setSpinnerSelect(this, carTypeSpinner, carTypeStringList, new AppHelper.SpinnerSelectCallback() {
            @Override
            public void select(int index) {
                // Example: with carTypes [A, B] the spinner shows [placeholder, A, B]; choosing
                // position 2 stores carTypes.get(1).CarTypeId, i.e. B's id, and the placeholder
                // stores 0.
                if (index == 0) {
                    mFirstIllegalRequest.hpzl = 0;
                } else {
                    mFirstIllegalRequest.hpzl = carTypes.get(index - 1).CarTypeId;
                }
            }
        });
        // The saved application's name wins over the car record's; the match is by exact display
        // text, not by id.
        String carTypeName = null;
        if (firstIllegalApply != null) {
            carTypeName = firstIllegalApply.hpzlname;
        } else if (mCarIllegalInfo != null) {
            carTypeName = mCarIllegalInfo.carTypeName;
        }
        if (carTypeName != null) {
            // i counts positions in carTypeStringList including the placeholder; if no entry
            // matches, setSelection is never called.
            int i = 0;
            for (String s : carTypeStringList) {
                if (s.equals(carTypeName)) {
                    carTypeSpinner.setSelection(i);
                    break;
                }
                i++;
            }
        } else {
            carTypeSpinner.setSelection(0);
        }
    }

    @Event(R.id.first_illegal_handler_licenseImg)
    private void licenseImgClick(View view) {
        // isShow is true only in read-only mode, where firstIllegalApply is non-null, so its
        // stored URL is shown full size.
        if (isShow) {
            AppHelper.toImageView(this, firstIllegalApply.udriverpath,0);
            return;
        }
        // isUploading is only raised once compression finishes, so this guard covers the upload
        // itself.
        if (isUploading) {
            showToast("请等待图片上传完成");
            return;
        }
        // picture_status chooses which view and request field receive the returned URL, while
        // imagetype is the separate code sent with the upload.
        picture_status = PICTURE_LICENSE;
        uploadFileRequest.imagetype = 2;
        showPictureDialog();
    }

    @Event(R.id.first_illegal_handler_idImg)
    private void idImgClick(View view) {
        if (isShow) {
            AppHelper.toImageView(this, firstIllegalApply.ucardpath,0);
            return;
        }
        if (isUploading) {
            showToast("请等待图片上传完成");
            return;
        }
        picture_status = PICTURE_ID;
        uploadFileRequest.imagetype = 0;
        showPictureDialog();
    }

    @Event(R.id.first_illegal_handler_idBodyImg)
    private void idBodyImgClick(View view) {
        if (isShow) {
            AppHelper.toImageView(this, firstIllegalApply.upcardpath,0);
            return;
        }
        if (isUploading) {
            showToast("请等待图片上传完成");
            return;
        }
        picture_status = PICTURE_ID_BODY;
        uploadFileRequest.imagetype = 1;
        showPictureDialog();
    }

    /**
     * Holds one of the PICTURE_ constants; it is read when the upload response arrives, not when
     * the upload starts.
     */
    private int picture_status = 0;
    public final static int PICTURE_LICENSE = 0;// 驾照图片
    public final static int PICTURE_ID = 1;// 身份证图片
    public final static int PICTURE_ID_BODY = 2;// 手持身份证图片
    /**
     * Raised in compressDone and cleared by both the success and error callbacks, so the three
     * image taps refuse a new pick meanwhile.
     */
    private boolean isUploading = false;
    /**
     * Set only by read-only mode in setApplyDetailViewData; it switches the image taps from
     * picking to viewing.
     */
    private boolean isShow = false;

    @Override
    public void selectPictureDone(String imagePath) {
        super.selectPictureDone(imagePath);
        compressPicture(imagePath);
    }

    /**
     * 压缩图片
     *
     * @param imagePath 图片地址
     */
    private void compressPicture(String imagePath) {
        // imagePath is passed as both source and destination, and the upload uses whatever path
        // the callback returns.
        ImageTools.compressImage(imagePath, imagePath, new ImageTools.CompressImageCallback() {
            @Override
            public void compressDone(String path) {
                uploadFileRequest.strimg = new File(path);
                isUploading = true;
                showProgressDialog();
                HttpRequest.uploadFileFirstIllegal(uploadFileRequest, new HttpResponse<UploadFileResponse>(UploadFileResponse.class) {
                    @Override
                    public void success(UploadFileResponse response) {
                        dismissProgressDialog();
                        isUploading = false;
                        // A success with no results or an empty url just closes the dialog: no
                        // image changes and no toast is shown.
                        if (response.isSuccess()) {
                            if (response.results != null && response.results.size() > 0) {
                                String url = response.results.get(0).url;
                                if (!StringUtils.isEmpty(url)) {
                                    // A value outside the three constants matches no case, so the
                                    // URL is dropped.
                                    switch (picture_status) {
                                        case PICTURE_LICENSE:
                                            x.image().bind(licenseImg, url);
                                            LogTools.d("驾照：" + url);
                                            mFirstIllegalRequest.udriverpath = url;
                                            break;
                                        case PICTURE_ID:
                                            x.image().bind(idImg, url);
                                            LogTools.d("身份证：" + url);
                                            mFirstIllegalRequest.ucardpath = url;
                                            break;
                                        case PICTURE_ID_BODY:
                                            x.image().bind(idBodyImg, url);
                                            LogTools.d("手持身份证：" + url);
                                            mFirstIllegalRequest.upcardpath = url;
                                            break;
                                    }
                                }
                            }
                        } else {
                            showToast("图片上传失败，请重试.");
                        }
                    }

                    @Override
                    public void error(String errorMessage) {
                        dismissProgressDialog();
                        isUploading = false;
                        showToast(errorMessage);
                    }
                });
            }
        });
    }

    @Event(R.id.first_illegal_handler_submitBtn)
    private void submitClick(View view) {
        // Checks run in this order and the first failure shows its toast and returns, so at most
        // one message appears per tap.
        mFirstIllegalRequest.uname = nameEdit.getText().toString();
        if (StrTools.isEmpty(mFirstIllegalRequest.uname)) {
            showToast("请输入姓名");
            return;
        }
        mFirstIllegalRequest.umobile = phoneEdit.getText().toString();
        // StrTools.isMobileNumber decides validity; the toast asks for an 11-digit number.
        if (!StrTools.isMobileNumber(mFirstIllegalRequest.umobile)) {
            showToast("请输入11位手机号码");
            return;
        }
        // These paths are filled either by successful uploads or by the copy from an editable
        // saved application.
        if (StrTools.isEmpty(mFirstIllegalRequest.udriverpath)) {
            showToast("请上传行驶证照片");
            return;
        }
        if (StrTools.isEmpty(mFirstIllegalRequest.ucardpath)) {
            showToast("请上传身份证照片");
            return;
        }
        if (StrTools.isEmpty(mFirstIllegalRequest.upcardpath)) {
            showToast("请上传手持身份证照片");
            return;
        }
        // wfxwdm is only available from a FirstIllegalInfo, so saved applications send whatever
        // the request already holds.
        if (mFirstIllegalInfo != null) {
            mFirstIllegalRequest.wfxwdm = mFirstIllegalInfo.wfxwdm;
        }
        // In new mode this is the time set in create; for a saved application it is the stored
        // createtime.
        mFirstIllegalRequest.createtime = applyTimeEdit.getText().toString();

        // id is only assigned from an editable saved application, so a positive value means an
        // existing record is updated.
        if (mFirstIllegalRequest.id > 0) {
            update();
        } else {
            submit();
        }
    }

    private void submit() {
        showProgressDialog();
        HttpRequest.firstIllegalSubmit(mFirstIllegalRequest, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(final BaseResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    // Raises the shared refresh flag on the application object before leaving the
                    // screen.
                    MainApplication.getInstance().isRefreshFirstIllegalList = true;
                    // Both buttons do the same thing, so dismissing the dialog either way returns
                    // to FirstIllegalCarListActivity via ActivityManager.
                    WidgetTools.showConfirmDialog(FirstIllegalFormActivity.this, response.msg, "确定", new ShowDialogCallback() {
                        @Override
                        public void positive() {
                            ActivityManager.getInstance().finishToActivity(FirstIllegalCarListActivity.class);
                        }

                        @Override
                        public void negative() {
                            ActivityManager.getInstance().finishToActivity(FirstIllegalCarListActivity.class);
                        }
                    });
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String errorMessage) {
                dismissProgressDialog();
                showToast(errorMessage);
            }
        });
    }

    /**
     * Same handling as submit, but sent through firstIllegalUpdate with the id copied from the
     * saved application.
     */
    private void update() {
        showProgressDialog();
        HttpRequest.firstIllegalUpdate(mFirstIllegalRequest, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(final BaseResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    MainApplication.getInstance().isRefreshFirstIllegalList = true;
                    WidgetTools.showConfirmDialog(FirstIllegalFormActivity.this, response.msg, "确定", new ShowDialogCallback() {
                        @Override
                        public void positive() {
                            ActivityManager.getInstance().finishToActivity(FirstIllegalCarListActivity.class);
                        }

                        @Override
                        public void negative() {
                            ActivityManager.getInstance().finishToActivity(FirstIllegalCarListActivity.class);
                        }
                    });
                } else {
                    showToast(response.msg);
                }
            }

            @Override
            public void error(String errorMessage) {
                dismissProgressDialog();
                showToast(errorMessage);
            }
        });
    }

    @Event(R.id.first_illegal_handler_licenseExampleView)
    private void licenseExampleViewClick(View view) {
        // A null path with a drawable id shows a bundled sample image instead of a remote one.
        AppHelper.toImageView(this, null, R.drawable.img_car_license_example);
    }

    @Event(R.id.first_illegal_handler_idExampleView)
    private void idExampleViewClick(View view) {
        AppHelper.toImageView(this, null, R.drawable.img_id_front_example);
    }

    @Event(R.id.first_illegal_handler_idBodyExampleView)
    private void idBodyExampleViewClick(View view) {
        AppHelper.toImageView(this, null, R.drawable.img_id_body_example);
    }
}
