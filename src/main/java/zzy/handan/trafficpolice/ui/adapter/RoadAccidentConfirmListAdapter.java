/*
 * Lists accident confirmation applications, one row per RoadAccidentConfirmItem, showing the
 * applicant's name, the application time and the state, with views reused through a tag-stored
 * ViewHolder.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.DateTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.RoadAccidentConfirmItem;

public class RoadAccidentConfirmListAdapter extends SimpleAdapter<RoadAccidentConfirmItem> {

    public RoadAccidentConfirmListAdapter(Context context, List<RoadAccidentConfirmItem> datas){
        super(context, datas);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        if(convertView == null){
            //初始化ViewHolder
            convertView = mInflater.inflate(R.layout.item_road_accident_confirm_apply,parent,false);

            holder.personNameTextView = (TextView) convertView.findViewById(R.id.road_accident_confirm_applyPersonName);
            holder.applyTimeText = (TextView) convertView.findViewById(R.id.road_accident_confirm_time);
            holder.statusTextView = (TextView) convertView.findViewById(R.id.road_accident_confirm_applyState);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem must return an item for every position. ApplyTime is formatted by
        // DateTools.getShowShortDate for display, while State is shown exactly as received.
        RoadAccidentConfirmItem item = getItem(position);
        holder.personNameTextView.setText(item.ApplyerName);
        holder.applyTimeText.setText(DateTools.getShowShortDate(item.ApplyTime));
        holder.statusTextView.setText(item.State);

        return convertView;
    }

    private class ViewHolder{
        TextView personNameTextView;
        TextView applyTimeText;
        TextView statusTextView;
    }

}
