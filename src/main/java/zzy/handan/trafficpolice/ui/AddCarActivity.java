/*
 * Lets the user register a vehicle by filling one shared AddOrEditCarRequest (ctype 0, areaType
 * from the "carLocation" extra) and posting it. The car type spinner is built from the
 * application-wide car type list, and its listener writes the chosen type id into the request. A
 * grid dialog of province abbreviations sets the plate prefix shown on the province button. The
 * carLocation value reshapes the form: 1 adds a fixed "D" after the prefix, and 2 hides the motor
 * number field and skips its check. The add button validates the fields, assembles ucname and
 * uccode, then sends the request; on success the screen returns result code 21 and closes.
 */
package zzy.handan.trafficpolice.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.StrTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarType;
import zzy.handan.trafficpolice.model.request.AddOrEditCarRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.ProvinceSortNameAdapter;

/**
 * 添加车辆
 */
public class AddCarActivity extends RootActivity {

    /**
     * Car type names in the same order as the CarType list given to setCarTypeView, so a spinner
     * position indexes both; null until that method runs with a non-empty list.
     */
    private List<String> carTypeData;
    /**
     * Plate prefixes shown in the province dialog; a grid position indexes straight into this
     * list.
     */
    private List<String> provinceStrings;
    @ViewInject(R.id.add_car_numberEdit)
    private EditText numberEdit;
    @ViewInject(R.id.add_car_numberText)
    private TextView numberEnglishText;
    @ViewInject(R.id.add_car_motorNumberEdit)
    private EditText motorNumberEdit;
    @ViewInject(R.id.add_car_motorNumberText)
    private TextView motorNumberText;
    @ViewInject(R.id.add_car_type)
    private Spinner spinnerCarType;
    // 车牌所属地
    @ViewInject(R.id.add_car_numberIcon)
    private Button btnCarProvince;
    /**
     * Read from the intent, 0 when absent; 1 takes the local-car path and 2 the on-site path, and
     * any other value takes neither.
     */
    private int carLocation;
    @ViewInject(R.id.add_car_numberIcon)
    private Button btnCarNumberProvice;
    /**
     * Filled in create, by the spinner listener and by btnAddClick; addCar sends this same
     * instance.
     */
    private AddOrEditCarRequest addOrEditCarRequest;

    /**
     * 发动机号的父布局
     */
    @ViewInject(R.id.add_car_motorNumberLayout)
    private LinearLayout motorNumberLayout;

    @Override
    public int setContentView() {
        return R.layout.activity_add_car;
    }

    @Override
    public void create() {
        setTitle("添加车辆");
        setCanBack(true);
        carLocation = getIntent().getIntExtra("carLocation", 0);
        addOrEditCarRequest = new AddOrEditCarRequest(this);
        addOrEditCarRequest.ctype = 0;// 车辆
        addOrEditCarRequest.areaType = carLocation;
        // Presets the province button to 冀, so the province check in btnAddClick passes unless the
        // text is cleared.
        setProvinceSortName();
        setSpinnerCarType();

    }

    /**
     * On-site car: preselects the default type, locks the province button and hides the motor
     * number row, matching the carLocation 2 branch in btnAddClick that skips the motor number.
     */
    private void field_carHandle() {
        setDefaultCarType();
        btnCarNumberProvice.setClickable(false);
        setDefaultCarType();
        motorNumberLayout.setVisibility(View.GONE);
    }

    // 本地车
    private void local_carHandle() {
        // Local car: the label and hint change meaning, and the visible "D" mirrors the "D" that
        // btnAddClick inserts between prefix and number.
        motorNumberText.setText("车辆识别代码");
        motorNumberEdit.setHint("只需要输入后6位");
        btnCarNumberProvice.setClickable(false);
        numberEnglishText.setText("D");
        numberEnglishText.setVisibility(View.VISIBLE);
        numberEdit.setMaxLines(5);
        setDefaultCarType();
    }

    /**
     * 设置默认车辆类型
     */
    private void setDefaultCarType() {
        // The loop does not break, so the last entry named "小型汽车" is selected; with no match the
        // selection stays as it was.
        if (carTypeData != null) {
            int size = carTypeData.size();
            for (int i = 0; i < size; i++) {
                if (carTypeData.get(i).equals("小型汽车")) {
                    spinnerCarType.setSelection(i);
                }
            }
        }
    }

