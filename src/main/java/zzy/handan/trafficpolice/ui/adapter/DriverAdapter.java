/*
 * Lists drivers to choose from, showing each CarIllegalInfo's cname and its cNumber passed through
 * StrTools.getSafeIdNumber. Rows reuse a ViewHolder kept in the view tag.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import org.xutils.image.ImageOptions;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.CarIllegalInfo;

/**
 * 司机选择的适配器
 */
public class DriverAdapter extends SimpleAdapter<CarIllegalInfo> {
    /**
     * Image options for a circular image that falls back to R.mipmap.ic_sheep when loading fails.
     */
    ImageOptions imageOptions = new ImageOptions.Builder().setCircular(true).setFailureDrawableId(R.mipmap.ic_sheep).build();

    public DriverAdapter(Context context, List<CarIllegalInfo> data) {
        super(context, data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are looked up once per fresh row and cached in its tag for recycled rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_driver, parent, false);
            holder = new ViewHolder();
            holder.headImg = (ImageView) convertView.findViewById(R.id.driver_person_headImg);
            holder.driverName = (TextView) convertView.findViewById(R.id.driver_person_name);
            holder.driverNum = (TextView) convertView.findViewById(R.id.driver_person_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CarIllegalInfo carIllegalInfo = getItem(position);
        // A null item skips binding, leaving the row's previous text in place.
        if (carIllegalInfo != null) {
            holder.driverName.setText(carIllegalInfo.cname);
            holder.driverNum.setText(StrTools.getSafeIdNumber(carIllegalInfo.cNumber));
        }

        return convertView;
    }

    /**
     * Child views for one driver row: the head image, name and number.
     */
    private class ViewHolder {
        ImageView headImg;
        TextView driverName;
        TextView driverNum;
    }
}
