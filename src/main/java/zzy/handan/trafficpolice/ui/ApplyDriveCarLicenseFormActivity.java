/*
 * Shows one form for four kinds of license application, chosen by the integer "type" intent extra.
 * It either collects a new application or displays an ApplyDriveCarLicense record passed as the
 * "object" extra. create() hides fields per type, builds the upload and submit requests, fills the
 * views from any record, then fills the car type and office spinners. Each photo tap starts a
 * pick, compress and upload chain, and the returned URL is written into the shared submit request.
 * submitClick validates that request and submit() posts it. A loaded record in state 3 can be
 * edited and resubmitted; a record in any other state is read-only.
 */
package zzy.handan.trafficpolice.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ta.utdid2.android.utils.StringUtils;
import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.StrTools;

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
import zzy.handan.trafficpolice.model.ApplyDriveCarLicense;
import zzy.handan.trafficpolice.model.CarManagerOffice;
import zzy.handan.trafficpolice.model.CarType;
import zzy.handan.trafficpolice.model.request.ApplyDriveCarLicenseRequest;
import zzy.handan.trafficpolice.model.request.UploadFileRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.UploadFileResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * @类描述: ApplyDriveCarLicenseFormActivity类描述：申请驾驶证
 */
public class ApplyDriveCarLicenseFormActivity extends RootActivity {

    /**
     * Picture ids are stored in mUploadFileRequest.imagetype, and the upload callback switches on
     * them to choose which request field and view get the URL. Ids 1 to 3 are the identity photos,
     * 4 is the personal photo for types 1 and 2, and 5 is the car photo for types 3 and 4.
     */
    public final static int PICTURE_ID_FRONT = 1;//身份证正面
    public final static int PICTURE_ID_BACKGROUND = 2;//身份证反面
    public final static int PICTURE_ID_BODY =  3;//手持身份证上半身照
    public final static int PICTURE_ID_BODY_ONE = 4;//一寸照片
    public final static int PICTURE_CAR_45 = 5;//车辆45度角照片

    @ViewInject(R.id.first_exam_driver_apply_carManagerOfficeSpinner)
    private Spinner carManagerOfficeSpinner;
    @ViewInject(R.id.first_exam_driver_apply_carNumberTypeSpinner)
    private Spinner carNumberTypeSpinner;
    @ViewInject(R.id.first_exam_driver_apply_carIDNumberRecognitionEdit)
    private EditText carIDNumberRecognitionEdit;
    @ViewInject(R.id.first_exam_driver_apply_carNumberEdit)
    private EditText carNumberEdit;
    @ViewInject(R.id.first_exam_driver_apply_idNumberEdit)
    private EditText idNumberEdit;
    @ViewInject(R.id.first_exam_driver_apply_nameEdit)
    private EditText nameEdit;
    @ViewInject(R.id.first_exam_driver_apply_btnSubmit)
    private Button btnSubmit;
    /**
     * Holds views that appear only when an existing record is loaded: create() hides it for a new
     * form and setViewData() shows it.
     */
    @ViewInject(R.id.first_exam_driver_apply_lazyLayout)
    private LinearLayout lazyLayout;
    @ViewInject(R.id.first_exam_driver_apply_idFrontImg)
    private ImageView idFrontImage;
    @ViewInject(R.id.first_exam_driver_apply_idBackgroundImg)
    private ImageView idBackgroundImage;
    @ViewInject(R.id.first_exam_driver_apply_idBodyImg)
    private ImageView idBodyImage;
    /**
     * Uses the same view id as mIdHeadImage, so both fields reach one ImageView, and uploads of
     * picture 4 and picture 5 both display there.
     */
    @ViewInject(R.id.first_exam_driver_apply_idHeadImg)
    private ImageView idBodyOneImage;
    @ViewInject(R.id.first_exam_driver_apply_idFrontExampleLayout)
    private LinearLayout idFrontExampleLayout;
    @ViewInject(R.id.first_exam_driver_apply_idBackgroundExampleLayout)
    private LinearLayout idBackgroundExampleLayout;
    @ViewInject(R.id.first_exam_driver_apply_idBodyExampleLayout)
    private LinearLayout idBodyExampleLayout;
    @ViewInject(R.id.first_exam_driver_apply_idHeadExampleLayout)
    private LinearLayout idHeadExampleLayout;
    @ViewInject(R.id.first_exam_driver_apply_idHeadImg)
    private ImageView mIdHeadImage;
    @ViewInject(R.id.first_exam_driver_apply_idHeadLabel)
    private TextView mIdHeadTextView;
    @ViewInject(R.id.first_exam_driver_apply_idApplyTimeEdit)
    private EditText applyTimeEdit;
    @ViewInject(R.id.first_exam_driver_apply_idApprovalTimeEdit)
    private EditText approvalTimeEdit;
    @ViewInject(R.id.first_exam_driver_apply_idApprovalResultEdit)
    private EditText approvalResultEdit;
    @ViewInject(R.id.first_exam_driver_apply_idApprovalOpinionEdit)
    private EditText approvalOpinionEdit;

