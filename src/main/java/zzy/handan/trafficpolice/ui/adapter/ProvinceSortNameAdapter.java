/*
 * Shows a list of strings, one per row, in the province_name text view.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;

public class ProvinceSortNameAdapter extends SimpleAdapter<String> {

    public ProvinceSortNameAdapter(Context context, List<String> datas){
        super(context, datas);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        TextView nameText;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_province_sortname,parent,false);
            nameText = (TextView) convertView.findViewById(R.id.province_name);
            // The tag holds the TextView itself rather than a holder object, since the row has
            // only one view to bind.
            convertView.setTag(nameText);
        } else {
            nameText = (TextView) convertView.getTag();
        }

        nameText.setText(getItem(position));

        return convertView;
    }
}
