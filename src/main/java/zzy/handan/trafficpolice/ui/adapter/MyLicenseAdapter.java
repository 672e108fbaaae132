/*
 * Lists driving licences as rows with the holder's name and a number passed through
 * AppHelper.getSafeLicenseNumber, reusing views through a tag-stored ViewHolder. Tapping a row's
 * image reports that item's Id to the DeleteCallback given to setDeleteCallback. The adapter
 * itself neither confirms, calls the server nor changes its list, so the callback's owner must do
 * that and refresh the list.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.CarIllegalInfo;
import zzy.handan.trafficpolice.utils.AppHelper;

public class MyLicenseAdapter extends SimpleAdapter<CarIllegalInfo>{

    /**
     * Null until setDeleteCallback is called; while it is null, taps on the image are ignored.
     */
    DeleteCallback callback;

    public MyLicenseAdapter(Context context, List<CarIllegalInfo> datas){
        super(context, datas);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView == null){
            //初始化ViewHolder
            convertView = mInflater.inflate(R.layout.item_my_license,parent,false);

            holder = new ViewHolder();
            holder.licenseImg = (ImageView) convertView.findViewById(R.id.my_license_img);
            holder.licenseUsername = (TextView) convertView.findViewById(R.id.my_license_username);
            holder.licenseNumber = (TextView) convertView.findViewById(R.id.my_license_number);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CarIllegalInfo carIllegalInfo = getItem(position);

        if(carIllegalInfo != null){
            holder.licenseUsername.setText(carIllegalInfo.cname);
            holder.licenseNumber.setText(AppHelper.getSafeLicenseNumber(carIllegalInfo.cNumber));

            // Rebound on every call so that a recycled row reports the Id of the item it currently
            // shows.
            holder.licenseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callback != null){
                        callback.delete(carIllegalInfo.Id);
                    }
                }
            });
        }


        return convertView;
    }

    public void setDeleteCallback(DeleteCallback callback){
        this.callback = callback;
    }

    /**
     * Receives the Id of the tapped item; how and whether it is deleted is left to the
     * implementer.
     */
    public interface DeleteCallback{
        void delete(int id);
    }

    private class ViewHolder{
        ImageView licenseImg;
        TextView licenseUsername;
        TextView licenseNumber;
    }

}