    /**
     * Form kind from the intent. 1 and 2 are driver applications and 3 and 4 are vehicle ones; it
     * is also copied into certificatetype on both requests.
     */
    private int type;

    /**
     * Built up across the screen: photo URLs come from uploads, licenseplatetype and cgsid from
     * spinner callbacks, and the text fields are read at submit time.
     */
    private ApplyDriveCarLicenseRequest mApplyDriveCarLicenseRequest;
    /**
     * Record passed in to view or resubmit; null for a new application.
     */
    private ApplyDriveCarLicense mApplyDriveCarLicense;
    private UploadFileRequest mUploadFileRequest;
    /**
     * True from the start of an upload until its success or error callback. While it is set, photo
     * taps are refused, so imagetype cannot change under a pending upload and send the returned
     * URL to the wrong photo field.
     */
    private boolean isUploading = false;

    @Override
    public void create() {
        // A missing extra gives 0, which matches no case below: every field stays visible and no
        // title is set here.
        type = getIntent().getIntExtra("type", 0);
        setCanBack(true);
        // Each case hides the layouts that kind does not use. Types 1 and 2 hide plate type, plate
        // number and vehicle code; type 3 hides plate type, plate number and ID number; type 4
        // hides ID number and vehicle code.
        switch (type) {
            case 1:
                setTitle("初考驾驶人申请");
                findViewById(R.id.first_exam_driver_apply_carNumberTypeEditLayout)
                        .setVisibility(View.GONE);
                findViewById(R.id.first_exam_driver_apply_carNumberEditLayout)
                        .setVisibility(View.GONE);
                findViewById(R.id.first_exam_driver_apply_carIDNumberRecognitionEditLayout)
                        .setVisibility(View.GONE);
                break;
            case 2:
                setTitle("补换证驾驶人申请");
                findViewById(R.id.first_exam_driver_apply_carNumberTypeEditLayout)
                        .setVisibility(View.GONE);
                findViewById(R.id.first_exam_driver_apply_carNumberEditLayout)
                        .setVisibility(View.GONE);
                findViewById(R.id.first_exam_driver_apply_carIDNumberRecognitionEditLayout)
                        .setVisibility(View.GONE);
                break;
            case 3:
                setTitle("新车上户申请");
                findViewById(R.id.first_exam_driver_apply_carNumberTypeEditLayout)
                        .setVisibility(View.GONE);
                findViewById(R.id.first_exam_driver_apply_carNumberEditLayout)
                        .setVisibility(View.GONE);
                findViewById(R.id.first_exam_driver_apply_idNumberEditLayout)
                        .setVisibility(View.GONE);
                break;
            case 4:
                setTitle("补换行驶证申请");
                findViewById(R.id.first_exam_driver_apply_idNumberEditLayout)
                        .setVisibility(View.GONE);
                findViewById(R.id.first_exam_driver_apply_carIDNumberRecognitionEditLayout)
                        .setVisibility(View.GONE);
                break;
        }

        mUploadFileRequest = new UploadFileRequest(this);
        mUploadFileRequest.certificatetype = type;
        // Vehicle kinds reuse the fourth photo slot for the 45 degree car picture, so its label
        // and placeholder image change.
        if (type == 3 || type == 4) {
            mIdHeadTextView.setText("车辆45°角照片");
            mIdHeadImage.setImageDrawable(getResources().getDrawable(R.drawable.img_car_45));
        }

        // Both requests must exist before setViewData runs, because it copies record values into
        // this request.
        mApplyDriveCarLicenseRequest = new ApplyDriveCarLicenseRequest(this);
        mApplyDriveCarLicenseRequest.certificatetype = type;

        // Must run before the spinner setup below, which reads mApplyDriveCarLicense to preselect
        // the record's plate type and office.
        Serializable serializable = getIntent().getSerializableExtra("object");
        if (serializable != null) {
            mApplyDriveCarLicense = (ApplyDriveCarLicense) serializable;
            setViewData();
        } else {
            lazyLayout.setVisibility(View.GONE);
        }

        setCarTypeView();
        setCarManagerOfficeView();
    }

