/*
 * Binds PoliceInfo items to item_weather cards, reusing inflated rows through a ViewHolder kept in
 * each view's tag. Each row shows a circular icon when an image path exists, plus a title, intro
 * and date, and a flag with a background color for pinned or popular items. Unlike the item_today
 * adapters, it has no unread marker.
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

import org.xutils.image.ImageOptions;
import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.PoliceInfo;

public class WeatherAdapter extends SimpleAdapter<PoliceInfo> {

    public WeatherAdapter(Context context, List<PoliceInfo> lists) {
        super(context, lists);
    }

    /**
     * Crops every loaded icon to a circle.
     */
    ImageOptions imageOptions = new ImageOptions.Builder()
            .setCircular(true)
            .build();
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_weather , parent , false);
            holder = new ViewHolder();

            holder.titleText = (TextView)convertView.findViewById(R.id.weather_title);
            holder.iconImage = (ImageView)convertView.findViewById(R.id.weather_icon);
            holder.contentText = (TextView)convertView.findViewById(R.id.weather_descript);
            holder.dateText = (TextView)convertView.findViewById(R.id.weather_datetime);
            holder.flagImg = (ImageView)convertView.findViewById(R.id.weather_flag);
            holder.cardView = (CardView)convertView.findViewById(R.id.weather_cardView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        PoliceInfo info = getItem(position);
        if (info != null){
            // An empty path hides the icon. The other branch must set it VISIBLE again, since a
            // recycled row may have hidden it.
            if (StrTools.isEmpty(info.imgpath)){
                holder.iconImage.setVisibility(View.GONE);
            } else {
                x.image().bind(holder.iconImage , info.imgpath , imageOptions);
                holder.iconImage.setVisibility(View.VISIBLE);
            }
            holder.titleText.setText(info.title);
            holder.contentText.setText(info.intro);
            holder.dateText.setText(info.date);
            // Pinned items take priority and get the pressed background, popular ones get the hot
            // icon, and all others hide the flag. Every branch sets the background because rows
            // are reused.
            if (info.toped){
                holder.flagImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_top));
                holder.flagImg.setVisibility(View.VISIBLE);
                holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.color_press));
            } else {
                if (info.ispopular){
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

    /**
     * Widgets looked up once per inflated row.
     */
    private class ViewHolder{
        ImageView iconImage , flagImg;
        TextView  titleText , contentText , dateText;
        CardView  cardView;
    }
}
