/*
 * Builds a detail card for one park port: the layout is inflated once, and display fills the name,
 * the counts and the favourite checkbox. The caller's click listener on the checkbox finds the
 * port through the tag.
 */
package com.iflytek.greentravel.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.iflytek.greentravel.R;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.util.AssistUtil;

public class ParkDetailUtil {
	private TextView lblName = null;
	private TextView lblFreeCount = null;
	private TextView lblCount = null;
	private Context mContext = null;
	private View view = null;
	private CheckBox chkFav = null;
	private ParkPortInfo mParkPortInfo = null;
	
	public ParkDetailUtil(Context context, View.OnClickListener onFavClickListener) {
		mContext = context;
		view = LayoutInflater.from(mContext).inflate(R.layout.c_park_detail, null);
		lblName = (TextView) view.findViewById(R.id.txt_park_name);
		lblFreeCount = (TextView) view.findViewById(R.id.txt_port_free_count);
		lblCount = (TextView) view.findViewById(R.id.txt_port_count);
		chkFav = (CheckBox) view.findViewById(R.id.chk_favorite);
		chkFav.setOnClickListener(onFavClickListener);
	}
	
	/**
	 * lblFreeCount shows getPortBicycleCount, coloured by getParkColor from the total and bicycle
	 * counts; lblCount shows getPortFreeCount.
	 */
	public void display(ParkPortInfo item) {
		mParkPortInfo = item;
		lblName.setText(item.getAddress());
		lblFreeCount.setText(item.getPortBicycleCount() + "");
		lblFreeCount.setTextColor(AssistUtil.getParkColor(item.getPortCount(), item.getPortBicycleCount()));
		lblCount.setText(item.getPortFreeCount() + "");
		// The tag lets the shared click listener recover which port was toggled.
		chkFav.setTag(item);
		chkFav.setChecked(item.getIsFavorite());
	}
	
	/**
	 * Draws the last shown port again, e.g. after its favourite flag changed; does nothing before
	 * the first display.
	 */
	public void refresh() {
		if (mParkPortInfo != null) {
			display(mParkPortInfo);
		}
	}
	
	public View getView() {
		return view;
	}
}
