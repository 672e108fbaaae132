/*
 * Renders a chat list where each TalkRes row is drawn with one of two layouts, chosen by its
 * isSelf flag. getItemViewType maps isSelf to a type, and getItemView inflates the matching layout
 * only when no recycled view is supplied, caching its widgets in a ViewHolder stored as the view's
 * tag. The user's own rows load an avatar from imgpath and show the full datetime. Other rows use
 * a fixed avatar and trim the time to hours and minutes. Those rows, when they carry a url, also
 * get a colored suffix from getStr and open a web page when tapped.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.TalkRes;
import zzy.handan.trafficpolice.utils.AppHelper;

public class TalkAdapter extends SimpleAdapter<TalkRes> {
    /**
     * Type ids must stay in the range 0 to getViewTypeCount() - 1 for the list's view recycling.
     */
    private static final int VIEW_TYPE_SELF = 0;
    private static final int VIEW_TYPE_POLICE = 1;

    public TalkAdapter(Context context, List<TalkRes> lists) {
        super(context, lists);
    }

    @Override
    public int getItemViewType(int position) {
        // No null check is made here, unlike in getItemView, so any item whose type is queried
        // must be non-null.
        TalkRes res = getItem(position);
        if (res.isSelf)
            return VIEW_TYPE_SELF;
        return VIEW_TYPE_POLICE;
    }

    @Override
    public int getViewTypeCount() {
        // Reporting two types makes the list hand back only a recycled view of the same type, so
        // the tag cast and the widget ids found at inflation match the current row.
        return 2;
    }

    @Override
    public View getItemView(int position , View v , ViewGroup parent) {
        ViewHolder holder = null;
        if (v == null){
            holder = new ViewHolder();
            if (getItemViewType(position) == VIEW_TYPE_SELF){
                v = mInflater.inflate(R.layout.item_talk_user , parent , false);
                holder.headImg      = (ImageView)v.findViewById(R.id.talk_user_head);
                holder.nameText     = (TextView)v.findViewById(R.id.talk_user_title);
                holder.timeText     = (TextView)v.findViewById(R.id.talk_user_time);
                holder.contentText  = (TextView)v.findViewById(R.id.talk_user_content);
            } else {
                v = mInflater.inflate(R.layout.item_talk_police , parent , false);
                holder.headImg      = (ImageView)v.findViewById(R.id.talk_police_head);
                holder.nameText     = (TextView)v.findViewById(R.id.talk_police_title);
                holder.timeText     = (TextView)v.findViewById(R.id.talk_police_time);
                holder.contentText  = (TextView)v.findViewById(R.id.talk_police_content);
            }
            // Storing the holder lets later reuse of this view skip the findViewById lookups.
            v.setTag(holder);
        }else {
            holder = (ViewHolder)v.getTag();
        }
        final TalkRes talkRes = getItem(position);
        if (talkRes != null){
            holder.nameText.setText(talkRes.name);
            if (talkRes.isSelf){
                AppHelper.setImageUrl(context , holder.headImg , talkRes.imgpath);
                holder.timeText.setText(talkRes.datetime);
            } else {
                holder.headImg.setImageResource(R.drawable.img_talk_police);
                // Trims a value such as "d 14:25:36": the part after the first space is
                // "14:25:36", which splits on colons into "14" and "25" and is shown as "14:25". A
                // value lacking either a space or a colon is shown unchanged.
                if (talkRes.datetime.contains(" ")&&talkRes.datetime.contains(":")){
                    String[] strs = talkRes.datetime.split(" ")[1].split(":");
                    holder.timeText.setText(strs[0] + ":"+strs[1]);
                } else {
                    holder.timeText.setText(talkRes.datetime);
                }
            }

            if (getItemViewType(position) == VIEW_TYPE_POLICE){
                if (StrTools.isEmpty(talkRes.url)){
                    holder.contentText.setText(talkRes.content);
                    // Clears any listener left on a recycled view from a row that had a url, so
                    // plain rows do not open a page.
                    holder.contentText.setOnClickListener(null);
                } else {
                    // Appends a space and a four-character suffix, and getStr colors exactly those
                    // last four characters.
                    holder.contentText.setText(getStr(talkRes.content+" \u67e5\u770b\u8be6\u60c5"));
                    holder.contentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // talkRes is captured as final, so the click acts on the row that was
                            // bound here, passing its content and url to AppHelper.toWebActivity.
                            if (!StrTools.isEmpty(talkRes.url)){
                                // The cast requires the adapter to have been constructed with an
                                // Activity context.
                                AppHelper.toWebActivity((Activity) context , talkRes.content , talkRes.url , null);
                            }
                        }
                    });
                }
            } else {
                holder.contentText.setText(talkRes.content);
            }
        }
        return v;
    }

    /**
     * Wraps str and colors its last four characters blue with an exclusive span. str must be at
     * least four characters long, which the only caller ensures by always appending the
     * four-character suffix.
     */
    private SpannableStringBuilder getStr(String str){
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(str);
        //末尾四个字显示为蓝色
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.BLUE), str.length()-4,
                str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //返回带CharacterStyle的CharSequence
        return spannableStringBuilder;
    }

    /**
     * Caches one row's widgets, and both layouts fill the same four fields.
     */
    private class ViewHolder{
        ImageView headImg;
        TextView nameText , timeText , contentText;
    }
}
