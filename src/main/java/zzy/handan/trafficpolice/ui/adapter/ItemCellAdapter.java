/*
 * Renders settings-style cells from ItemCell entries: an icon, a title, an optional description
 * and an arrow when hasNext is true. Two cells are picked out by their exact title text. One shows
 * a Switch whose checked state comes from the saved "pushStatus" flag. The other shows an unread
 * badge driven by MainApplication's notRead.megly. Every other cell hides both, and each branch
 * sets visibility explicitly, so a recycled view does not carry over another cell's switch, badge
 * or arrow.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.BaseSaveTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.entity.ItemCell;
import zzy.handan.trafficpolice.root.MainApplication;
import zzy.handan.trafficpolice.utils.AppHelper;

public class ItemCellAdapter extends SimpleAdapter<ItemCell> {
    public ItemCellAdapter(Context context, List<ItemCell> data) {
        super(context, data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_item_cell, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iconImg = (ImageView) convertView.findViewById(R.id.item_cell_icon);
            viewHolder.titleText = (TextView) convertView.findViewById(R.id.item_cell_title);
            viewHolder.descText = (TextView) convertView.findViewById(R.id.item_cell_descript);
            viewHolder.nextImg = (ImageView) convertView.findViewById(R.id.item_cell_next);
            viewHolder.pushSwitch = (Switch) convertView.findViewById(R.id.item_cell_switch);
            viewHolder.readPoint = (TextView) convertView.findViewById(R.id.item_cell_readPoint);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemCell itemCell = getItem(position);

        // itemCell.icon is used as a drawable resource id.
        viewHolder.iconImg.setImageDrawable(context.getResources().getDrawable(itemCell.icon));
        viewHolder.titleText.setText(itemCell.title);

        // A null descript clears the text, so a recycled row never shows another cell's
        // description.
        if (itemCell.descript != null) {
            viewHolder.descText.setText(itemCell.descript);
        } else {
            viewHolder.descText.setText("");
        }

        // The match is on the displayed title string, so changing that text also changes which
        // cell gets the switch.
        if (itemCell.title.equals("新违法免费提醒")){//是否显示开关
            viewHolder.pushSwitch.setVisibility(View.VISIBLE);

            // Only the saved state is shown here. This adapter sets no listener on the switch.
            boolean pushStatus = BaseSaveTools.getBooleanConfig(context, "pushStatus");
            viewHolder.pushSwitch.setChecked(pushStatus);

        }else{
            viewHolder.pushSwitch.setVisibility(View.GONE);
        }

        if (itemCell.hasNext) {
            viewHolder.nextImg.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space the arrow takes up.
            viewHolder.nextImg.setVisibility(View.INVISIBLE);
        }

        if (itemCell.title.equals("问题反馈")){
            // The badge shows only when notRead is set and megly is above zero, with its text from
            // AppHelper.getReadCount. A null notRead or a megly of 0 hides it.
            if(MainApplication.getInstance().notRead!=null && MainApplication.getInstance().notRead.megly>0){
                viewHolder.readPoint.setText(AppHelper.getReadCount(MainApplication.getInstance().notRead.megly));
                viewHolder.readPoint.setVisibility(View.VISIBLE);
            }else{
                viewHolder.readPoint.setVisibility(View.GONE);
            }
        }else{
            viewHolder.readPoint.setVisibility(View.GONE);
        }


        return convertView;
    }

    private class ViewHolder {
        ImageView iconImg;
        TextView titleText;
        TextView descText;
        ImageView nextImg;
        Switch pushSwitch;
        TextView readPoint;
    }
}
