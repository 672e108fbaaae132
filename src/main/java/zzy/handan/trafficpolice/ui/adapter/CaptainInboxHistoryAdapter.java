/*
 * Shows the user's captain-mailbox history, one MessageInfo per row: the user's text and date, up
 * to three attached images, and the police reply. An empty HfContent is shown as "处理中..."
 * (processing) with the reply time hidden. Attached images load through the xUtils image loader,
 * and a view icon opens ImageViewActivity for messagepicture.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import org.xutils.x;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.MessageInfo;
import zzy.handan.trafficpolice.ui.ImageViewActivity;

// 队长信箱历史信息适配器
public class CaptainInboxHistoryAdapter extends SimpleAdapter<MessageInfo> {

    public CaptainInboxHistoryAdapter(Context context, List<MessageInfo> data) {
        super(context, data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Views are looked up only when a row is first inflated; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_captain_inbox_history, parent, false);
            holder = new ViewHolder();
            holder.selfContent = (TextView) convertView.findViewById(R.id.captain_inbox_selfContent);
            holder.policeContent = (TextView) convertView.findViewById(R.id.captain_inbox_policeContent);
            holder.selfTime = (TextView) convertView.findViewById(R.id.captain_inbox_selfTime);
            holder.policeTime = (TextView) convertView.findViewById(R.id.captain_inbox_policeTime);
            holder.img1 = (ImageView) convertView.findViewById(R.id.captain_inbox_self_img1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.captain_inbox_self_img2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.captain_inbox_self_img3);
            holder.lookImg = (ImageView) convertView.findViewById(R.id.captain_inbox_lookImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null item skips all binding, so the row keeps whatever it last showed, or the layout
        // defaults if freshly inflated.
        final MessageInfo messageInfo = getItem(position);
        if (messageInfo != null) {
            holder.selfContent.setText(messageInfo.Content);

            // Both branches set the reply time's visibility, because a recycled row may carry the
            // GONE or VISIBLE state of another message.
            if (StrTools.isEmpty(messageInfo.HfContent)) {
                holder.policeContent.setText("处理中...");
                holder.policeTime.setVisibility(View.GONE);
            } else {
                holder.policeContent.setText(messageInfo.HfContent);
                holder.policeTime.setText(messageInfo.Hfdate);
                holder.policeTime.setVisibility(View.VISIBLE);
            }

            holder.selfTime.setText(messageInfo.date);

            // Img1 to Img3 are handled alike: an empty URL hides the slot, otherwise
            // x.image().bind loads the URL into it and makes it visible. Setting GONE explicitly
            // stops a recycled row from showing an earlier message's image.
            if (StrTools.isEmpty(messageInfo.Img1)) {
                holder.img1.setVisibility(View.GONE);
            } else {
                x.image().bind(holder.img1, messageInfo.Img1);
                holder.img1.setVisibility(View.VISIBLE);
            }

            if (StrTools.isEmpty(messageInfo.Img2)) {
                holder.img2.setVisibility(View.GONE);
            } else {
                x.image().bind(holder.img2, messageInfo.Img2);
                holder.img2.setVisibility(View.VISIBLE);
            }

            if (StrTools.isEmpty(messageInfo.Img3)) {
                holder.img3.setVisibility(View.GONE);
            } else {
                x.image().bind(holder.img3, messageInfo.Img3);
                holder.img3.setVisibility(View.VISIBLE);
            }

            // The viewer icon gets a listener only when messagepicture is present; when it is
            // hidden as GONE, it cannot receive taps.
            if (StrTools.isEmpty(messageInfo.messagepicture)) {
                holder.lookImg.setVisibility(View.GONE);
            } else {
                holder.lookImg.setVisibility(View.VISIBLE);
                holder.lookImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("img_url", messageInfo.messagepicture);
                        // The cast needs the adapter to be built with an Activity context, or the
                        // tap throws ClassCastException; the picture URL travels in the "img_url"
                        // extra.
                        AppTools.jumpActivity((Activity) context, ImageViewActivity.class, intent);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Child views cached for one history row: the user's message and time, the reply and its time,
     * three attachment slots and the viewer icon.
     */
    private class ViewHolder {
        TextView selfContent;
        TextView policeContent;
        TextView selfTime;
        TextView policeTime;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView lookImg;
    }
}