    @Event(R.id.add_car_numberIcon)
    private void carLocationClick(View view) {
        showProvinceDialog();
    }

    private void setSpinnerCarType() {
        // Returning here also skips local_carHandle and field_carHandle, so without a cached list
        // the form keeps its default layout whatever carLocation is.
        if (MainApplication.getInstance().mCarTypeList == null) {
            return;
        }
        setCarTypeView(MainApplication.getInstance().mCarTypeList);
        if (carLocation == 1) {
            local_carHandle();
        } else if (carLocation == 2) {
            field_carHandle();
        }
    }

    private void setCarTypeView(final List<CarType> carTypeList) {
        // On an empty or null list no adapter or listener is installed, so nothing here ever sets
        // carTypeId.
        if (carTypeList == null || carTypeList.isEmpty()) {
            return;
        }
        carTypeData = new ArrayList<String>();
        for (CarType carType : carTypeList) {
            carTypeData.add(carType.CarTypeName);
        }
        spinnerCarType.setAdapter(new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_dropdown_item, carTypeData));
        spinnerCarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: for a list [A with id 3, B with id 7], choosing position 1 sets
                // carTypeId to 7.
                CarType carType = carTypeList.get(position);
                addOrEditCarRequest.carTypeId = carType.CarTypeId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The button default and the 31 entries below are independent; the default 冀 also appears as
     * the third entry.
     */
    private void setProvinceSortName() {
        btnCarProvince.setText("冀");
        provinceStrings = new ArrayList<String>();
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

    private void showProvinceDialog() {
        // A new dialog and adapter are built on every click; the item listener captures this
        // dialog so it can dismiss itself.
        final Dialog dialog = new Dialog(this, R.style.dialog_noTitle_style);
        View view = getLayoutInflater().inflate(R.layout.dialog_gridview, null);
        GridView gridView = (GridView) view.findViewById(R.id.dialog_grid);
        ProvinceSortNameAdapter adapter = new ProvinceSortNameAdapter(
                        this, provinceStrings);
        gridView.setAdapter(adapter);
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

    @Event(R.id.addCar_addBtn)
    private void btnAddClick(View view) {
        // A carTypeId of 0 is treated as no type chosen.
        if (addOrEditCarRequest.carTypeId == 0) {
            showToast("请选择车辆类型");
            return;
        }
        String s_carProvince = btnCarProvince.getText().toString();
        if (StrTools.isEmpty(s_carProvince)) {
            showToast("请选择车辆归属地");
            return;
        }
        String s_number = numberEdit.getText().toString();
        if (StrTools.isEmpty(s_number)) {
            showToast("请输入车牌号码");
            return;
        }

        // Example: prefix 冀 and number 12345 give "冀D12345" when carLocation is 1, and "冀12345"
        // otherwise.
        if (carLocation == 1) { // 本地车带d
            addOrEditCarRequest.ucname = s_carProvince + "D" + s_number;
        } else {
            addOrEditCarRequest.ucname = s_carProvince + s_number;
        }

        // For carLocation 2 uccode is never assigned here, so the request is sent without a motor
        // number from this screen.
        if (carLocation != 2) { // 现场车 不需要输入发动机号
            String s_motorNumber = motorNumberEdit.getText().toString();
            if (StrTools.isEmpty(s_motorNumber)) {
                showToast("请输入发动机号");
                return;
            }
            addOrEditCarRequest.uccode = s_motorNumber;

        }
        addCar();
    }

    /**
     * 添加车辆
     */
    private void addCar() {
        // Both callbacks dismiss this dialog, so it closes on success and on error.
        showProgressDialog();
        HttpRequest.addOrEditCarOrDriverInfo(addOrEditCarRequest, new HttpResponse<BaseResponse>(
                        BaseResponse.class) {

            @Override
            public void success(BaseResponse res) {
                dismissProgressDialog();
                showToast(res.msg);
                if (res.isSuccess()) {
                    // The caller receives 21 only when the server reports success; a failure
                    // leaves this screen open with the server message shown.
                    setResult(21);
                    finish();
                }
            }

            @Override
            public void error(String error) {
                dismissProgressDialog();
                showToast(error);
            }
        });
    }

}
