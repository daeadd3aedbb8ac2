/*
 * Binds a list of ParkPortInfo entries to rows that show alias, total count and free count, with a
 * colour and icon picked from those counts, plus a per-row checkbox in edit mode. Selection lives
 * on the entries themselves through their check flag, not in the views. edit and editFinish switch
 * checkbox visibility, checkbox changes write back to the entry, and getCheckedItems and
 * removeChecked read those flags. The list is kept by reference, so removeChecked deletes from the
 * caller's own list.
 */
package com.iflytek.greentravel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.greentravel.R;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.util.AssistUtil;
import com.iflytek.greentravel.util.DistanceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 收藏停车点列表适配器<br>
 * 
 * 展示名字、总车位、空车位；编辑状态下可勾选要删除的停车点<br>
 */
public class FavListAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<ParkPortInfo> mParkPortInfos = null;
	private DistanceUtil mDistanceUtil = null;
	
	/**
	 * Read by getView for each row, so a change shows only after notifyDataSetChanged redraws the
	 * rows.
	 */
	private boolean isEdit = false;
	public FavListAdapter(Context context, List<ParkPortInfo> data) {
		this.mContext = context;
		this.mParkPortInfos = data;		
		this.mDistanceUtil = new DistanceUtil(this.mContext);
	}
	
	public void edit(){
		isEdit = true;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Clearing every flag here means the next edit session starts with nothing selected; the
	 * redraw happens inside setAllCheckFlag.
	 */
	public void editFinish(){
		isEdit = false;
		setAllCheckFlag(false);
	}
	
	public void setAllCheckFlag(boolean isChecked){
		if(mParkPortInfos != null){
			for(ParkPortInfo item : mParkPortInfos){
				item.setCheckFlag(isChecked);
			}
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Deleting through the iterator avoids the ConcurrentModificationException that list.remove
	 * inside a for-each would throw; flags [true, false, true] leave only the middle entry.
	 */
	public void removeChecked(){
		Iterator<ParkPortInfo> itr = mParkPortInfos.iterator();
		while (itr.hasNext()){
			ParkPortInfo item = itr.next();
			if(item.getCheckFlag()){
				itr.remove();
			}
		}
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns a new list holding the same entry objects, in list order; it is empty when nothing
	 * is checked.
	 */
	public List<ParkPortInfo> getCheckedItems(){
		List<ParkPortInfo> result = new ArrayList<ParkPortInfo>();
		for(ParkPortInfo item : mParkPortInfos){
			if(item.getCheckFlag()){
				result.add(item);
			}
		}
		return result;
	}

	@Override
	public int getCount() {
		return mParkPortInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mParkPortInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift after removeChecked.
		return position;
	}

	/**
	 * Each call inflates a fresh row and never reuses convertView, so no listener or checked state
	 * carries over from an earlier row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 查找控件
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_fav_park_port, null);
		
		final ParkPortInfo item = mParkPortInfos.get(position);

		((TextView) view.findViewById(R.id.txt_name)).setText(item.getAlias());
		
		((TextView) view.findViewById(R.id.txt_port_count)).setText(
				String.valueOf(item.getPortCount()));
		
		TextView txtFreeCnt = ((TextView) view.findViewById(R.id.txt_port_free_count));
		txtFreeCnt.setTextColor(AssistUtil.getParkColor(
				item.getPortCount(), item.getPortBicycleCount()));
		
		txtFreeCnt.setText(String.valueOf(
				item.getPortBicycleCount()));
		
		// 泊位点收藏删除图标，默认隐藏。点击编辑按钮后显示
		final CheckBox chkFav = (CheckBox) view.findViewById(R.id.chk_fav);
		if (isEdit)
			chkFav.setVisibility(View.VISIBLE);
		else
			chkFav.setVisibility(View.GONE);
		// The state is set before the listener is attached, so restoring the stored flag does not
		// fire the write-back.
		chkFav.setChecked(item.getCheckFlag());
		chkFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Storing the choice on the entry keeps it across row rebuilds, where getView
				// reads it back at 121.
				item.setCheckFlag(isChecked);
			}
		});
		
		((ImageView)view.findViewById(R.id.img_park_ico)).setImageDrawable(AssistUtil.getParkIco(
				item.getPortCount(), item.getPortBicycleCount(), mContext.getResources()));
		
		return view;
	}

}