    /**
     * Fills the plate type spinner from the application-wide car type list. It returns without an
     * adapter when that list is null or empty; a record in state 3 can still supply
     * licenseplatetype.
     */
    private void setCarTypeView() {
        final List<CarType> carTypes = MainApplication.getInstance().mCarTypeList;
        if (carTypes == null || carTypes.isEmpty()) {
            return;
        }

        List<String> types = new ArrayList<>();
        for (CarType carType : carTypes) {
            types.add(carType.CarTypeName);
        }

        carNumberTypeSpinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, types));
        carNumberTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions match carTypes one to one, so position indexes the list
                // directly; this is the only place a new form gets licenseplatetype.
                mApplyDriveCarLicenseRequest.licenseplatetype = carTypes.get(position).CarTypeNumber;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Linear search for the record's plate type, where position counts the entries passed. For
        // example, a match on the third car type selects position 2; no match selects nothing
        // here.
        if (mApplyDriveCarLicense != null) {
            int position = 0;
            for (CarType carType : carTypes) {
                if (carType.CarTypeNumber.equals(mApplyDriveCarLicense.licenseplatetype)) {
                    carNumberTypeSpinner.setSelection(position);
                    break;
                }
                position++;
            }
        } else {
            carNumberTypeSpinner.setSelection(-1, true);
        }
    }

    /**
     * Copies the record into the views, then sets editability by state. State 3 copies the
     * record's id, ID number, office, plate type and photo URLs into the request, so an unchanged
     * resubmission passes validation. Any other state locks the inputs and hides submit and the
     * example links.
     */
    private void setViewData() {
        idNumberEdit.setText(StrTools.getSafeIdNumber(mApplyDriveCarLicense.idcardno));
        nameEdit.setText(mApplyDriveCarLicense.idcardname);
        x.image().bind(idFrontImage, mApplyDriveCarLicense.idcardzphoto);
        x.image().bind(idBackgroundImage, mApplyDriveCarLicense.idcardbphoto);
        x.image().bind(idBodyImage, mApplyDriveCarLicense.idcardsbsz);
        // The fourth slot shows the vehicle photo for types 3 and 4 and the personal photo
        // otherwise, matching the choice in idHeadImgClick.
        if (type != 3 && type != 4) {
            x.image().bind(mIdHeadImage, mApplyDriveCarLicense.personalphoto);
        } else {
            x.image().bind(mIdHeadImage, mApplyDriveCarLicense.vehiclephoto);
        }

        applyTimeEdit.setText(DateTools.getShowShortDateTime(mApplyDriveCarLicense.applytime));
        approvalTimeEdit.setText(DateTools.getShowShortDateTime(mApplyDriveCarLicense.approvaltime));
        approvalResultEdit.setText(mApplyDriveCarLicense.approvalresult);
        approvalOpinionEdit.setText(mApplyDriveCarLicense.approvalopinion);

        carIDNumberRecognitionEdit.setText(StrTools.getSafeCarShiBieCode(mApplyDriveCarLicense.vehiclecode));
        carNumberEdit.setText(mApplyDriveCarLicense.licenseplate);

        lazyLayout.setVisibility(View.VISIBLE);

        if (mApplyDriveCarLicense.state == 3) {
            // With the photo URLs already in the request, the user re-uploads only the photos they
            // want to change. The record id and ID number go along unchanged.
            mApplyDriveCarLicenseRequest.id = mApplyDriveCarLicense.id;
            mApplyDriveCarLicenseRequest.idcardno = mApplyDriveCarLicense.idcardno;
            mApplyDriveCarLicenseRequest.cgsid = mApplyDriveCarLicense.cgsid;
            mApplyDriveCarLicenseRequest.licenseplatetype = mApplyDriveCarLicense.licenseplatetype;

            mApplyDriveCarLicenseRequest.idcardzphoto = mApplyDriveCarLicense.idcardzphoto;
            mApplyDriveCarLicenseRequest.idcardbphoto = mApplyDriveCarLicense.idcardbphoto;
            mApplyDriveCarLicenseRequest.idcardsbsz = mApplyDriveCarLicense.idcardsbsz;

            if (type != 3 && type != 4) {
                mApplyDriveCarLicenseRequest.personalphoto = mApplyDriveCarLicense.personalphoto;
            } else {
                mApplyDriveCarLicenseRequest.vehiclephoto = mApplyDriveCarLicense.vehiclephoto;
            }

            btnSubmit.setVisibility(View.VISIBLE);
        } else {
            // Read-only mode. For these states imgClickEvent also opens the stored photos instead
            // of starting an upload.
            idNumberEdit.setFocusable(false);
            nameEdit.setFocusable(false);

            btnSubmit.setVisibility(View.INVISIBLE);
            carManagerOfficeSpinner.setEnabled(false);
            carNumberTypeSpinner.setEnabled(false);
            carIDNumberRecognitionEdit.setEnabled(false);
            carNumberEdit.setEnabled(false);
            idFrontExampleLayout.setVisibility(View.GONE);
            idBackgroundExampleLayout.setVisibility(View.GONE);
            idBodyExampleLayout.setVisibility(View.GONE);
            idHeadExampleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Puts a placeholder entry at index 0 ahead of the office names, so office list index i
     * appears at spinner position i + 1.
     */
    private void setCarManagerOfficeView() {
        if (MainApplication.getInstance().mCarManagerOffices == null) {
            return;
        }
        List<String> offices = new ArrayList<>();
        offices.add("请选择");
        for (CarManagerOffice office : MainApplication.getInstance().mCarManagerOffices) {
            offices.add(office.vaoname);
        }

        // The callback maps positions back. Position 0 gives cgsid 0, which submitClick rejects;
        // position 3 gives the office at list index 2.
        AppHelper.setSpinnerSelect(this, carManagerOfficeSpinner, offices, new AppHelper.SpinnerSelectCallback() {
            @Override
            public void select(int position) {
                if (position == 0) {
                    mApplyDriveCarLicenseRequest.cgsid = 0;
                } else {
                    // position 0 is the "please select" placeholder
                    mApplyDriveCarLicenseRequest.cgsid = MainApplication.getInstance().mCarManagerOffices.get(position - 1).id;
                }
            }
        });

        if (mApplyDriveCarLicense != null) {
            // Starts at 1 to skip the placeholder. For example, a record whose cgsid matches the
            // first office selects position 1; no match selects nothing here.
            int position = 1;
            for (CarManagerOffice office : MainApplication.getInstance().mCarManagerOffices) {
                if (office.id == mApplyDriveCarLicense.cgsid) {
                    carManagerOfficeSpinner.setSelection(position);
                    break;
                }
                position++;
            }
        } else {
            // A new form starts on the placeholder, which maps to cgsid 0.
            carManagerOfficeSpinner.setSelection(0);
        }
    }

    /**
     * Each photo tap passes its picture id to imgClickEvent.
     */
    @Event(R.id.first_exam_driver_apply_idFrontImg)
    private void idFrontImgClick(View view) {
        imgClickEvent(PICTURE_ID_FRONT);
    }

    @Event(R.id.first_exam_driver_apply_idBackgroundImg)
    private void idBackgroundImgClick(View view) {
        imgClickEvent(PICTURE_ID_BACKGROUND);
    }

    @Event(R.id.first_exam_driver_apply_idBodyImg)
    private void idBodyImgClick(View view) {
        imgClickEvent(PICTURE_ID_BODY);
    }

    /**
     * Types 1 and 2 use this slot for the personal photo; every other type, including 0, uses it
     * for the car photo.
     */
    @Event(R.id.first_exam_driver_apply_idHeadImg)
    private void idHeadImgClick(View view) {
        if (type == 1 || type == 2) {
            imgClickEvent(PICTURE_ID_BODY_ONE);
        } else {
            imgClickEvent(PICTURE_CAR_45);
        }
    }

    /**
     * The parameter type is a picture id and hides the form type field. A loaded record not in
     * state 3 only opens the stored photo for that id. A new form or a state 3 record starts a
     * picture selection, unless an upload is still pending.
     */
    private void imgClickEvent(int type) {
        if (mApplyDriveCarLicense != null && mApplyDriveCarLicense.state != 3) {
            String imagePath = null;
            switch (type) {
                case PICTURE_ID_FRONT:
                    imagePath = mApplyDriveCarLicense.idcardzphoto;
                    break;
                case PICTURE_ID_BACKGROUND:
                    imagePath = mApplyDriveCarLicense.idcardbphoto;
                    break;
                case PICTURE_ID_BODY:
                    imagePath = mApplyDriveCarLicense.idcardsbsz;
                    break;
                case PICTURE_ID_BODY_ONE:
                    imagePath = mApplyDriveCarLicense.personalphoto;
                    break;
                case PICTURE_CAR_45:
                    imagePath = mApplyDriveCarLicense.vehiclephoto;
                    break;
            }
            AppHelper.toImageView(this, imagePath, 0);
        } else {
            if (isUploading) {
                showToast("请等待图片上传完成");
                return;
            }
            // Stored here because the upload callback reads it later to decide where the URL goes.
            mUploadFileRequest.imagetype = type;
            showPictureDialog();
        }
    }

    /**
     * RootActivity hook that receives the chosen picture path; after the superclass handling, the
     * picture is compressed and uploaded.
     */
    @Override
    public void selectPictureDone(String path) {
        super.selectPictureDone(path);
        compressPicture(path);
    }

    /**
     * Compresses the image, using the same path as source and target, then uploads the result.
     * Success with a non-empty first URL stores it in the request field for the pending imagetype
     * and shows it. An empty result list or URL leaves the form unchanged, and a failed response
     * or transport error shows its message. Both callbacks clear isUploading and dismiss the
     * progress dialog.
     */
    private void compressPicture(final String path) {
        ImageTools.compressImage(path, path, new ImageTools.CompressImageCallback() {
            @Override
            public void compressDone(String compressPath) {
                mUploadFileRequest.strimg = new File(compressPath);
                // Set before the request goes out, so further photo taps are blocked for the whole
                // upload.
                isUploading = true;
                showProgressDialog();
                HttpRequest.uploadIDImage(mUploadFileRequest, new HttpResponse<UploadFileResponse>(UploadFileResponse.class) {
                    @Override
                    public void success(UploadFileResponse uploadFileResponse) {
                        dismissProgressDialog();
                        isUploading = false;
                        if (uploadFileResponse.isSuccess()) {
                            if (uploadFileResponse.results != null && uploadFileResponse.results.size() > 0) {
                                // Only the first result is used.
                                String url = uploadFileResponse.results.get(0).url;
                                if (!StringUtils.isEmpty(url)) {
                                    switch (mUploadFileRequest.imagetype) {
                                        case PICTURE_ID_FRONT:
                                            mApplyDriveCarLicenseRequest.idcardzphoto = url;
                                            x.image().bind(idFrontImage, url);
                                            break;
                                        case PICTURE_ID_BACKGROUND:
                                            mApplyDriveCarLicenseRequest.idcardbphoto = url;
                                            x.image().bind(idBackgroundImage, url);
                                            break;
                                        case PICTURE_ID_BODY:
                                            mApplyDriveCarLicenseRequest.idcardsbsz = url;
                                            x.image().bind(idBodyImage, url);
                                            break;
                                        case PICTURE_ID_BODY_ONE:
                                            mApplyDriveCarLicenseRequest.personalphoto = url;
                                            x.image().bind(idBodyOneImage, url);
                                            break;
                                        case PICTURE_CAR_45:
                                            mApplyDriveCarLicenseRequest.vehiclephoto = url;
                                            x.image().bind(idBodyOneImage, url);
                                            break;
                                    }
                                }
                            }
                        } else {
                            showToast(uploadFileResponse.msg);
                        }
                    }

                    @Override
                    public void error(String errMsg) {
                        dismissProgressDialog();
                        isUploading = false;
                        showToast(errMsg);
                    }
                });
            }
        });
    }

    /**
     * Each example link passes a null path and a sample drawable id, instead of a stored photo
     * path and 0.
     */
    @Event(R.id.first_exam_driver_apply_idFrontExampleLayout)
    private void idFrontExampleClick(View view) {
        AppHelper.toImageView(this, null, R.drawable.img_id_front_example);
    }

    @Event(R.id.first_exam_driver_apply_idBackgroundExampleLayout)
    private void idBackgroundExampleClick(View view) {
        AppHelper.toImageView(this, null, R.drawable.img_id_background_exam);
    }

    @Event(R.id.first_exam_driver_apply_idBodyExampleLayout)
    private void idBodyExampleClick(View view) {
        AppHelper.toImageView(this, null, R.drawable.img_hand_id_body_exam);
    }

    @Event(R.id.first_exam_driver_apply_idHeadExampleLayout)
    private void idHeadExampleClick(View view) {
        // Same type split as idHeadImgClick: the personal photo sample for types 1 and 2 and the
        // car sample otherwise.
        if (type == 1 || type == 2) {
            AppHelper.toImageView(this, null, R.drawable.img_one_head_exam);
        } else {
            AppHelper.toImageView(this, null, R.drawable.img_car_45_left_exam);
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast. The order is the
     * type-specific identifier, the holder name, the three identity photos, the fourth photo by
     * certificatetype, then the office. Only when all pass does it call submit().
     */
    @Event(R.id.first_exam_driver_apply_btnSubmit)
    private void submitClick(View view) {
        if (type == 1 || type == 2) {
            mApplyDriveCarLicenseRequest.idcardno = idNumberEdit.getText().toString();
            // Requires exactly 18 characters; for example, a 17-character entry is rejected.
            if (StrTools.isEmpty(mApplyDriveCarLicenseRequest.idcardno) || mApplyDriveCarLicenseRequest.idcardno.length() != 18) {
                showToast("请输入正确的身份证号码");
                return;
            } else {
                // When the ID text of a loaded record contains "**", the record's stored number
                // replaces it in the request.
                if (mApplyDriveCarLicense != null && mApplyDriveCarLicenseRequest.idcardno.contains("**")) {
                    mApplyDriveCarLicenseRequest.idcardno = mApplyDriveCarLicense.idcardno;
                }
            }
        } else {
            if (type == 3) {
                mApplyDriveCarLicenseRequest.vehiclecode = carIDNumberRecognitionEdit.getText().toString();
                if (StrTools.isEmpty(mApplyDriveCarLicenseRequest.vehiclecode)) {
                    showToast("请输入车辆识别码");
                    return;
                } else {
                    // This check uses endsWith rather than contains; a matching code is replaced
                    // by the record's stored vehicle code.
                    if (mApplyDriveCarLicense != null && mApplyDriveCarLicenseRequest.vehiclecode.endsWith("**")) {
                        mApplyDriveCarLicenseRequest.vehiclecode = mApplyDriveCarLicense.vehiclecode;
                    }
                }
            } else {
                // Type 4 and any type outside 1 to 3 take this branch. licenseplatetype comes only
                // from the spinner callback or a state 3 record, never from a text field.
                if (StrTools.isEmpty(mApplyDriveCarLicenseRequest.licenseplatetype)) {
                    showToast("请选择号牌种类");
                    return;
                }

                mApplyDriveCarLicenseRequest.licenseplate = carNumberEdit.getText().toString();
                if (StrTools.isEmpty(mApplyDriveCarLicenseRequest.licenseplate)) {
                    showToast("请输入车辆号牌");
                    return;
                }
            }
        }

        mApplyDriveCarLicenseRequest.idcardname = nameEdit.getText().toString();
        if (StrTools.isEmpty(mApplyDriveCarLicenseRequest.idcardname)) {
            showToast("请输入持证人姓名");
            return;
        }

        if (StrTools.isEmpty(mApplyDriveCarLicenseRequest.idcardzphoto)) {
            showToast("请上传身份证照片");
            return;
        }

        if (StrTools.isEmpty(mApplyDriveCarLicenseRequest.idcardbphoto)) {
            showToast("请上传身份证背面照片");
            return;
        }

        if (StrTools.isEmpty(mApplyDriveCarLicenseRequest.idcardsbsz)) {
            showToast("请上传手持身份证上半身照");
            return;
        }

        // certificatetype equals type, so 1 and 2 need the personal photo and every other value,
        // including 0, needs the vehicle photo.
        if (mApplyDriveCarLicenseRequest.certificatetype == 1
                || mApplyDriveCarLicenseRequest.certificatetype == 2) {
            if (StrTools.isEmpty(mApplyDriveCarLicenseRequest.personalphoto)) {
                showToast("请上传个人一寸照片");
                return;
            }
        } else {
            if (StrTools.isEmpty(mApplyDriveCarLicenseRequest.vehiclephoto)) {
                showToast("请上传车辆45度角照片");
                return;
            }
        }

        LogTools.e("车管所：" + mApplyDriveCarLicenseRequest.cgsid);
        // 0 means the placeholder is selected or no office was ever chosen.
        if (mApplyDriveCarLicenseRequest.cgsid == 0) {
            showToast("请选择就近车管所");
            return;
        }

        submit();
    }

    /**
     * Posts the request and shows the server message either way. Only a success sets result code
     * 21 and closes the screen; an error leaves the form open with its data.
     */
    private void submit() {
        showProgressDialog();
        HttpRequest.applyDriveCarLicense(mApplyDriveCarLicenseRequest, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse baseResponse) {
                dismissProgressDialog();
                showToast(baseResponse.msg);
                if (baseResponse.isSuccess()) {
                    setResult(21);
                    finish();
                }
            }

            @Override
            public void error(String errMsg) {
                dismissProgressDialog();
                showToast(errMsg);
            }
        });
    }

    /**
     * Supplies the layout resource that the annotated fields above are bound from.
     */
    @Override
    public int setContentView() {
        return R.layout.activity_apply_drive_car_license_form;
    }
}
