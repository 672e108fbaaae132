/*
 * Drives one screen used both to file a new electronic pass application and to view or edit an
 * existing one. create reads the "id" extra: zero starts an empty form, a nonzero id first loads
 * the stored application, fills the views, then loads the pass-type, car-type, common-route and
 * duration spinners so they can preselect the loaded values. All user choices, uploaded photo URLs
 * and typed text collect into the single mElectronicPassApplyRequest, which inputCheck completes
 * and validates before submitClick sends it. Photos are compressed, uploaded one at a time, and
 * their returned URLs are stored back into that request.
 */
package zzy.handan.trafficpolice.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.ta.utdid2.android.utils.StringUtils;
import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.PlatformTools;
import com.ixvitro.simplelib.tools.StrTools;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarType;
import zzy.handan.trafficpolice.model.ElectronicPassType;
import zzy.handan.trafficpolice.model.RoadData;
import zzy.handan.trafficpolice.model.TimeDuration;
import zzy.handan.trafficpolice.model.request.BaseRequest;
import zzy.handan.trafficpolice.model.request.ElectronicPassApplyRequest;
import zzy.handan.trafficpolice.model.request.ElectronicPassDetailRequest;
import zzy.handan.trafficpolice.model.request.UploadFileRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.ElectronicPassDetailResponse;
import zzy.handan.trafficpolice.model.response.ElectronicPassTypeResponse;
import zzy.handan.trafficpolice.model.response.RoadDataResponse;
import zzy.handan.trafficpolice.model.response.RoadResponse;
import zzy.handan.trafficpolice.model.response.TimeDurationResponse;
import zzy.handan.trafficpolice.model.response.UploadFileResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.ProvinceSortNameAdapter;
import zzy.handan.trafficpolice.utils.AppHelper;

/**
 * 电子通行证申请
 */
public class ElectronicPassApplyActivity extends RootActivity {
    /**
     * Shown only after an existing application is loaded; holds the approval time, approved route,
     * opinion and state.
     */
    @ViewInject(R.id.electronic_pass_apply_approvalLayout)
    private LinearLayout approvalLayout;

    @ViewInject(R.id.electronic_pass_apply_typeSpinner)
    private Spinner typeSpinner;
    @ViewInject(R.id.electronic_pass_apply_carNumberEdit)
    private EditText carNumberEdit;
    @ViewInject(R.id.electronic_pass_apply_carTypeSpinner)
    private Spinner carTypeSpinner;
    @ViewInject(R.id.electronic_pass_apply_driveLicenseNumberEdit)
    private EditText driveLicenseNumberEdit;
    @ViewInject(R.id.electronic_pass_apply_carEngineNumberEdit)
    private EditText carEngineNumberEdit;
    @ViewInject(R.id.electronic_pass_apply_roadLineSpinner)
    private Spinner roadLineSpinner;
    @ViewInject(R.id.electronic_pass_apply_effectiveTimeSpinner)
    private Spinner effectiveTimeSpinner;

    @ViewInject(R.id.electronic_pass_apply_startLocationEdit)
    private EditText startLocationEdit;
    @ViewInject(R.id.electronic_pass_apply_endLocationEdit)
    private EditText endLocationEdit;
    @ViewInject(R.id.electronic_pass_apply_roadLineEdit)
    private EditText roadLineEdit;
    /**
     * Tapping this field opens the multi-select route screen instead of taking typed text.
     */
    @ViewInject(R.id.electronic_pass_apply_roadLine)
    private EditText roadLineSelectLayout;
    @ViewInject(R.id.electronic_pass_apply_effectiveTimeBeginEdit)
    private EditText effectiveTimeBeginEdit;
    @ViewInject(R.id.electronic_pass_apply_goodsNameEdit)
    private EditText goodsNameEdit;
    @ViewInject(R.id.electronic_pass_apply_phoneEdit)
    private EditText phoneEdit;
    @ViewInject(R.id.electronic_pass_apply_personOrCompanyNameEdit)
    private EditText personOrCompanyNameEdit;

    @ViewInject(R.id.electronic_pass_apply_approvalTimeEdit)
    private EditText approvalTimeEdit;
    @ViewInject(R.id.electronic_pass_apply_approvalRoadLineEdit)
    private EditText approvalRoadLineEdit;
    @ViewInject(R.id.electronic_pass_apply_approvalOpinionEdit)
    private EditText approvalOpinionEdit;
    @ViewInject(R.id.electronic_pass_apply_approvalStateEdit)
    private EditText approvalStateEdit;
    @ViewInject(R.id.electronic_pass_apply_submitButton)
    private Button submitButton;

    /**
     * The one request object every spinner callback, upload callback and inputCheck writes into;
     * in edit mode it is replaced by the object returned from the detail call.
     */
    private ElectronicPassApplyRequest mElectronicPassApplyRequest;
    /**
     * Shows the plate's first character; inputCheck puts its text in front of carNumberEdit to
     * build the full plate.
     */
    @ViewInject(R.id.add_car_numberIcon)
    private Button btnCarProvince;

