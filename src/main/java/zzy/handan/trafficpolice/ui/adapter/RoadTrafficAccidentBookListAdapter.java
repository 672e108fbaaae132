/*
 * Lists IllegalBookList entries with certificate number and date, plus up to two status lines: one
 * for a legal document and one for a review-conclusion legal document. Each status line appears
 * only when the entry has that document. It reads 已签收 when its sign state is 1 and 未签收 otherwise,
 * and getSpanString colours that status part red.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.model.IllegalBookList;

public class RoadTrafficAccidentBookListAdapter extends SimpleAdapter<IllegalBookList> {

	public RoadTrafficAccidentBookListAdapter(Context context, List<IllegalBookList> datas) {
		super(context, datas);
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.item_road_traffic_accident_book_list, parent, false);
			holder = new ViewHolder();
			holder.mNumber = (TextView) convertView.findViewById(R.id.road_traffic_accident_book_list_number);
			holder.mDate = (TextView) convertView.findViewById(R.id.road_traffic_accident_book_list_date);
			holder.mState = (TextView) convertView.findViewById(R.id.road_traffic_accident_book_list_state);
			holder.mResultState = (TextView) convertView.findViewById(R.id.road_traffic_accident_book_list_resultState);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		IllegalBookList info = getItem(position);
		holder.mNumber.setText(info.Certificate);
		holder.mDate.setText(info.MoneyFallTime);



		// Visibility is set in both branches so that a recycled row never keeps a status line from
		// an entry that had the document.
		if (info.IsHaveLegalWriting){
			String legalStr = "";

			// Only a sign state of exactly 1 counts as signed; 0 or any other value gives the
			// unsigned text.
			legalStr = info.LWSignState == 1 ? "法律文书-已签收" : "法律文书-未签收";

			holder.mState.setText(getSpanString(legalStr));
			holder.mState.setVisibility(View.VISIBLE);
		} else {
			holder.mState.setVisibility(View.GONE);
		}

		if (info.IsHaveRCLegalWriting){
			String RCLegalStr = "";

			RCLegalStr = info.RCLWSignState == 1 ? "复核结论法律文书-已签收" : "复核结论法律文书-未签收";

			holder.mResultState.setText(getSpanString(RCLegalStr));
			holder.mResultState.setVisibility(View.VISIBLE);
		} else {
			holder.mResultState.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		TextView mNumber;
		TextView mDate;
		TextView mState;
		TextView mResultState;
	}

	// Colours the three characters following the "-" red
	private SpannableString getSpanString(String str){
		SpannableString styledText = new SpannableString(str);

		// For "法律文书-已签收" the dash is at index 4, so the span covers indices 5 to 8 with the end
		// exclusive, which is 已签收. In the review string the dash is at index 8, which gives 9 to
		// 12. At least three characters must follow the dash, or the span would end past the text.
		styledText.setSpan(new ForegroundColorSpan(Color.RED),str.indexOf("-") + 1,str.indexOf("-") + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return styledText;
	}
}
