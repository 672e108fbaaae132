/*
 * Shows a compact question row: question, reply, user name, creation time and a picture viewer
 * icon, with no attached image slots. Rows reuse a ViewHolder kept in the view tag. Tapping the
 * icon opens ImageViewActivity with messagepicture in the "img_url" extra.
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

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.MessageInfo;
import zzy.handan.trafficpolice.ui.ImageViewActivity;

public class CommonQuestionShortAdapter extends SimpleAdapter<MessageInfo> {

    public CommonQuestionShortAdapter(Context context, List<MessageInfo> data) {
        super(context,data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView == null){
            // The short layout is inflated only for fresh rows; its views are looked up once and
            // cached in the tag.
            convertView = mInflater.inflate(R.layout.item_common_question_short,parent,false);
            holder = new ViewHolder();
            holder.selfContent = (TextView) convertView.findViewById(R.id.captain_inbox_selfContent);
            holder.policeContent = (TextView) convertView.findViewById(R.id.captain_inbox_policeContent);
            holder.userNameText = (TextView) convertView.findViewById(R.id.captain_inbox_userName);
            holder.createTimeText = (TextView) convertView.findViewById(R.id.captain_inbox_createTime);
            holder.lookImg = (ImageView) convertView.findViewById(R.id.captain_inbox_lookImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageInfo messageInfo = getItem(position);
        // A null item leaves the row as it was.
        if (messageInfo != null) {
            holder.selfContent.setText(messageInfo.Content);
            holder.policeContent.setText(messageInfo.HfContent);

            // The name is shown without the "用户名:" label added in CommonQuestionAdapter.
            holder.userNameText.setText(messageInfo.uname);
            holder.createTimeText.setText(messageInfo.createtime);

            // When messagepicture is empty the icon is GONE and cannot be tapped; otherwise it is
            // shown with a listener bound to this row's item.
            if (StrTools.isEmpty(messageInfo.messagepicture)) {
                holder.lookImg.setVisibility(View.GONE);
            } else {
                holder.lookImg.setVisibility(View.VISIBLE);
                holder.lookImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("img_url", messageInfo.messagepicture);
                        // The context cast requires an Activity-backed adapter; any other Context
                        // fails with ClassCastException on tap.
                        AppTools.jumpActivity((Activity) context, ImageViewActivity.class, intent);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Cached child views for one compact row.
     */
    private class ViewHolder {
        TextView selfContent;
        TextView policeContent;
        ImageView lookImg;
        TextView userNameText;
        TextView createTimeText;
    }
}
