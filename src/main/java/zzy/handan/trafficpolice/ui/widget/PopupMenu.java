/*
 * Builds a drop-down popup that lists menu rows, here a single entry, and shows it under an anchor
 * view; the caller supplies the click listener and dismisses the popup.
 */
package zzy.handan.trafficpolice.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zzy.handan.trafficpolice.R;
import zzy.handan.trafficpolice.ui.adapter.MenuItemAdapter;

public class PopupMenu {
    private PopupWindow mPopupWindow;
    private Context mContext;
    private ListView listView;

    public PopupMenu(Context context) {
        this.mContext = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.window_inbox, null);
        listView = (ListView) view.findViewById(R.id.popup_lv);

        // Each row is a map of a title string and an icon resource id, handed to MenuItemAdapter.
        List<Map> data = new ArrayList<>();
        //历史信箱配置
        Map<String, Object> menu1 = new HashMap<>();
        menu1.put("title", "历史信箱");
        menu1.put("icon", R.mipmap.ic_clock);
        data.add(menu1);

        listView.setAdapter(new MenuItemAdapter(mContext, data));

        // The width is fixed at 360 px, and the height follows the list content.
        mPopupWindow = new PopupWindow(view, 360, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.popmenu_shadow_bg));
        // Lets touches outside the popup close it.
        mPopupWindow.setOutsideTouchable(true);
    }

    public void show(View anchorView) {
        // Opens below the anchor, shifted 200 px to the left.
        mPopupWindow.showAsDropDown(anchorView, -200, 0);
    }

    public void setMenuItemListener(AdapterView.OnItemClickListener listener) {
        // With one row, the listener only ever sees position 0.
        listView.setOnItemClickListener(listener);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

}
