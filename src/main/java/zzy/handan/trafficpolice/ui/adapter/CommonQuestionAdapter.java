/*
 * Lists common questions with their answers, one MessageInfo per row: question text, reply text,
 * user name after a "用户名:" label, question and reply times, up to three images and a picture
 * viewer icon. Rows reuse a ViewHolder kept in the view tag. Unlike the mailbox history, the reply
 * and reply time are shown as given even when empty. Attached images load through the xUtils image
 * loader, and the icon opens ImageViewActivity for messagepicture.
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

/**
 * 常见问题的adapter
 */
public class CommonQuestionAdapter extends SimpleAdapter<MessageInfo>{

    public CommonQuestionAdapter(Context context, List<MessageInfo> data) {
        super(context,data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_common_question,parent,false);
            holder = new ViewHolder();
            // The question text uses the captain_inbox_question id, while the other views use the
            // captain_inbox_ ids shared with the mailbox layouts.
            holder.selfContent = (TextView) convertView.findViewById(R.id.captain_inbox_question);
            holder.policeContent = (TextView) convertView.findViewById(R.id.captain_inbox_policeContent);
            holder.userNameText = (TextView) convertView.findViewById(R.id.captain_inbox_userName);
            holder.questionTimeText = (TextView) convertView.findViewById(R.id.captain_inbox_selfTime);
            holder.replyTime = (TextView) convertView.findViewById(R.id.captain_inbox_policeTime);
            holder.img1 = (ImageView) convertView.findViewById(R.id.captain_inbox_self_img1);
            holder.img2 = (ImageView) convertView.findViewById(R.id.captain_inbox_self_img2);
            holder.img3 = (ImageView) convertView.findViewById(R.id.captain_inbox_self_img3);
            holder.lookImg = (ImageView) convertView.findViewById(R.id.captain_inbox_lookImg);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageInfo messageInfo = getItem(position);
        // A null item skips binding, so the row keeps its previous or freshly inflated contents.
        if (messageInfo != null) {
            holder.selfContent.setText(messageInfo.Content);
            // HfContent and, below, recoverytime are set with no empty check, so an unanswered
            // question shows a blank reply rather than a placeholder.
            holder.policeContent.setText(messageInfo.HfContent);

            // The label is prefixed here in code, so uname itself should hold only the name.
            holder.userNameText.setText("用户名:" + messageInfo.uname);
            holder.questionTimeText.setText(messageInfo.createtime);
            holder.replyTime.setText(messageInfo.recoverytime);

            // Each of the three image slots is hidden when its URL is empty, and otherwise loaded
            // with x.image().bind and shown; setting GONE explicitly clears a slot left visible by
            // a recycled row.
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

            // The viewer icon is shown, and its listener attached, only when messagepicture is
            // non-empty.
            if (StrTools.isEmpty(messageInfo.messagepicture)) {
                holder.lookImg.setVisibility(View.GONE);
            } else {
                holder.lookImg.setVisibility(View.VISIBLE);
                holder.lookImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("img_url", messageInfo.messagepicture);
                        // The context must be an Activity for this cast to succeed; the URL is
                        // passed in the "img_url" extra.
                        AppTools.jumpActivity((Activity) context, ImageViewActivity.class, intent);
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Child views cached for one question row, including the three image slots and the user name
     * and time fields.
     */
    private class ViewHolder {
        TextView selfContent;
        TextView policeContent;
        ImageView img1;
        ImageView img2;
        ImageView img3;
        ImageView lookImg;
        TextView userNameText;
        TextView questionTimeText;
        TextView replyTime;
    }
}
