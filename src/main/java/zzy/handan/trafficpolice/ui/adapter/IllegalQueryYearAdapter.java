/*
 * Shows CarOrDriverViolationYearInfo records in the same item_lllegal_query_year layout that
 * FirstIllegalDetailAdapter uses. illegalPlace is the title, illegalContent the detail, and
 * illegalMoney, illegalintegral and illegalTime fill the money, score and time views.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.CarOrDriverViolationYearInfo;

public class IllegalQueryYearAdapter extends SimpleAdapter<CarOrDriverViolationYearInfo> {
    public IllegalQueryYearAdapter(Context context, List<CarOrDriverViolationYearInfo> data) {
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

        CarOrDriverViolationYearInfo info = getItem(position);
        // The five views are written only for a non-null item.
        if (info != null) {
            viewHolder.titleText.setText(info.illegalPlace);
            viewHolder.contentText.setText(info.illegalContent);
            // Appending an empty string makes the money and score values text. A number therefore
            // never reaches setText(int), which would read it as a string resource id.
            viewHolder.moneyText.setText(info.illegalMoney + "");
            viewHolder.scoreText.setText(info.illegalintegral + "");
            viewHolder.timeText.setText(info.illegalTime);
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
