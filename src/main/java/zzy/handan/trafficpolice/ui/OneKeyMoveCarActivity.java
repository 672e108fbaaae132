/*
 * Lets a user ask the driver of a blocking vehicle to move it, by filling in a vehicle type, a
 * province-prefixed plate, an address, a message and at least one photo. Vehicle types come from
 * the list cached in MainApplication, and the spinner writes the chosen CarTypeId straight into
 * mRequest. Each picked photo is compressed, uploaded with ctype 2, and the returned URL is kept
 * in imgUrls with a thumbnail in imgLayout. The send menu item runs moveCarSubmit, which checks
 * each field in turn before submit posts the request. The screen closes only when the server
 * reports success.
 */
package zzy.handan.trafficpolice.ui;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.ta.utdid2.android.utils.StringUtils;
import com.ixvitro.simplelib.tools.ImageTools;
import com.ixvitro.simplelib.tools.LogTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.tools.WidgetTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarType;
import zzy.handan.trafficpolice.model.request.OneKeyMoveCarRequest;
import zzy.handan.trafficpolice.model.request.UploadFileRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;
import zzy.handan.trafficpolice.model.response.UploadFileResponse;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.root.RootActivity;
import zzy.handan.trafficpolice.ui.adapter.ProvinceSortNameAdapter;

public class OneKeyMoveCarActivity extends RootActivity {

    @ViewInject(R.id.move_car_carProvinceBtn)
    private Button btnCarProvince;
    private List<String> provinceStrings;
    @ViewInject(R.id.move_car_number)
    private EditText carNumberEdit;
    @ViewInject(R.id.move_car_address)
    private EditText addressEdit;
    @ViewInject(R.id.move_car_pictureView)
    private LinearLayout imgLayout;
    /**
     * URLs of uploaded photos, kept in step with the thumbnails in imgLayout; at most three are
     * accepted.
     */
    private List<String> imgUrls;
    @ViewInject(R.id.move_car_type)
    private Spinner spinnerCarType;
    private List<String> carTypeData;
    /**
     * Shared reference to the application's cached type list; carTypeData holds its names in the
     * same order, so a spinner position indexes both lists.
     */
    private List<CarType> carTypes;
    @ViewInject(R.id.move_car_message)
    private EditText messageEdit;

    private OneKeyMoveCarRequest mRequest;

    @Override
    public int setContentView() {
        return R.layout.activity_one_key_move_car;
    }

    @Override
    public void create() {
        setTitle("一键挪车");
        setCanBack(true);
        imgUrls = new ArrayList<String>();
        mRequest = new OneKeyMoveCarRequest(this);
        setCarTypeView();
        setProvinceSortName();
    }

    /**
     * 设置车型spinner
     */
    private void setCarTypeView(){
        // With no cached types, the spinner stays empty and CarTypeId keeps its initial value, so
        // moveCarSubmit stops at the vehicle-type check unless that value is non-zero.
        carTypes = MainApplication.getInstance().mCarTypeList;
        if (carTypes == null || carTypes.isEmpty()) return;

        carTypeData = new ArrayList<String>();
        for (CarType c : carTypes) {
            carTypeData.add(c.CarTypeName);
        }
        spinnerCarType.setAdapter(new ArrayAdapter<String>(
                this,
                android.R.layout.simple_spinner_dropdown_item,
                carTypeData));
        spinnerCarType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position maps directly into carTypes because carTypeData was built from it in
                // order.
                mRequest.CarTypeId = carTypes.get(position).CarTypeId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        setDefaultCarType();
    }

    /**
     * 默认选中小型汽车
     */
    private void setDefaultCarType(){
        // Selects the entry named "小型汽车" and copies its id into the request; e.g. names ["大型汽车",
        // "小型汽车"] select index 1. The loop does not break, so a later duplicate name wins, and if
        // the name is absent nothing is preselected here.
        if (carTypeData == null) return;
        int count = carTypeData.size();
        for (int i = 0; i < count; i++) {
            if (carTypeData.get(i).equals("小型汽车")){
                spinnerCarType.setSelection(i);
                mRequest.CarTypeId = carTypes.get(i).CarTypeId;
            }
        }
    }

    @Override
    public int menuRes() {
        return R.menu.one_key_move_car;
    }

    @Override
    public void menuItemClick(MenuItem item) {
        super.menuItemClick(item);
        // Besides the base handling, only the send item triggers submission.
        if (item.getItemId() == R.id.action_send) {
            moveCarSubmit();
        }
    }

    /**
     * 车辆牌照按钮
     */
    @Event(value = R.id.move_car_carProvinceBtn)
    private void btnCarProvinceClick(View v){
    }