    @ViewInject(R.id.electronic_pass_apply_driveLicenseImage)
    private ImageView driveLicenseImage;
    @ViewInject(R.id.electronic_pass_apply_carLicenseImage)
    private ImageView carLicenseImage;
    @ViewInject(R.id.electronic_pass_apply_personIdImage)
    private ImageView personIdImage;
    @ViewInject(R.id.electronic_pass_apply_personGoodsImage)
    private ImageView personGoodsImage;
    @ViewInject(R.id.electronic_pass_apply_carLeft45Image)
    private ImageView carLeft45Image;
    @ViewInject(R.id.electronic_pass_apply_carRight45Image)
    private ImageView carRight45Image;
    @ViewInject(R.id.electronic_pass_apply_insuranceImage)
    private ImageView insuranceImage;

    /**
     * True while an upload request is in flight; imageClick refuses new picks then, so
     * nowPictureType cannot change before the upload callback reads it.
     */
    private boolean isUploading = false;
    /**
     * Zero means a new application; any other value is the id of the application being viewed or
     * edited.
     */
    private int objectID;

    /**
     * Server lists backing the duration and common-route spinners; spinner position p maps to list
     * index p - 1 because position 0 is the placeholder entry.
     */
    private List<TimeDuration> mTimeDurationList;
    private List<RoadData> mRoadDataList;
    /**
     * Built lazily on the first province-button tap and reused afterwards.
     */
    private List<String> provinceStrings;
    /**
     * Full plate passed in by the caller in edit mode; only its first character is used, for the
     * province button.
     */
    private String carNumber;

    /**
     * Which photo slot the current pick belongs to; set in imageClick and read when the upload
     * returns.
     */
    private int nowPictureType = 0;
    /**
     * These values are sent as the upload's imagetype and also pick which view and request field
     * receive the returned URL.
     */
    public static final int PICTURE_DRIVELICENSE = 6;
    public static final int PICTURE_CARLICENSE = 7;
    public static final int PICTURE_PERSONID = 8;
    public static final int PICTURE_PERSONGOODS = 9;
    public static final int PICTURE_CARRIGHT45 = 10;
    public static final int PICTURE_CARLEFT45 = 11;
    public static final int PICTURE_INSURANCE = 12;

    /**
     * Set when a loaded application already has a route name, so the first placeholder selection
     * of the route spinner does not wipe that route.
     */
    private boolean isInitRoadData = false;


    /**
     * Shared between the date and time dialogs: the date dialog sets the day, the time dialog adds
     * hour and minute and reads the combined time.
     */
    private Calendar calendar = Calendar.getInstance();

    @Override
    public int setContentView() {
        return R.layout.activity_electronic_pass_apply;
    }

    @Override
    public void create() {
        // Both modes also fetch the full road list, which setSelectRoadData later needs to turn
        // selected road ids into names.
        setCanBack(true);
        setTitle("通行证申请");
        mElectronicPassApplyRequest = new ElectronicPassApplyRequest(this);
        objectID = getIntent().getIntExtra("id", 0);
        if (objectID != 0) {
            //修改
            carNumber = getIntent().getStringExtra("carNumber");
            // In edit mode the spinners are loaded from setViewDetail instead, after the stored
            // values are in the request, so their preselection loops have something to match.
            getObjectInfo(this.objectID);
        } else {
            //新增
            setCarTypeSpinner();
            getElectronicPassType();
            getRoadDataGroup();
            getTimeDuration();
        }
        getRoadDataItem();
    }

