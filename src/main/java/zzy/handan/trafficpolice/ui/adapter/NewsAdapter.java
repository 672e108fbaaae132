/*
 * Shows a mixed feed of PoliceInfo items in two layouts: items whose newstype equals "xxtq" use
 * the weather card, all others use the news card. getItemViewType picks the layout and
 * getViewTypeCount tells the list there are two, so a recycled convertView always comes from the
 * same type and its ViewHolder tag matches it. getItemView then inflates or reuses a view and
 * binds text, image, read marker and flag. Every visual property that varies is set on each bind,
 * in both branches, because recycled rows keep whatever the previous item left.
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

public class NewsAdapter extends SimpleAdapter<PoliceInfo> {

    /**
     * Type values must stay between 0 and getViewTypeCount() minus 1, since the list uses them to
     * pick its recycling pool.
     */
    private static final int TYPE_WEATHER = 0;
    private static final int TYPE_NEWS = 1;

    private ImageOptions imageOptions;

    public NewsAdapter(Context context, List<PoliceInfo> datas){
        super(context, datas);
        // Only weather icons use these circular options; news images are bound with default
        // options.
        imageOptions = new ImageOptions.Builder().setCircular(true).build();
    }

    @Override
    public int getItemViewType(int position) {
        PoliceInfo info = getItem(position);
        // Putting the constant first means a null newstype falls through to TYPE_NEWS instead of
        // throwing.
        if("xxtq".equals(info.newstype)){
            return TYPE_WEATHER;
        } else {
            return TYPE_NEWS;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns; if there were more
        // types than this, the list could hand back a view of the wrong layout.
        return 2;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        ViewHolder holder = null;

        // The weather holder never fills readPointer, so only the news branch below may touch it.
        if(type == TYPE_WEATHER){
            if(convertView == null){
                //初始化ViewHolder
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_weather,parent,false);
                holder.titleText = (TextView) convertView.findViewById(R.id.weather_title);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.weather_icon);
                holder.descText = (TextView) convertView.findViewById(R.id.weather_descript);
                holder.dateText = (TextView) convertView.findViewById(R.id.weather_datetime);
                holder.flagImg = (ImageView) convertView.findViewById(R.id.weather_flag);
                holder.cardView = (CardView) convertView.findViewById(R.id.weather_cardView);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        } else {
            if(convertView == null){
                //初始化ViewHolder
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_today, parent, false);
                holder.iconImage = (ImageView) convertView.findViewById(R.id.today_img);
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
        }

        PoliceInfo info = getItem(position);
        if(info != null) {
            holder.titleText.setText(info.title);
            holder.descText.setText(info.intro);

            if(getItemViewType(position) == TYPE_WEATHER){
                if(StrTools.isEmpty(info.imgpath)){
                    holder.iconImage.setVisibility(View.GONE);
                } else {
                    x.image().bind(holder.iconImage,info.imgpath,imageOptions);
                    holder.iconImage.setVisibility(View.VISIBLE);
                }
            } else {
                if(StrTools.isEmpty(info.imgpath)){
                    holder.iconImage.setVisibility(View.GONE);
                } else {
                    holder.iconImage.setVisibility(View.VISIBLE);
                    x.image().bind(holder.iconImage,info.imgpath);
                }

                // Without an intro the title may use up to four lines and the description is
                // hidden; with one, the title is cut to a single line.
                if(StrTools.isEmpty(info.intro)){
                    holder.titleText.setMaxLines(4);
                    holder.descText.setVisibility(View.GONE);
                } else {
                    holder.titleText.setMaxLines(1);
                    holder.descText.setVisibility(View.VISIBLE);
                    holder.descText.setText(info.intro);
                }

                // An isread of 0 shows the unread marker; any other value hides it with INVISIBLE,
                // which still reserves the marker's space.
                if(info.isread == 0){
                    holder.readPointer.setVisibility(View.VISIBLE);
                } else {
                    holder.readPointer.setVisibility(View.INVISIBLE);
                }
            }

            holder.dateText.setText(info.date);

            // toped takes precedence over ispopular, so an item that is both gets the top icon and
            // the pressed background. The background is set in all three cases so that a recycled
            // card never keeps the top colour.
            if(info.toped){
                //置顶
                holder.flagImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_top));
                holder.flagImg.setVisibility(View.VISIBLE);

                holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.color_press));
            } else if(info.ispopular){
                //热点
                holder.flagImg.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_hot));
                holder.flagImg.setVisibility(View.VISIBLE);

                holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            } else {
                holder.flagImg.setVisibility(View.GONE);

                holder.cardView.setBackgroundColor(context.getResources().getColor(R.color.color_white));
            }
        }

        return convertView;
    }

    private class ViewHolder{
        ImageView iconImage;
        TextView titleText;
        TextView descText;
        TextView dateText;
        View readPointer;
        ImageView flagImg;

        CardView cardView;
    }

}