    /**
     * 显示省份选择dialog
     */
    private void showProvinceDialog(){
        // Builds a grid of provinceStrings; tapping a cell puts that prefix on the plate button
        // and dismisses the dialog.
        final Dialog dialog = new Dialog(this);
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
     * 设置省份简字数据
     */
    private void setProvinceSortName(){
        // The button starts on "蒙", which is also entry 4 of the list built below; moveCarSubmit
        // reads the prefix from the button text.
        btnCarProvince.setText("蒙");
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

    /**
     * 车辆照片
     */
    @Event(R.id.move_car_pictureLayout)
    private void carimgLayoutClick(View v){
        // Picking is refused once three URLs are held; removing a thumbnail drops the count and
        // allows another pick.
        if(imgUrls != null && imgUrls.size() == 3){
            showToast("最多可上传3张图片");
            return;
        }

        showPictureDialog();
    }

    /**
     * 选择照片完成
     * @param filePath 选中的照片路径
     */
    @Override
    public void selectPictureDone(String filePath){
        // The base handling runs first; then the chosen file is compressed and uploaded.
        super.selectPictureDone(filePath);
        compressPicture(filePath);
    }

    /**
     * 压缩照片
     */
    private void compressPicture(final String filePath){
        // Source and target paths are the same, and the upload uses the path handed back by the
        // callback.
        ImageTools.compressImage(filePath, filePath, new ImageTools.CompressImageCallback() {
            @Override
            public void compressDone(String path) {
                UploadFileRequest request = new UploadFileRequest(OneKeyMoveCarActivity.this);
                request.ctype = 2;
                request.strimg = new File(path);
                showProgressDialog();
                // Only the first result's url is used; an unsuccessful reply, an empty result list
                // or an empty url adds nothing and shows no toast, while the progress dialog is
                // dismissed in every case.
                HttpRequest.uploadFile(request, new HttpResponse<UploadFileResponse>(UploadFileResponse.class) {
                    @Override
                    public void success(UploadFileResponse response) {
                        dismissProgressDialog();
                        if(response.isSuccess()){
                            if(response.results != null && response.results.size() > 0){
                                String imgUploadPath = response.results.get(0).url;
                                LogTools.d("imgUploadPath:"+imgUploadPath);
                                if(!StringUtils.isEmpty(imgUploadPath)){
                                    uploadDone(imgUploadPath);
                                }
                            }
                        }
                    }

                    @Override
                    public void error(String errorMsg) {
                        dismissProgressDialog();
                        showToast(errorMsg);
                    }
                });
            }
        });
    }

    /**
     * 上传完成
     */
    private void uploadDone(final String path){
        final View view = getLayoutInflater().inflate(R.layout.item_img, null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.image);
        x.image().bind(imageView, path);
        // The tag carries the URL so the close button can remove that exact string;
        // List.remove(Object) drops only the first equal entry.
        imageView.setTag(path);
        ImageView closeBtn = (ImageView) view.findViewById(R.id.image_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgLayout.removeView(view);
                imgUrls.remove(imageView.getTag());
            }
        });
        WidgetTools.setWidgetMargin(view, 10, 0, 10, 0, 200, 200);
        // The view and its URL are added together, and the close handler removes both, keeping the
        // layout and imgUrls in step.
        imgLayout.addView(view);
        imgUrls.add(path);
    }

    /**
     * 挪车提交
     */
    private void moveCarSubmit(){
        // Fields are checked in form order and the first missing one stops submission with a
        // toast, leaving mRequest partly filled until the next attempt overwrites it.
        if(mRequest == null){
            mRequest = new OneKeyMoveCarRequest(this);
        }

        //Car type
        if(mRequest.CarTypeId == 0){
            showToast("请选择车辆类型");
            return;
        }

        //Car number
        mRequest.CarNumber = carNumberEdit.getText().toString();
        if(StringUtils.isEmpty(mRequest.CarNumber)){
            showToast("请输入车牌号码");
            return;
        }
        // CarNumber is re-read from the edit box before the prefix is added, so retries don't
        // stack prefixes; e.g. prefix "蒙" and input "12345" give "蒙B12345".
        mRequest.CarNumber = btnCarProvince.getText().toString() + "B" + mRequest.CarNumber;

        //Address
        mRequest.Address = addressEdit.getText().toString();
        if(StringUtils.isEmpty(mRequest.Address)){
            showToast("请输入挪车地址");
            return;
        }

        //ImgPath
        mRequest.ImgPath = StrTools.getListStr(imgUrls);
        // Uploaded URLs are joined by StrTools.getListStr, and submission stops when the joined
        // string is empty.
        if(StringUtils.isEmpty(mRequest.ImgPath)){
            showToast("请上传车辆照片");
            return;
        }

        //Message
        mRequest.Message = messageEdit.getText().toString();
        if(StringUtils.isEmpty(mRequest.Message)){
            showToast("请输入留言");
            return;
        }

        submit();
    }

    private void submit(){
        showProgressDialog();
        // The server's message is shown either way; on failure or error the screen stays open with
        // the entered data intact.
        HttpRequest.oneKeyMoveCar(mRequest, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse response) {
                dismissProgressDialog();
                showToast(response.msg);
                if(response.isSuccess()){
                    finish();
                }
            }

            @Override
            public void error(String errorMsg) {
                dismissProgressDialog();
                showToast(errorMsg);
            }
        });
    }
}