    /**
     * Caches the road list on MainApplication when the call succeeds; on failure the cache stays
     * as it was and only a toast is shown.
     */
    private void getRoadDataItem() {
        HttpRequest.getRoadItems(new BaseRequest(this), new HttpResponse<RoadResponse>(RoadResponse.class) {
            @Override
            public void success(RoadResponse response) {
                if (response.isSuccess()) {
                    MainApplication.getInstance().mRoadList = response.results;
                }
            }

            @Override
            public void error(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Replaces the request object with the server's copy on success; an unsuccessful response only
     * closes the progress dialog and leaves the form empty.
     */
    private void getObjectInfo(int id) {
        showProgressDialog();
        ElectronicPassDetailRequest request = new ElectronicPassDetailRequest(this);
        request.ElectronicPassId = id;
        HttpRequest.getElectronicPassDetail(request, new HttpResponse<ElectronicPassDetailResponse>(ElectronicPassDetailResponse.class) {
            @Override
            public void success(ElectronicPassDetailResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    mElectronicPassApplyRequest = response.results;
                    setViewDetail();
                }
            }

            @Override
            public void error(String message) {
                dismissProgressDialog();
                showToast(message);
            }
        });
    }

    /**
     * Copies the loaded application into the views, then locks the form unless the application was
     * rejected.
     */
    private void setViewDetail() {
        setTitle("通行证详情");
        // The detail object is reused as the submit request, so it gets this screen's id and CType
        // 0 before any resubmission.
        mElectronicPassApplyRequest.ElectronicPassId = objectID;
        mElectronicPassApplyRequest.CType = 0;

        // The stored plate includes its first character, which belongs on the province button, so
        // the edit box gets everything after it; for example a seven-character plate shows its
        // last six here.
        carNumberEdit.setText(mElectronicPassApplyRequest.LicensePlate.substring(1));
        driveLicenseNumberEdit.setText(mElectronicPassApplyRequest.LicenseNumber);
        carEngineNumberEdit.setText(mElectronicPassApplyRequest.EngineNumber);

        if (carNumber != null) {
            btnCarProvince.setText(carNumber.substring(0, 1));
        }

        x.image().bind(driveLicenseImage, mElectronicPassApplyRequest.PatentePhoto);
        x.image().bind(carLicenseImage, mElectronicPassApplyRequest.DrivingLicensePhoto);
        x.image().bind(personIdImage, mElectronicPassApplyRequest.SelfIDCardPhoto);
        x.image().bind(personGoodsImage, mElectronicPassApplyRequest.PerAndCargoPhoto);
        x.image().bind(carLeft45Image, mElectronicPassApplyRequest.VehicleEntiretyLPhoto);
        x.image().bind(carRight45Image, mElectronicPassApplyRequest.VehicleEntiretyRPhoto);
        x.image().bind(insuranceImage, mElectronicPassApplyRequest.PolicyPhoto);

        startLocationEdit.setText(mElectronicPassApplyRequest.Lindisfarne);
        endLocationEdit.setText(mElectronicPassApplyRequest.Destination);
        effectiveTimeBeginEdit.setText(mElectronicPassApplyRequest.BeginDate);
        goodsNameEdit.setText(mElectronicPassApplyRequest.CargoName);
        phoneEdit.setText(mElectronicPassApplyRequest.Phone);
        personOrCompanyNameEdit.setText(mElectronicPassApplyRequest.ApplyerName);

        // Only a nonempty route name arms isInitRoadData, protecting the shown route from the
        // spinner's placeholder callback.
        if (!StrTools.isEmpty(mElectronicPassApplyRequest.RRoutesDLMC)) {
            roadLineEdit.setText(mElectronicPassApplyRequest.RRoutesDLMC);
            isInitRoadData = true;
        }
        // The server copy is the object that gets submitted, so a new 10-long random value, its
        // MD5 key over rnd plus a fixed suffix, and the user id are filled in here; a missing
        // saved uid becomes "0".
        mElectronicPassApplyRequest.rnd = AppHelper.getRandom(10);
        mElectronicPassApplyRequest.key = AppHelper.getMd5Value(mElectronicPassApplyRequest.rnd + "SIGN_SALT_PLACEHOLDER");
        mElectronicPassApplyRequest.uid = BaseSaveTools.getStringConfig(this, "uid");
        mElectronicPassApplyRequest.uid = mElectronicPassApplyRequest.uid == null ? "0" : mElectronicPassApplyRequest.uid;
        mElectronicPassApplyRequest.userid = mElectronicPassApplyRequest.uid;

        approvalTimeEdit.setText(DateTools.getShowShortDateTime(mElectronicPassApplyRequest.ApprovalTime));
        approvalRoadLineEdit.setText(mElectronicPassApplyRequest.ARoutesIdDLMC);
        approvalOpinionEdit.setText(mElectronicPassApplyRequest.ApprovalOpinion);
        // Only states 0, 1 and 2 get a label; any other value leaves the state field empty.
        switch (mElectronicPassApplyRequest.applyState) {
            case 0:
                approvalStateEdit.setText("审核中");
                break;
            case 1:
                approvalStateEdit.setText("审批通过");
                break;
            case 2:
                approvalStateEdit.setText("审批驳回");
                break;
        }
        approvalLayout.setVisibility(View.VISIBLE);
        // Pending and approved applications become read-only: inputs lose focus and clicks,
        // spinners and the route field are disabled, the example links are hidden and the submit
        // button disappears.
        if (mElectronicPassApplyRequest.applyState == 1 || mElectronicPassApplyRequest.applyState == 0) {
            //审核通过 or 审核中 不允许修改
            disableWidget(typeSpinner);
            disableWidget(carNumberEdit);
            disableWidget(carTypeSpinner);
            disableWidget(driveLicenseNumberEdit);
            disableWidget(btnCarProvince);
            disableWidget(carEngineNumberEdit);
            disableWidget(startLocationEdit);
            disableWidget(endLocationEdit);
            disableWidget(roadLineSpinner);
            disableWidget(roadLineEdit);
            disableWidget(effectiveTimeSpinner);
            disableWidget(effectiveTimeBeginEdit);
            disableWidget(goodsNameEdit);
            disableWidget(personOrCompanyNameEdit);
            disableWidget(phoneEdit);

            typeSpinner.setEnabled(false);
            carTypeSpinner.setEnabled(false);
            roadLineSpinner.setEnabled(false);
            effectiveTimeSpinner.setEnabled(false);
            roadLineSelectLayout.setEnabled(false);

            findViewById(R.id.electronic_pass_apply_driveLicenseExamLayout).setVisibility(View.GONE);
            findViewById(R.id.electronic_pass_apply_carLicenseExamLayout).setVisibility(View.GONE);
            findViewById(R.id.electronic_pass_apply_personIdExamLayout).setVisibility(View.GONE);
            findViewById(R.id.electronic_pass_apply_personGoodsExamLayout).setVisibility(View.GONE);
            findViewById(R.id.electronic_pass_apply_carLeft45ExamLayout).setVisibility(View.GONE);
            findViewById(R.id.electronic_pass_apply_carRight45ExamLayout).setVisibility(View.GONE);
            findViewById(R.id.electronic_pass_apply_insuranceExamLayout).setVisibility(View.GONE);

            submitButton.setVisibility(View.INVISIBLE);
        } else {
            // A rejected application keeps its fields editable but clears the old start time, so
            // the user must pick a new one before resubmitting.
            effectiveTimeBeginEdit.setText("");
        }

        setCarTypeSpinner();
        getElectronicPassType();
        getRoadDataGroup();
        getTimeDuration();
    }

    /**
     * Leaves the view enabled but stops it from taking focus or clicks; the spinners are
     * additionally disabled by the caller.
     */
    private void disableWidget(View view) {
        view.setFocusable(false);
        view.setClickable(false);
    }

    private void getTimeDuration() {
        HttpRequest.getElectronicPassTimeDuration(new BaseRequest(this), new HttpResponse<TimeDurationResponse>(TimeDurationResponse.class) {
            @Override
            public void success(TimeDurationResponse response) {
                if (response.isSuccess()) {
                    mTimeDurationList = response.results;
                    setTimeDurationView();
                }
            }

            @Override
            public void error(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Builds the duration spinner as a placeholder followed by each DurationKey; choosing the
     * placeholder sets DurationValue to 0, which inputCheck rejects.
     */
    private void setTimeDurationView() {
        List<String> items = new ArrayList<>();
        items.add("请选择");

        if (mTimeDurationList != null) {
            for (TimeDuration item : mTimeDurationList) {
                items.add(item.DurationKey);
            }
        }

        AppHelper.setSpinnerSelect(this, effectiveTimeSpinner, items, new AppHelper.SpinnerSelectCallback() {
            @Override
            public void select(int position) {
                if (position == 0) {
                    mElectronicPassApplyRequest.DurationValue = 0;
                } else {
                    // Position p maps to mTimeDurationList.get(p - 1), so with three durations
                    // position 2 stores the second item's DurationValue.
                    mElectronicPassApplyRequest.DurationValue = Integer.parseInt("" + mTimeDurationList.get(position - 1).DurationValue);
                }
            }
        });

        // Preselects the entry whose value equals the request's DurationValue; positions start at
        // 1 to skip the placeholder, and if several match the last one wins.
        if (mTimeDurationList != null) {
            int selected = 1;
            for (TimeDuration item : mTimeDurationList) {
                if (item.DurationValue == mElectronicPassApplyRequest.DurationValue) {
                    effectiveTimeSpinner.setSelection(selected);
                }
                selected++;
            }
        }
    }

    private void getRoadDataGroup() {
        HttpRequest.getRoadData(new BaseRequest(this), new HttpResponse<RoadDataResponse>(RoadDataResponse.class) {
            @Override
            public void success(RoadDataResponse response) {
                if (response.isSuccess()) {
                    mRoadDataList = response.results;
                    setCommonRoadView();
                }
            }

            @Override
            public void error(String message) {
                showToast(message);
            }
        });
    }

    /**
     * Builds the common-route spinner; picking a route fills both its own id and the comma-joined
     * ids and names of its road segments.
     */
    private void setCommonRoadView() {
        List<String> items = new ArrayList<>();
        items.add("请选择");

        if (mRoadDataList != null) {
            for (RoadData item : mRoadDataList) {
                items.add(item.StockRoutesName);
            }
        }

        AppHelper.setSpinnerSelect(this, roadLineSpinner, items, new AppHelper.SpinnerSelectCallback() {
            @Override
            public void select(int position) {
                if (position == 0) {
                    // While isInitRoadData is set, the placeholder selection keeps the route
                    // loaded from the detail; the flag is then cleared so later placeholder picks
                    // empty the route fields.
                    if (!isInitRoadData) {
                        roadLineEdit.setText("");
                        mElectronicPassApplyRequest.StockRoutesDLDM = "";
                        mElectronicPassApplyRequest.RRoutesDLDM = "";
                    }
                    isInitRoadData = false;
                } else {
                    RoadData item = mRoadDataList.get(position - 1);
                    mElectronicPassApplyRequest.StockRoutesDLDM = "" + item.DLDM;

                    StringBuilder sb = new StringBuilder();
                    StringBuilder sbID = new StringBuilder();

                    // Each segment is followed by a comma and the last comma is cut off, so
                    // segments A and B give "A,B"; Math.max keeps an empty segment list from
                    // producing a negative end index.
                    for (RoadData.RoadItem roadItem : item.StockRoutesDetailsResult) {
                        sb.append(roadItem.StockRoutesDetailsName + ",");
                        sbID.append(roadItem.DLDM + ",");
                    }
                    String roadNameResult = sb.toString();
                    roadLineEdit.setText(roadNameResult.substring(0, Math.max(0, roadNameResult.length() - 1)));
                    String roadIDResult = sbID.toString();
                    mElectronicPassApplyRequest.RRoutesDLDM = roadIDResult.substring(0, Math.max(0, roadIDResult.length() - 1));
                }
            }
        });

        // Matches by route name against StockRouteDLMC, so a new application, whose name is unset,
        // keeps the placeholder.
        if (mRoadDataList != null) {
            int selected = 1;
            for (RoadData item : mRoadDataList) {
                if (item.StockRoutesName.equals(mElectronicPassApplyRequest.StockRouteDLMC)) {
                    roadLineSpinner.setSelection(selected);
                }
                selected++;
            }
        }
    }


    private void getElectronicPassType() {
        HttpRequest.getElectronicPassType(new BaseRequest(this), new HttpResponse<ElectronicPassTypeResponse>(ElectronicPassTypeResponse.class) {
            @Override
            public void success(ElectronicPassTypeResponse response) {
                if (response.isSuccess()) {
                    setElectronicPassTypeView(response.results);
                }
            }

            @Override
            public void error(String message) {
                showToast(message);
            }
        });
    }

    /**
     * A null list leaves the spinner untouched; otherwise position 0 means no type (id 0) and
     * position p maps to results.get(p - 1).
     */
    private void setElectronicPassTypeView(final List<ElectronicPassType> results) {
        if (results == null) {
            return;
        }
        List<String> type = new ArrayList<>();
        type.add("请选择");
        for (ElectronicPassType item : results) {
            type.add(item.Name);
        }
        AppHelper.setSpinnerSelect(this, typeSpinner, type, new AppHelper.SpinnerSelectCallback() {
            @Override
            public void select(int position) {
                if (position == 0) {
                    mElectronicPassApplyRequest.PassCheckTypeId = 0;
                } else {
                    mElectronicPassApplyRequest.PassCheckTypeId = results.get(position - 1).PassCheckTypeId;
                }
            }
        });

        int selected = 1;
        for (ElectronicPassType item : results) {
            if (item.PassCheckTypeId == mElectronicPassApplyRequest.PassCheckTypeId) {
                typeSpinner.setSelection(selected);
            }
            selected++;
        }
    }

    /**
     * Uses the car-type list cached on MainApplication; if it has not been loaded the spinner is
     * never set up and CarTypeId stays as it is.
     */
    void setCarTypeSpinner() {
        final List<CarType> carTypeList = MainApplication.getInstance().mCarTypeList;
        if (carTypeList == null) {
            return;
        }
        final List<String> type = new ArrayList<>();
        type.add("请选择");
        for (CarType item : carTypeList) {
            type.add(item.CarTypeName);
        }
        AppHelper.setSpinnerSelect(this, carTypeSpinner, type, new AppHelper.SpinnerSelectCallback() {
            @Override
            public void select(int position) {
                if (position == 0) {
                    mElectronicPassApplyRequest.CarTypeId = 0;
                } else {
                    mElectronicPassApplyRequest.CarTypeId = carTypeList.get(position - 1).CarTypeId;
                }
            }
        });
        int selected = 1;
        for (CarType carType : carTypeList) {
            if (carType.CarTypeId == mElectronicPassApplyRequest.CarTypeId) {
                carTypeSpinner.setSelection(selected);
            }
            selected++;
        }
    }

    /**
     * The list is built only once, then every tap opens the picker grid.
     */
    @Event(R.id.add_car_numberIcon)
    private void carNumberProvinceClick(View view) {
            if(provinceStrings == null){
                setProvinceSortName();
            }

            showProvinceDialog();
    }

    /**
     * Fills the 31 single-character plate prefixes; their order is the grid order, and the clicked
     * position indexes straight back into this list.
     */
    private void setProvinceSortName() {
        provinceStrings = new ArrayList<>();
        provinceStrings.add("京");
        provinceStrings.add("津");
        provinceStrings.add("冀");
        provinceStrings.add("晋");
        provinceStrings.add("蒙");
        provinceStrings.add("辽");
        provinceStrings.add("吉");
        provinceStrings.add("黑");
        provinceStrings.add("沪");
        provinceStrings.add("苏");
        provinceStrings.add("浙");
        provinceStrings.add("皖");
        provinceStrings.add("闽");
        provinceStrings.add("赣");
        provinceStrings.add("鲁");
        provinceStrings.add("豫");
        provinceStrings.add("鄂");
        provinceStrings.add("湘");
        provinceStrings.add("粤");
        provinceStrings.add("桂");
        provinceStrings.add("琼");
        provinceStrings.add("渝");
        provinceStrings.add("川");
        provinceStrings.add("贵");
        provinceStrings.add("云");
        provinceStrings.add("藏");
        provinceStrings.add("陕");
        provinceStrings.add("甘");
        provinceStrings.add("青");
        provinceStrings.add("宁");
        provinceStrings.add("新");
    }

    /**
     * Each opening creates a new dialog; choosing a cell writes that character to the province
     * button and closes the dialog.
     */
    private void showProvinceDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog_noTitle_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_gridview, null);

        GridView gridView = (GridView) view.findViewById(R.id.dialog_grid);
        gridView.setAdapter(new ProvinceSortNameAdapter(this, provinceStrings));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                btnCarProvince.setText(provinceStrings.get(position));
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Maps each example link to its sample drawable and opens it in the image viewer with no URL.
     */
    @Event({R.id.electronic_pass_apply_driveLicenseExamLayout, R.id.electronic_pass_apply_carLicenseExamLayout,
            R.id.electronic_pass_apply_personIdExamLayout, R.id.electronic_pass_apply_personGoodsExamLayout,
            R.id.electronic_pass_apply_carLeft45ExamLayout, R.id.electronic_pass_apply_carRight45ExamLayout,
            R.id.electronic_pass_apply_insuranceExamLayout})
    private void examLayoutClick(View view) {
        int rid = 0;
        switch (view.getId()) {
            case R.id.electronic_pass_apply_driveLicenseExamLayout:
                rid = R.drawable.img_drive_license_exam;
                break;
            case R.id.electronic_pass_apply_carLicenseExamLayout:
                rid = R.drawable.img_car_license_example;
                break;
            case R.id.electronic_pass_apply_personIdExamLayout:
                rid = R.drawable.img_id_body_example;
                break;
            case R.id.electronic_pass_apply_personGoodsExamLayout:
                rid = R.drawable.img_car_goods_exam;
                break;
            case R.id.electronic_pass_apply_carLeft45ExamLayout:
                rid = R.drawable.img_car_45_left_exam;
                break;
            case R.id.electronic_pass_apply_carRight45ExamLayout:
                rid = R.drawable.img_car_45_right_rear_exam;
                break;
            case R.id.electronic_pass_apply_insuranceExamLayout:
                rid = R.drawable.img_insurance_exam;
                break;
        }
        AppHelper.toImageView(ElectronicPassApplyActivity.this, null, rid);
    }

    @Event({R.id.electronic_pass_apply_driveLicenseImage, R.id.electronic_pass_apply_carLicenseImage,
            R.id.electronic_pass_apply_personIdImage, R.id.electronic_pass_apply_personGoodsImage,
            R.id.electronic_pass_apply_carLeft45Image, R.id.electronic_pass_apply_carRight45Image,
            R.id.electronic_pass_apply_insuranceImage})
    private void imageClick(View view) {
        // Blocks a second pick while an upload runs, since the pending callback uses
        // nowPictureType to decide where the URL goes.
        if (isUploading) {
            showToast("请等待图片上传完成");
            return;
        }

        String url = null;
        // Every branch records the slot in nowPictureType and remembers the photo already stored
        // for it, if any.
        switch (view.getId()) {
            case R.id.electronic_pass_apply_driveLicenseImage:
                nowPictureType = PICTURE_DRIVELICENSE;
                if (mElectronicPassApplyRequest != null && !StrTools.isEmpty(mElectronicPassApplyRequest.PatentePhoto)) {
                    url = mElectronicPassApplyRequest.PatentePhoto;
                }
                break;
            case R.id.electronic_pass_apply_carLicenseImage:
                nowPictureType = PICTURE_CARLICENSE;
                if (mElectronicPassApplyRequest != null && !StrTools.isEmpty(mElectronicPassApplyRequest.DrivingLicensePhoto)) {
                    url = mElectronicPassApplyRequest.DrivingLicensePhoto;
                }
                break;
            case R.id.electronic_pass_apply_personIdImage:
                nowPictureType = PICTURE_PERSONID;
                if (mElectronicPassApplyRequest != null && !StrTools.isEmpty(mElectronicPassApplyRequest.SelfIDCardPhoto)) {
                    url = mElectronicPassApplyRequest.SelfIDCardPhoto;
                }
                break;
            case R.id.electronic_pass_apply_personGoodsImage:
                nowPictureType = PICTURE_PERSONGOODS;
                if (mElectronicPassApplyRequest != null && !StrTools.isEmpty(mElectronicPassApplyRequest.PerAndCargoPhoto)) {
                    url = mElectronicPassApplyRequest.PerAndCargoPhoto;
                }
                break;
            case R.id.electronic_pass_apply_carLeft45Image:
                nowPictureType = PICTURE_CARLEFT45;
                if (mElectronicPassApplyRequest != null && !StrTools.isEmpty(mElectronicPassApplyRequest.VehicleEntiretyLPhoto)) {
                    url = mElectronicPassApplyRequest.VehicleEntiretyLPhoto;
                }
                break;
            case R.id.electronic_pass_apply_carRight45Image:
                nowPictureType = PICTURE_CARRIGHT45;
                if (mElectronicPassApplyRequest != null && !StrTools.isEmpty(mElectronicPassApplyRequest.VehicleEntiretyRPhoto)) {
                    url = mElectronicPassApplyRequest.VehicleEntiretyRPhoto;
                }
                break;
            case R.id.electronic_pass_apply_insuranceImage:
                nowPictureType = PICTURE_INSURANCE;
                if (mElectronicPassApplyRequest != null && !StrTools.isEmpty(mElectronicPassApplyRequest.PolicyPhoto)) {
                    url = mElectronicPassApplyRequest.PolicyPhoto;
                }
                break;
        }
        // Only a pending or approved application with a stored photo opens the viewer; new and
        // rejected applications, or empty slots, go to the picture picker.
        if (!StrTools.isEmpty(url)) {
            if (mElectronicPassApplyRequest.applyState == 1 || mElectronicPassApplyRequest.applyState == 0) {
                AppHelper.toImageView(ElectronicPassApplyActivity.this, url, 0);
                return;
            }
        }
        showPictureDialog();
    }

    /**
     * Called once a picture has been chosen; the result goes to compression and upload for the
     * slot in nowPictureType.
     */
    @Override
    public void selectPictureDone(String picPath) {
        super.selectPictureDone(picPath);
        compressPicture(picPath);
    }

    /**
     * 压缩图片
     */
    private void compressPicture(final String path) {
        // Compresses onto the same path, so the picked file itself is replaced, then uploads it
        // with the current slot as imagetype and a fixed certificatetype of 5.
        ImageTools.compressImage(path, path, new ImageTools.CompressImageCallback() {
            @Override
            public void compressDone(String compressPath) {
                UploadFileRequest request = new UploadFileRequest(ElectronicPassApplyActivity.this);
                request.imagetype = nowPictureType;
                request.certificatetype = 5;
                request.strimg = new File(compressPath);

                // The flag is raised only when the upload starts and lowered on both success and
                // error, so a failed upload does not lock further picks.
                isUploading = true;
                showProgressDialog();
                HttpRequest.uploadIDImage(request, new HttpResponse<UploadFileResponse>(UploadFileResponse.class) {
                    @Override
                    public void success(UploadFileResponse response) {
                        dismissProgressDialog();
                        isUploading = false;
                        if (response.isSuccess()) {
                            // Only the first result's URL is used; an empty result list or empty
                            // URL changes nothing and shows no message.
                            if (response.results != null && !response.results.isEmpty()) {
                                String url = response.results.get(0).url;
                                if (!StringUtils.isEmpty(url)) {
                                    switch (nowPictureType) {
                                        case PICTURE_DRIVELICENSE:
                                            x.image().bind(driveLicenseImage, url);
                                            mElectronicPassApplyRequest.PatentePhoto = url;
                                            break;
                                        case PICTURE_CARLICENSE:
                                            x.image().bind(carLicenseImage, url);
                                            mElectronicPassApplyRequest.DrivingLicensePhoto = url;
                                            break;
                                        case PICTURE_PERSONID:
                                            x.image().bind(personIdImage, url);
                                            mElectronicPassApplyRequest.SelfIDCardPhoto = url;
                                            break;
                                        case PICTURE_PERSONGOODS:
                                            x.image().bind(personGoodsImage, url);
                                            mElectronicPassApplyRequest.PerAndCargoPhoto = url;
                                            break;
                                        case PICTURE_CARLEFT45:
                                            x.image().bind(carLeft45Image, url);
                                            mElectronicPassApplyRequest.VehicleEntiretyLPhoto = url;
                                            break;
                                        case PICTURE_CARRIGHT45:
                                            x.image().bind(carRight45Image, url);
                                            mElectronicPassApplyRequest.VehicleEntiretyRPhoto = url;
                                            break;
                                        case PICTURE_INSURANCE:
                                            x.image().bind(insuranceImage, url);
                                            mElectronicPassApplyRequest.PolicyPhoto = url;
                                            break;
                                    }
                                }
                            }
                        } else {
                            showToast("图片上传失败，请重试.");
                        }
                    }

                    @Override
                    public void error(String message) {
                        dismissProgressDialog();
                        isUploading = false;
                        showToast(message);
                    }
                });

            }
        });
    }

    /**
     * Resets the common-route spinner to its placeholder and opens the multi-select screen with
     * request code 23, passing the current comma-joined road ids as "selected".
     */
    @Event(R.id.electronic_pass_apply_roadLine)
    private void selectRoadLineClick(View view) {
        roadLineSpinner.setSelection(0);
        Intent intent = new Intent();
        intent.putExtra("selected", mElectronicPassApplyRequest.RRoutesDLDM);
        AppTools.jumpActivity(this, ManySelectActivity.class, intent, 23);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 23 is handled; the returned "data" is a comma-separated id string.
        if (resultCode == 23) {
            setSelectRoadData(data.getStringExtra("data"));
        }
    }

    /**
     * Stores the chosen ids as the custom route and clears the common-route id, so only one kind
     * of route is sent; names are looked up in the cached road list.
     */
    private void setSelectRoadData(String ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            mElectronicPassApplyRequest.RRoutesDLDM = ids;
            mElectronicPassApplyRequest.StockRoutesDLDM = "";
            String[] idsArray = ids.split(",");
            List<RoadResponse.Road> list = MainApplication.getInstance().mRoadList;
            if (list != null) {
                // Names come out in road-list order, not selection order, and ids absent from the
                // cache are skipped; with ids "3,7" matching roads X and Y, the text is "X,Y".
                for (RoadResponse.Road road : list) {
                    for (String id : idsArray) {
                        if (road.DLDM.equals(id)) {
                            sb.append(road.DLMC + ",");
                        }
                    }
                }
            }
        }
        String res = sb.toString();
        // Drops the trailing comma; when nothing matched or ids is null, the route text becomes
        // empty.
        if (res.endsWith(",")) {
            res = sb.substring(0, res.length() - 1);
        }
        roadLineEdit.setText(res);
    }


    @Event(R.id.electronic_pass_apply_effectiveTimeBeginEdit)
    private void effectiveTimeBeginEditClick(View view) {
        // Pending and approved applications keep their start time even if this click still
        // arrives.
        if (mElectronicPassApplyRequest.applyState == 1 || mElectronicPassApplyRequest.applyState == 0) {
            return;
        }
        final int year = DateTools.getNowYear();
        final int month = DateTools.getNowMonth();
        final int day = DateTools.getNowDay();
        final int hour = DateTools.getNowHour();
        final int minute = DateTools.getNowMinute();
        // The field is cleared before the dialogs open, so cancelling or picking a past time
        // leaves it empty and inputCheck will ask for a start time.
        effectiveTimeBeginEdit.setText("");
        showDateDialog(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                calendar.set(Calendar.YEAR, y);
                calendar.set(Calendar.MONTH, m);
                calendar.set(Calendar.DAY_OF_MONTH, d);
                showTimeDialog(new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int h, int m) {
                        calendar.set(Calendar.HOUR_OF_DAY, h);
                        calendar.set(Calendar.MINUTE, m);
                        // The chosen moment must not be before now; for example, at 10:30 picking
                        // 10:00 today shows a toast and sets nothing.
                        if (calendar.getTime().before(new Date())) {
                            showToast("开始时间不能比当前时间早");
                            return;
                        }
                        effectiveTimeBeginEdit.setText(DateTools.getShowShortDateTime(calendar.getTime()));
                    }
                }, hour, minute);
            }
        }, year, month - 1, day);
    }

    /**
     * Sends the completed request only after inputCheck passes; a rejected response shows the
     * server's message and keeps the screen open.
     */
    @Event(R.id.electronic_pass_apply_submitButton)
    private void submitClick(View view) {
        if (!inputCheck()) {
            return;
        }
        showProgressDialog();
        HttpRequest.applyElectronicPass(mElectronicPassApplyRequest, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    // Flags the list to refresh and returns result code 21 to the caller before
                    // closing.
                    MainApplication.getInstance().isRefreshElectronicList = true;
                    setResult(21);
                    finish();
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

    /**
     * Copies each view into the request and checks it in form order, stopping at the first failure
     * with a toast; fields after the failing one are not copied in that attempt.
     */
    private boolean inputCheck() {
        // The device id goes into every submission, including ones that fail validation.
        mElectronicPassApplyRequest.CodeNumber = PlatformTools.getDeviceId(this);
        if (mElectronicPassApplyRequest.PassCheckTypeId == 0) {
            showToast("请选择申请类别");
            return false;
        }
        String carNumber = carNumberEdit.getText().toString();
        if (StrTools.isEmpty(carNumber)) {
            showToast("请输入车辆号牌");
            return false;
        } else {
            // The full plate is the province button's text followed by the typed number.
            mElectronicPassApplyRequest.LicensePlate = btnCarProvince.getText().toString() + carNumber ;
        }
        if (mElectronicPassApplyRequest.CarTypeId == 0) {
            showToast("请选择车辆类型");
            return false;
        }
        mElectronicPassApplyRequest.LicenseNumber = driveLicenseNumberEdit.getText().toString();
        if (StrTools.isEmpty(mElectronicPassApplyRequest.LicenseNumber)) {
            showToast("请输入驾驶证号");
            return false;
        }
        mElectronicPassApplyRequest.EngineNumber = carEngineNumberEdit.getText().toString();
        if (StrTools.isEmpty(mElectronicPassApplyRequest.EngineNumber)) {
            showToast("请输入发动机号");
            return false;
        }
        if (StrTools.isEmpty(mElectronicPassApplyRequest.PatentePhoto)) {
            showToast("请上传驾驶证照片");
            return false;
        }
        if (StrTools.isEmpty(mElectronicPassApplyRequest.DrivingLicensePhoto)) {
            showToast("请上传行驶证照片");
            return false;
        }
        if (StrTools.isEmpty(mElectronicPassApplyRequest.SelfIDCardPhoto)) {
            showToast("请上传本人手持身份证照片");
            return false;
        }
        if (StrTools.isEmpty(mElectronicPassApplyRequest.PerAndCargoPhoto)) {
            showToast("请上传人和货物合照");
            return false;
        }
        if (StrTools.isEmpty(mElectronicPassApplyRequest.VehicleEntiretyLPhoto)) {
            showToast("请上传车辆左前45度角照片");
            return false;
        }
        if (StrTools.isEmpty(mElectronicPassApplyRequest.VehicleEntiretyRPhoto)) {
            showToast("请上传车辆右前45度角照片");
            return false;
        }
        if (StrTools.isEmpty(mElectronicPassApplyRequest.PolicyPhoto)) {
            showToast("请上传保险单照片");
            return false;
        }
        mElectronicPassApplyRequest.Lindisfarne = startLocationEdit.getText().toString();
        if (StrTools.isEmpty(mElectronicPassApplyRequest.Lindisfarne)) {
            showToast("请输入始发地");
            return false;
        }
        mElectronicPassApplyRequest.Destination = endLocationEdit.getText().toString();
        if (StrTools.isEmpty(mElectronicPassApplyRequest.Destination)) {
            showToast("请输入目的地");
            return false;
        }
        // Either a common route or a custom route is enough; both empty fails.
        if (StrTools.isEmpty(mElectronicPassApplyRequest.StockRoutesDLDM) &&
                StrTools.isEmpty(mElectronicPassApplyRequest.RRoutesDLDM)) {
            showToast("请选择常用路线或申请路线");
            return false;
        }
        mElectronicPassApplyRequest.BeginDate = effectiveTimeBeginEdit.getText().toString();
        if (StrTools.isEmpty(mElectronicPassApplyRequest.BeginDate)) {
            showToast("请选择开始时间");
            return false;
        }
        // A duration of 0 means the placeholder is still selected.
        if (mElectronicPassApplyRequest.DurationValue == 0) {
            showToast("请选择时长");
            return false;
        }
        mElectronicPassApplyRequest.CargoName = goodsNameEdit.getText().toString();
        if (StrTools.isEmpty(mElectronicPassApplyRequest.CargoName)) {
            showToast("请输入货物名称");
            return false;
        }

        mElectronicPassApplyRequest.Phone = phoneEdit.getText().toString();
        // The phone must be nonempty and accepted by StrTools.isMobileNumber.
        if (StrTools.isEmpty(mElectronicPassApplyRequest.Phone) ||
                !StrTools.isMobileNumber(mElectronicPassApplyRequest.Phone)) {
            showToast("请输入正确的联系人手机号码");
            return false;
        }
        mElectronicPassApplyRequest.ApplyerName = personOrCompanyNameEdit.getText().toString();
        if (StrTools.isEmpty(mElectronicPassApplyRequest.ApplyerName)) {
            showToast("请输入申请人或单位名称");
            return false;
        }
        return true;
    }

}
