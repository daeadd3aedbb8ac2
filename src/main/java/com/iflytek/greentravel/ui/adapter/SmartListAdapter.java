/*
 * Binds ParkPortInfo entries to rows that show address, formatted distance, total and free counts
 * with colour and icon, and a favourite checkbox. The adapter does not handle favourite toggling
 * itself. Each checkbox carries its entry as a tag and uses one click listener from the caller,
 * which reads the tag to find the entry. Because getView rebuilds the checked state from
 * getIsFavorite, a toggle that is not written back to the entry is lost when the row is rebuilt.
 */
package com.iflytek.greentravel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.greentravel.R;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.util.AssistUtil;
import com.iflytek.greentravel.util.DistanceUtil;

import java.util.List;

public class SmartListAdapter extends BaseAdapter
{
	private Context mContext = null;
	private List<ParkPortInfo> mParkPortInfos = null;
	private DistanceUtil mDistanceUtil = null;
	private View.OnClickListener mOnFavClickListener = null;
	
	public SmartListAdapter(Context context, List<ParkPortInfo> data, View.OnClickListener onFavClickListener)
	{
		this.mContext = context;
		this.mParkPortInfos = data;
		this.mOnFavClickListener = onFavClickListener;
		// Used in getView to turn each entry's raw distance into display text.
		this.mDistanceUtil = new DistanceUtil(this.mContext);
	}
	
	@Override
	public int getCount()
	{
		return mParkPortInfos.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mParkPortInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 查找控件
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_smart_park_port, null);

		// The distance text is getDistance passed through mDistanceUtil.getDesc, then inserted
		// into the fmt_distance format string.
		ParkPortInfo item = mParkPortInfos.get(position);
		
		((TextView) view.findViewById(R.id.txt_name)).setText(item.getAddress());
		((TextView) view.findViewById(R.id.txt_distance_desc)).setText(
				String.format(mContext.getString(R.string.fmt_distance), mDistanceUtil.getDesc(item.getDistance())));
		
		((TextView) view.findViewById(R.id.txt_port_count)).setText(
				String.valueOf(item.getPortCount()));
		
		TextView txtFreeCnt = ((TextView) view.findViewById(R.id.txt_port_free_count));
		txtFreeCnt.setTextColor(AssistUtil.getParkColor(
				item.getPortCount(), item.getPortBicycleCount()));
		
		txtFreeCnt.setText(String.valueOf(item.getPortBicycleCount()));
		
		// 收藏勾选框，点击时由外部监听器通过 tag 取得对应停车点
		CheckBox chkFav = (CheckBox) view.findViewById(R.id.chk_favorite);
		// setChecked does not fire an OnClickListener, so only user taps reach the caller's
		// listener.
		chkFav.setChecked(item.getIsFavorite());
		// The tag is the only link from the clicked checkbox back to its entry, since the one
		// listener is shared by every row.
		chkFav.setTag(item);
		chkFav.setOnClickListener(mOnFavClickListener);
		
		((ImageView)view.findViewById(R.id.img_park_ico)).setImageDrawable(AssistUtil.getParkIco(
				item.getPortCount(), item.getPortBicycleCount(), mContext.getResources()));
		
		return view;
	}
}
