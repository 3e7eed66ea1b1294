/*
 * Supplies the rows of the style list on the settings screen from a list of StyleObj. getView
 * inflates a row layout, scales its text and positions once for each new view and keeps the child
 * views in a ViewHolder. Each bind then fills the name, description, cost and favourite box from
 * the StyleObj. The row of the style matching SetActivity's styleFocus gets scrolling text.
 * Clicking the favourite box writes its state back to the StyleObj that the box currently holds.
 */
package com.solnodor.accompanycube.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnodor.accompanycube.control.N;
import com.solnodor.accompanycube.ui.CheckBox;
import com.solnodor.accompanycube.ui.R;
import com.solnodor.accompanycube.ui.SetActivity;

import java.util.ArrayList;

public class StyleListViewAdapter extends BaseAdapter implements View.OnClickListener {
    Context mContext;

    /**
     * Shared with the caller, and the adapter does not copy it. Changes show only after the list
     * view asks for rows again.
     */
    ArrayList<StyleObj> mDatas;

    public StyleListViewAdapter(Context context, ArrayList<StyleObj> data) {
        mContext = context;
        mDatas = data;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Scaling happens only when a row is inflated. Recycled views already carry scaled sizes,
        // and scaling them again would enlarge them each time.
        if (convertView == null) {
            convertView = ViewGroup.inflate(mContext, R.layout.set_list_view_item, null);

            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.set_list_view_item_name);
            holder.describe = (TextView) convertView.findViewById(R.id.set_list_view_item_describe);
            holder.coin = (TextView) convertView.findViewById(R.id.set_list_view_item_coin);
            holder.collect = (CheckBox) convertView.findViewById(R.id.set_list_view_item_collect);
            holder.name.setTextSize(0, holder.name.getTextSize() * N.L.SCALE_ZOOM_X);
            holder.describe.setTextSize(0, holder.describe.getTextSize() * N.L.SCALE_ZOOM_X);
            holder.coin.setTextSize(0, holder.coin.getTextSize() * N.L.SCALE_ZOOM_X);
            // Each child's width, x position and text size are multiplied by SCALE_ZOOM_X, and its
            // height and y position by SCALE_ZOOM_Y.
            AbsoluteLayout.LayoutParams name_params = (AbsoluteLayout.LayoutParams) holder.name.getLayoutParams();
            name_params.width = (int) (name_params.width * N.L.SCALE_ZOOM_X);
            name_params.height = (int) (name_params.height * N.L.SCALE_ZOOM_Y);
            name_params.x = (int) (name_params.x * N.L.SCALE_ZOOM_X);
            name_params.y = (int) (name_params.y * N.L.SCALE_ZOOM_Y);
            AbsoluteLayout.LayoutParams describe_params = (AbsoluteLayout.LayoutParams) holder.describe.getLayoutParams();
            describe_params.width = (int) (describe_params.width * N.L.SCALE_ZOOM_X);
            describe_params.height = (int) (describe_params.height * N.L.SCALE_ZOOM_Y);
            describe_params.x = (int) (describe_params.x * N.L.SCALE_ZOOM_X);
            describe_params.y = (int) (describe_params.y * N.L.SCALE_ZOOM_Y);
            AbsoluteLayout.LayoutParams coin_params = (AbsoluteLayout.LayoutParams) holder.coin.getLayoutParams();
            coin_params.width = (int) (coin_params.width * N.L.SCALE_ZOOM_X);
            coin_params.height = (int) (coin_params.height * N.L.SCALE_ZOOM_Y);
            coin_params.x = (int) (coin_params.x * N.L.SCALE_ZOOM_X);
            coin_params.y = (int) (coin_params.y * N.L.SCALE_ZOOM_Y);
            AbsoluteLayout.LayoutParams collect_params = (AbsoluteLayout.LayoutParams) holder.collect.getLayoutParams();
            collect_params.width = (int) (collect_params.width * N.L.SCALE_ZOOM_X);
            collect_params.height = (int) (collect_params.height * N.L.SCALE_ZOOM_Y);
            collect_params.x = (int) (collect_params.x * N.L.SCALE_ZOOM_X);
            collect_params.y = (int) (collect_params.y * N.L.SCALE_ZOOM_Y);
            holder.collect.setImageBitmap(N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.collect_icon_is),
                    N.P.MR.readBitMap(N.P.MAIN_UI, R.drawable.collect_icon_no));
            // One listener serves every row. It finds the right item through the tag set on each
            // bind.
            holder.collect.setOnClickListener(this);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        StyleObj data_obj = mDatas.get(position);
        // The tag is set again on every bind, because a recycled box otherwise still points at the
        // style of its previous row.
        holder.collect.setTag(data_obj);
        holder.collect.setChecked(data_obj.isCollect());
        holder.name.setText(data_obj.getStyleInfo().getChName());
        holder.describe.setText(data_obj.getStyleInfo().getChDescription());
        // A cost of 0 shows a fixed label instead of the number.
        if (data_obj.getStyleInfo().getCost() == 0)
            holder.coin.setText("免费");
        else
            holder.coin.setText("" + data_obj.getStyleInfo().getCost());

        // the focused style scrolls its text, the others are truncated
        if (data_obj.getStyleId() == ((SetActivity) N.P.ACTIVITY_THIS).action.styleFocus.getStyleId()) {
            holder.name.setSingleLine(true);
            holder.name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.name.setMarqueeRepeatLimit(-1);
            holder.describe.setSingleLine(true);
            holder.describe.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.describe.setMarqueeRepeatLimit(-1);
        } else {
            holder.name.setSingleLine(true);
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
            holder.describe.setSingleLine(true);
            holder.describe.setEllipsize(TextUtils.TruncateAt.END);
        }
        holder.name.setTextColor(data_obj.getBackgroudColor());
        holder.describe.setTextColor(data_obj.getBackgroudColor());
        holder.coin.setTextColor(data_obj.getBackgroudColor());

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row whose StyleObj is not enabled cannot be selected in the list.
        return mDatas.get(position).isEnable();
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        final StyleObj data_obj = (StyleObj) checkBox.getTag();
        // Copies the box's checked() value into the StyleObj, so the next bind of that row shows
        // the same state.
        data_obj.setCollected(checkBox.checked());
    }

    static class ViewHolder {
        TextView name;
        TextView describe;
        TextView coin;
        CheckBox collect;
    }
}
