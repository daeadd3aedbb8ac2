/*
 * Inflates the frag_person layout as a tab page. Its tab callbacks and setup methods all have
 * empty bodies, so the page shows only that layout, and toString returns a fixed name.
 */
package com.iflytek.greentravel.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.greentravel.R;
import com.iflytek.greentravel.ui.ITabContent;

public class PersonFrag extends BaseFrag implements ITabContent{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.frag_person, container,false);
		initView(view);
		initData();
		return view;
	}

	@Override
	public void onReview() {}
	
	@Override
	public void onHide() {

	}
	
	private void initView(View view){
		
	}
	
	private void initData(){
	}
	
	@Override
	public String toString() {
		return "PersonFrag";
	}

	@Override
	public void onFirstView() {
	}
}
