/*
 * Fills the same item_today card layout that TodayAdapter uses, taking data from PoliceInfo items
 * and recycling rows through a tagged ViewHolder. It differs in two ways: images bind with xUtils
 * defaults, and the title's line limit depends on whether an intro exists. The unread dot and the
 * pinned or popular flag and background follow the same rules as before. Each branch sets every
 * property, so recycled rows do not keep stale state.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.PoliceInfo;

public class TrafficManagerDynamicAdapter extends SimpleAdapter<PoliceInfo> {

    public TrafficManagerDynamicAdapter(Context context, List<PoliceInfo> lists) {
        super(context, lists);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_today, parent, false);
            holder.imageView = (ImageView) convertView.findViewById(R.id.today_img);
            holder.titleText = (TextView) convertView.findViewById(R.id.today_title);
            holder.descText = (TextView) convertView.findViewById(R.id.today_descript);
            holder.dateText = (TextView) convertView.findViewById(R.id.today_datetime);
            holder.readPointer = convertView.findViewById(R.id.read_pointer);
            holder.flagImg = (ImageView) convertView.findViewById(R.id.today_flag);
            holder.cardView = (CardView) convertView.findViewById(R.id.today_cardView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PoliceInfo info = getItem(position);
        if (info != null) {
            if (StrTools.isEmpty(info.imgpath)) {
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                // No ImageOptions are passed here, so xUtils default loading behavior applies.
                x.image().bind(holder.imageView, info.imgpath);
            }
            holder.titleText.setText(info.title);
            holder.dateText.setText(info.date);
            // Without an intro, the description is hidden and the title may wrap to four lines.
            // With one, the title is cut to one line above it. Both branches set the line count
            // because a recycled row may carry the other value.
            if (StrTools.isEmpty(info.intro)){
                holder.titleText.setMaxLines(4);
                holder.descText.setVisibility(View.GONE);
            } else {
                holder.titleText.setMaxLines(1);
                holder.descText.setVisibility(View.VISIBLE);
                holder.descText.setText(info.intro);
            }
            // A value of 0 shows the dot. INVISIBLE otherwise keeps its layout space.
            if (info.isread == 0) {
                holder.readPointer.setVisibility(View.VISIBLE);
            } else {
                holder.readPointer.setVisibility(View.INVISIBLE);
            }
            // Pinned takes priority over popular, and only pinned rows get the pressed background
            // color.
            if (info.toped) {
                holder.flagImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_top));
                holder.flagImg.setVisibility(View.VISIBLE);
                holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.color_press));
            } else {
                if (info.ispopular) {
                    holder.flagImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_hot));
                    holder.flagImg.setVisibility(View.VISIBLE);
                    holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                } else {
                    holder.flagImg.setVisibility(View.GONE);
                    holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
                }
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView imageView, flagImg;
        TextView titleText, descText, dateText;
        View readPointer;
        CardView cardView;
    }
}
