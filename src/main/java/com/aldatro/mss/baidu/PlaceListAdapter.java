/*
 * Serves a list of map places to a ListView by position, each row id being the position itself.
 */
package com.aldatro.mss.baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * 地点列表: each row shows a place's name and, below it, its address.
 */
public class PlaceListAdapter extends BaseAdapter {
	private Context context;
	private List<PoiInfo> list;

	public PlaceListAdapter(Context context, List<PoiInfo> list) {
		this.context = context;
		// Keeps the caller's list by reference, so later changes to it show here once the view
		// refreshes.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new row; a recycled one is reused and both texts are
		// overwritten, so no old values remain.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		PoiInfo info = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(info.address);
		return convertView;
	}
}
