/*
 * Shows and hides a loading panel with an optional message, found by fixed view ids in an activity
 * or a view; both constructors start with the panel hidden.
 */
package com.iflytek.greentravel.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.iflytek.greentravel.R;

public class LoadingUtil {

	private View loadingPanel = null;
	private TextView txtMsg = null;

	public LoadingUtil(Activity activity) {
		loadingPanel = activity.findViewById(R.id.loading);
		txtMsg = (TextView) activity.findViewById(R.id.txt_loading_msg);
		loadingPanel.setVisibility(View.GONE);
	}

	public LoadingUtil(View view) {
		loadingPanel = view.findViewById(R.id.loading);
		txtMsg = (TextView) view.findViewById(R.id.txt_loading_msg);
		loadingPanel.setVisibility(View.GONE);
	}

	/**
	 * msg is a string resource id, not the text itself.
	 */
	public void loading(int msg) {
		loadingPanel.setVisibility(View.VISIBLE);
		txtMsg.setVisibility(View.VISIBLE);
		txtMsg.setText(msg);
	}

	/**
	 * Hides the message text; hide leaves the text's visibility as it was last set.
	 */
	public void loading() {
		loadingPanel.setVisibility(View.VISIBLE);
		txtMsg.setVisibility(View.GONE);
	}

	public void loading(String msg) {
		loadingPanel.setVisibility(View.VISIBLE);
		txtMsg.setVisibility(View.VISIBLE);
		txtMsg.setText(msg);
	}

	public void hide() {
		loadingPanel.setVisibility(View.GONE);
	}

}
