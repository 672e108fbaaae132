/*
 * Shows FirstIllegalApply records in the item_first_illegal_car layout, one read-only row per
 * record, with hphm, createtime and showstatic.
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
import zzy.handan.trafficpolice.model.FirstIllegalApply;

public class FirstIllegalListAdapter extends SimpleAdapter<FirstIllegalApply> {

    public FirstIllegalListAdapter(Context context, List<FirstIllegalApply> data) {
        super(context, data);
        // Also stores the given context in the inherited context field.
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_first_illegal_car, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.carImg = (ImageView) convertView.findViewById(R.id.first_illegal_item_carImg);
            viewHolder.carNum = (TextView) convertView.findViewById(R.id.first_illegal_item_carNumber);
            viewHolder.applyTime = (TextView) convertView.findViewById(R.id.first_illegal_item_time);
            viewHolder.status = (TextView) convertView.findViewById(R.id.first_illegal_item_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FirstIllegalApply info = getItem(position);
        // The text views are written only for a non-null item.
        if (info != null) {
            viewHolder.carNum.setText(info.hphm);
            viewHolder.applyTime.setText(info.createtime);
            viewHolder.status.setText(info.showstatic);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView carImg;
        TextView carNum;
        TextView applyTime;
        TextView status;
    }
}
