/*
 * Shows one row per CarIllegalInfo in the item_lllegal_query layout. Each row gives carNumber and
 * three totals, illegalCount, illegalMoney and illegalIntegral, each placed after its own fixed
 * prefix.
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

public class IllegalQueryAdapter extends SimpleAdapter<CarIllegalInfo> {
    public IllegalQueryAdapter(Context context, List<CarIllegalInfo> data) {
        super(context, data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lllegal_query, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.carImg = (ImageView) convertView.findViewById(R.id.lllegal_query_imgCar);
            viewHolder.carNum = (TextView) convertView.findViewById(R.id.lllegal_query_carNumber);
            viewHolder.violationCount = (TextView) convertView.findViewById(R.id.lllegal_query_violationCount);
            viewHolder.violationMoney = (TextView) convertView.findViewById(R.id.lllegal_query_violationMoney);
            viewHolder.violationScore = (TextView) convertView.findViewById(R.id.lllegal_query_violationScore);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CarIllegalInfo info = getItem(position);
        // The texts are set only for a non-null item.
        if (info != null) {
            viewHolder.carNum.setText(info.carNumber);
            // Concatenating with the prefix turns the value into text. For example, an
            // illegalCount of 3 gives "违法3".
            viewHolder.violationCount.setText("违法" + info.illegalCount);
            viewHolder.violationMoney.setText("罚款" + info.illegalMoney);
            viewHolder.violationScore.setText("扣分" + info.illegalIntegral);
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView carImg;
        TextView carNum;
        TextView violationCount;
        TextView violationMoney;
        TextView violationScore;
    }
}
