/*
 * Shows popup menu rows from raw Maps, reading each Map's "title" and "icon" keys for the text and
 * the icon.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;
import java.util.Map;

import zzy.handan.trafficpolice.R;

public class MenuItemAdapter extends SimpleAdapter<Map> {
    public MenuItemAdapter(Context context, List<Map> data) {
        super(context, data);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_pupup_menu_list, parent, false);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView
                    .findViewById(R.id.menu_item_title);
            holder.imageView = (ImageView) convertView.findViewById(R.id.menu_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map map = getItem(position);
        // The "title" value must be non-null, because toString() is called on it.
        holder.textView.setText(map.get("title").toString());
        // The "icon" value must be an Integer drawable resource id. Any other type throws
        // ClassCastException, and a missing key throws NullPointerException on unboxing.
        holder.imageView.setImageDrawable(context.getResources().getDrawable((Integer) map.get("icon")));
        return convertView;
    }

    class ViewHolder {
        TextView textView = null;
        ImageView imageView = null;
    }
}
