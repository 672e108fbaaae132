/*
 * Lists the user's cars as rows showing the plate number, each with a delete area that, after a
 * confirmation dialog, asks the server to remove the car and drops it from the list on success.
 * Rows are inflated once and reused through a ViewHolder stored as the view's tag. Deletion runs
 * from the click listener set in getItemView to deleteCar and then deleteCarHandle, which shares
 * one lazily created progress dialog across requests. When built with isShowCar true, the delete
 * area is hidden and the list is display only.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvitro.simplelib.callback.ShowDialogCallback;
import com.ixvitro.simplelib.tools.WidgetTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.conn.HttpRequest;
import zzy.handan.trafficpolice.conn.HttpResponse;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.model.request.AddOrEditCarRequest;
import zzy.handan.trafficpolice.model.response.BaseResponse;

public class MyCarAdapter extends SimpleAdapter<CarIllegalInfo> {

    private Context context;

    private ProgressDialog progressDialog;

    /**
     * Same list object handed to the superclass constructor; deleteCarHandle removes the deleted
     * car from it before calling notifyDataSetChanged.
     */
    private List<CarIllegalInfo> data;

    /**
     * Fixed for the adapter's lifetime, so hiding the delete area only at inflate time is enough:
     * recycled rows keep their GONE state.
     */
    private boolean isShowCar = false;

    public MyCarAdapter(Context context, List<CarIllegalInfo> datas,boolean isShowCar){
        super(context, datas);
        this.context = context;
        this.data = datas;
        this.isShowCar = isShowCar;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView == null){
            //初始化ViewHolder
            convertView = mInflater.inflate(R.layout.item_my_car,parent,false);

            holder = new ViewHolder();
            holder.carImg = (ImageView) convertView.findViewById(R.id.my_car_imgCar);
            holder.carNum = (TextView) convertView.findViewById(R.id.my_car_number);
            holder.carDelete = (LinearLayout) convertView.findViewById(R.id.my_car_deleteLayout);

            if(isShowCar){
                holder.carDelete.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the row showing whatever a recycled view last held, and no new
        // listener is attached.
        final CarIllegalInfo carIllegalInfo = getItem(position);

        if(carIllegalInfo != null){
            holder.carNum.setText(carIllegalInfo.carNumber);

            // A fresh listener is set on each bind so that a recycled row deletes the item it
            // shows now, not the one it was first built for.
            holder.carDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCar(carIllegalInfo);
                }
            });
        }


        return convertView;
    }

    /**
     * Only the positive button goes on to the network call; the negative button does nothing and
     * leaves the list unchanged.
     */
    private void deleteCar(final CarIllegalInfo carInfo){
        WidgetTools.showInfoDialog(context, "确认要删除当前的车辆信息？", "删除", new ShowDialogCallback() {
            @Override
            public void positive() {
                deleteCarHandle(carInfo);
            }

            @Override
            public void negative() {

            }
        });
    }

    private void deleteCarHandle(final CarIllegalInfo carInfo){
        AddOrEditCarRequest request = new AddOrEditCarRequest(context);
        request.ctype = 0;
        request.id = carInfo.Id;

        // Created on the first delete and reused afterwards; success and error both dismiss it, so
        // each show is paired with one dismiss.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.show();
        HttpRequest.deleteCarOrDriverInfo(request, new HttpResponse<BaseResponse>(BaseResponse.class) {
            @Override
            public void success(BaseResponse baseResponse) {
                progressDialog.dismiss();
                // The server's message is shown whether or not the delete succeeded; only
                // isSuccess decides whether the row is removed.
                Toast.makeText(context, baseResponse.msg, Toast.LENGTH_SHORT).show();
                if(baseResponse.isSuccess()){
                    MyCarAdapter.this.data.remove(carInfo);
                    notifyDataSetChanged();
                }
            }

            @Override
            public void error(String errorMsg) {
                progressDialog.dismiss();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class ViewHolder{
        ImageView carImg;
        TextView carNum;
        LinearLayout carDelete;
    }

}
