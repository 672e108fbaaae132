/*
 * Shows SelectItem entries as rows with a CheckBox and a title, and the box mirrors each item's
 * isSelect flag.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.entity.SelectItem;

public class ManySelectAdapter extends SimpleAdapter<SelectItem> {
    public ManySelectAdapter(Context context, List<SelectItem> data) {
        super(context, data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_many_select, parent, false);

            viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.select_many_checkBox);
            viewHolder.mTextView = (TextView) convertView.findViewById(R.id.select_many_text);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        SelectItem item = getItem(position);
        // Set from isSelect on every bind. This adapter attaches no listener, so the item's flag
        // alone decides what the box shows each time the row is drawn.
        viewHolder.mCheckBox.setChecked(item.isSelect);
        viewHolder.mTextView.setText(item.title);
        return convertView;
    }

    private class ViewHolder {
        CheckBox mCheckBox;
        TextView mTextView;
    }
}
