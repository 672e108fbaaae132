/*
 * Renders a list of strings as single-line rows with the platform's simple_list_item_1 layout,
 * reusing recycled row views.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

/**
 * Rows of the "more" screen, one string each.
 */
public class MoreAdapter extends SimpleAdapter<String> {

    public MoreAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds its text1 view, so inflation happens only when the list has
        // no view to reuse. The text is set again on every call.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position));
        return convertView;
    }
}
