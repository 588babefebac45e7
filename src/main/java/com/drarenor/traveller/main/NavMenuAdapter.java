/*
 * ListView adapter that shows a list of NavMenu items, each as a drawer_list_item row with the
 * item's mTitle text and mIcon image resource. The constructor stores the caller's list reference,
 * not a copy, so later changes to that list show up after notifyDataSetChanged. Rows are bound by
 * position on each getView call.
 */
package com.drarenor.traveller.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class NavMenuAdapter extends BaseAdapter {

    Context context;
    ArrayList<NavMenu> navMenuItems = new ArrayList<NavMenu>();

    public NavMenuAdapter(Context context, ArrayList<NavMenu> navMenuItems) {
        this.context = context;
        this.navMenuItems = navMenuItems;
    }

    @Override
    public int getCount() {
        return navMenuItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart; hasStableIds is not overridden
        // and keeps BaseAdapter's false.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and a new one is inflated only when none is passed in.
        // Inflating with a null parent drops the root layout params from the row layout.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.drawer_list_item, null);
        }
        TextView txtTitle = convertView.findViewById(R.id.title);
        ImageView imgIcon = convertView.findViewById(R.id.icon);
        txtTitle.setText(navMenuItems.get(position).mTitle);
        imgIcon.setImageResource(navMenuItems.get(position).mIcon);
        return convertView;
    }

}
