/*
 * Binds PoliceInfo items to item_today cards in a list, reusing inflated rows through a ViewHolder
 * stored as the view's tag. Each row shows an optional image loaded by xUtils, a title, intro and
 * date, an unread dot, and a flag image with a background color that marks pinned or popular
 * items. Because rows are recycled, every branch sets each visibility, flag and color, so nothing
 * carries over from the previous item.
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

public class TodayAdapter extends SimpleAdapter<PoliceInfo> {

    public TodayAdapter(Context context, List<PoliceInfo> lists) {
        super(context, lists);
    }

    /**
     * Shared load options for all rows: the launcher icon is shown while each image downloads.
     */
    ImageOptions mImageOptions = new ImageOptions.Builder()
            .setLoadingDrawableId(R.mipmap.ic_launcher)
            .build();
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = mInflater.inflate(R.layout.item_today , parent , false);
            holder = new ViewHolder();

            holder.imageView  = (ImageView)convertView.findViewById(R.id.today_img);
            holder.titleText  = (TextView)convertView.findViewById(R.id.today_title);
            holder.descText   = (TextView)convertView.findViewById(R.id.today_descript);
            holder.dateText   = (TextView)convertView.findViewById(R.id.today_datetime);
            holder.readPointer = convertView.findViewById(R.id.read_pointer);
            holder.flagImg   = (ImageView)convertView.findViewById(R.id.today_flag);
            holder.cardView    = (CardView)convertView.findViewById(R.id.today_cardView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final PoliceInfo info = getItem(position);
        if (info != null){
            // An empty path hides the image with GONE so the text takes its space. The else branch
            // must restore VISIBLE for recycled rows.
            if (StrTools.isEmpty(info.imgpath)){
                holder.imageView.setVisibility(View.GONE);
            } else {
                holder.imageView.setVisibility(View.VISIBLE);
                x.image().bind(holder.imageView , info.imgpath , mImageOptions);
            }
            holder.titleText.setText(info.title);
            holder.descText.setText(info.intro);
            holder.dateText.setText(info.date);
            // Only an isread value of 0 shows the dot. Any other value hides it with INVISIBLE,
            // which keeps its layout space so the text stays aligned.
            if (info.isread == 0){
                holder.readPointer.setVisibility(View.VISIBLE);
            } else {
                holder.readPointer.setVisibility(View.INVISIBLE);
            }
            // Pinned wins over popular: an item with both flags set gets the top icon and the
            // pressed background. An item with neither flag has its flag hidden and a white
            // background.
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
     * Holds the seven widgets found once at inflation.
     */
    private class ViewHolder{
        ImageView imageView , flagImg;
        TextView  titleText , descText , dateText;
        View      readPointer;
        CardView  cardView;
    }
}
