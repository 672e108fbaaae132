/*
 * Renders entries described by maps, each row binding a background drawable, an icon and a label,
 * with views reused through a tag-stored ViewHolder.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;
import java.util.Map;

import zzy.handan.trafficpolice.R;

public class PoliceInformationAdapter extends SimpleAdapter<Map<String,Object>> {

    public PoliceInformationAdapter(Context context, List<Map<String,Object>> datas){
        super(context, datas);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if(convertView == null){
            //初始化ViewHolder
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_police_information,parent,false);
            holder.backgroundLayout = (RelativeLayout) convertView.findViewById(R.id.police_information_background);
            holder.iconImage = (ImageView) convertView.findViewById(R.id.police_information_icon);
            holder.labelText = (TextView) convertView.findViewById(R.id.police_information_label);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each map must hold Integer resource ids under "bg" and "icon" and a String under
        // "label". A missing "bg" or "icon" key unboxes null and throws NullPointerException, and
        // a value of another type throws ClassCastException.
        Map<String , Object> map = getItem(position);
        holder.backgroundLayout.setBackground(context.getResources().getDrawable((Integer) map.get("bg")));
        holder.iconImage.setImageDrawable(context.getResources().getDrawable((Integer) map.get("icon")));
        holder.labelText.setText((String) map.get("label"));

        return convertView;
    }

    private class ViewHolder{
        RelativeLayout backgroundLayout;
        ImageView iconImage;
        TextView labelText;
    }

}
