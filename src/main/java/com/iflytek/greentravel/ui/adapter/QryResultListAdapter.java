/*
 * Shows QryItemInfo search results as rows of name and address, reading the list it is given by
 * reference without changing it.
 */
package com.iflytek.greentravel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.greentravel.R;
import com.iflytek.greentravel.core.QryItemInfo;

import java.util.List;

/**
 * 查询结果列表适配器
 */
public class QryResultListAdapter extends BaseAdapter
{
	private Context mContext = null;
	private List<QryItemInfo> mQryItemInfos = null;

	public QryResultListAdapter(Context context, List<QryItemInfo> data)
	{
		this.mContext = context;
		this.mQryItemInfos = data;
	}
	
	@Override
	public int getCount()
	{
		return mQryItemInfos.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mQryItemInfos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id equals the position, as no stable id is read from the items.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// 查找控件
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_qry_result, null);
		
		// Name and Address are read straight from the item's fields, with position between 0 and
		// getCount() - 1.
		QryItemInfo item = mQryItemInfos.get(position);

		((TextView) view.findViewById(R.id.txt_name)).setText(item.Name);
		((TextView) view.findViewById(R.id.txt_address)).setText(item.Address);

		return view;
	}
}
