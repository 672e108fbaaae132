/*
 * Shows FirstIllegalInfo records in the item_lllegal_query_year row layout. wfdz fills the title,
 * wfxwmc and wfxwdm together fill the detail line, and fkje, wfjfs and wfsj fill the money, score
 * and time views.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.FirstIllegalInfo;

public class FirstIllegalDetailAdapter extends SimpleAdapter<FirstIllegalInfo> {
    public FirstIllegalDetailAdapter(Context context, List<FirstIllegalInfo> data) {
        super(context, data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lllegal_query_year, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.titleText = (TextView) convertView.findViewById(R.id.lllegal_query_list_title);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.lllegal_query_list_detail);
            viewHolder.moneyText = (TextView) convertView.findViewById(R.id.lllegal_query_list_money);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.lllegal_query_list_score);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.lllegal_query_list_datetime);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        FirstIllegalInfo info = getItem(position);
        if (info != null) {
            viewHolder.titleText.setText(info.wfdz);
            // Joins the two fields with a semicolon. For example, the values A and B give "A;B".
            viewHolder.contentText.setText(info.wfxwmc + ";" + info.wfxwdm);
            // Appending an empty string makes each value text. A numeric value therefore goes to
            // setText(CharSequence) and is not passed to setText(int), which would read it as a
            // string resource id.
            viewHolder.moneyText.setText(info.fkje + "");
            viewHolder.scoreText.setText(info.wfjfs + "");
            viewHolder.timeText.setText(info.wfsj + "");
        }
        return convertView;
    }

    private class ViewHolder {
        TextView timeText;
        TextView scoreText;
        TextView moneyText;
        TextView contentText;
        TextView titleText;
    }
}
