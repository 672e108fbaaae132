/*
 * Shows question-and-answer entries as collapsible rows: tapping the question area toggles the
 * answer card and swaps the arrow icon. An optional look image opens ImageViewActivity with the
 * entry's picture. Views are reused through a tag-stored ViewHolder. Expansion is not remembered
 * per item, because each bind collapses the answer, so scrolling a row away and back closes it.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvitro.simplelib.tools.AppTools;
import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.MessageInfo;
import zzy.handan.trafficpolice.ui.ImageViewActivity;

public class RecommendQuestionAdapter extends SimpleAdapter<MessageInfo> {

    public RecommendQuestionAdapter(Context context, List<MessageInfo> datas){
        super(context,datas);

    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            //初始化ViewHolder
            convertView = mInflater.inflate(R.layout.item_recommend_question,parent,false);

            holder = new ViewHolder();
            holder.question = (TextView) convertView.findViewById(R.id.recommend_question);
            holder.answer = (TextView) convertView.findViewById(R.id.recommend_answer);
            holder.lookImg = (ImageView) convertView.findViewById(R.id.recommend_lookImg);
            holder.arrowImg = (ImageView) convertView.findViewById(R.id.recommend_arrow);
            holder.answerView = (CardView) convertView.findViewById(R.id.recommend_answerView);
            holder.questionLayout = (RelativeLayout) convertView.findViewById(R.id.recommend_questionLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MessageInfo messageInfo = getItem(position);

        holder.question.setText(messageInfo.Content);
        holder.answer.setText(messageInfo.HfContent);

        // The look image appears only when messagepicture is non-empty, and its listener is
        // attached only in that case; a hidden image cannot be tapped.
        if(StrTools.isEmpty(messageInfo.messagepicture)){
            holder.lookImg.setVisibility(View.GONE);
        } else {
            holder.lookImg.setVisibility(View.VISIBLE);

            holder.lookImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("img_url",messageInfo.messagepicture);
                    // The adapter's context is cast to Activity, so the adapter must be built with
                    // an Activity context or the tap throws ClassCastException.
                    AppTools.jumpActivity((Activity) context, ImageViewActivity.class,intent);
                }
            });
        }

        // A final copy lets the anonymous listener below capture the holder.
        final ViewHolder viewHolder = holder;

        holder.questionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the card's live visibility rather than any stored state, so the toggle
                // always flips whatever the card shows now.
                if(viewHolder.answerView.getVisibility() == View.GONE){
                    viewHolder.answerView.setVisibility(View.VISIBLE);
                    viewHolder.arrowImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up));
                } else {
                    viewHolder.answerView.setVisibility(View.GONE);
                    viewHolder.arrowImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down));
                }
            }
        });

        // Reset after the listener is set, so every bound row starts collapsed with the down
        // arrow, including recycled rows that were left open.
        holder.answerView.setVisibility(View.GONE);
        holder.arrowImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down));

        return convertView;
    }

    private class ViewHolder{
        TextView question;
        TextView answer;
        ImageView lookImg;

        ImageView arrowImg;
        CardView answerView;

        RelativeLayout questionLayout;
    }
}
