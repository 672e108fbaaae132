/*
 * Fills a picture grid from String entries, and each entry picks how its cell is shown. An empty
 * entry shows the img_car_45 drawable with no delete button. An entry starting with "http" is
 * passed to x.image().bind and gets a delete button that removes it from the list. Any other entry
 * is parsed as a drawable resource id. isCanDelete, fixed at construction, hides the delete button
 * on every cell when it is false.
 */
package zzy.handan.trafficpolice.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvitro.simplelib.tools.StrTools;
import com.ixvitro.simplelib.view.adapter.SimpleAdapter;

import java.util.List;

import org.xutils.x;

import zzy.handan.trafficpolice.R;

public class GridImageAdapter extends SimpleAdapter<String> {

    /**
     * When false, this overrides the per-entry choice and the delete button is never visible.
     */
    private boolean isCanDelete;

    public GridImageAdapter(Context context, List<String> data, boolean isCanDelete) {
        super(context, data);
        this.isCanDelete = isCanDelete;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_picture_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.img);
            viewHolder.mImageDelete = (ImageView) convertView.findViewById(R.id.img_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String imgPath = getItem(position);
        // Empty entries show a fixed drawable and can't be deleted.
        if (StrTools.isEmpty(imgPath)) {
            viewHolder.mImageView.setImageResource(R.drawable.img_car_45);
            viewHolder.mImageDelete.setVisibility(View.GONE);
        } else if (imgPath.startsWith("http")) {
            viewHolder.mImageDelete.setVisibility(View.VISIBLE);
            x.image().bind(viewHolder.mImageView, imgPath);

            viewHolder.mImageDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry at the position captured when this cell was bound, then
                    // refreshes so the grid redraws with the entries that remain.
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });

        } else {
            // A non-empty entry that is neither an http path nor a decimal number, such as "abc",
            // makes Integer.parseInt throw NumberFormatException.
            viewHolder.mImageView.setImageResource(Integer.parseInt(imgPath));
            viewHolder.mImageDelete.setVisibility(View.GONE);
        }

        // Applied last, so it overrides the VISIBLE that http entries set above.
        if (!isCanDelete) {
            viewHolder.mImageDelete.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView mImageView;
        ImageView mImageDelete;
    }
}
