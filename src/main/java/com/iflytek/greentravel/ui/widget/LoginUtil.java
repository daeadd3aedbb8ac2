/*
 * Switches a header between a login button and a favourites button, depending on whether an
 * account is known. The buttons are looked up in the given view once, and each opens its screen
 * through BizMgr with the stored activity.
 */
package com.iflytek.greentravel.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.iflytek.greentravel.R;
import com.iflytek.greentravel.core.BizMgr;

public class LoginUtil {
	private View mView = null;
	private Activity mActivity = null;
	private Button btnLogin = null;
	private Button btnFav = null;
	public LoginUtil(View view, Activity activity) {
		mView = view;
		mActivity = activity;
		initView();
	}

	public void setUserAccount(String userAccount) {
		// Does nothing if either button is missing from the layout.
		if (btnLogin == null || btnFav == null) {
			return;
		}
		// A null or empty account counts as logged out: only the login button is shown.
		if (userAccount == null || userAccount.equals("")) {
			btnFav.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		} else {
			btnLogin.setVisibility(View.GONE);
			btnFav.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The header's login button opens the login screen, its favourites button the favourites.
	 */
	private void initView() {
		btnLogin = (Button) mView.findViewById(R.id.btn_login);
		btnFav = (Button) mView.findViewById(R.id.btn_fav);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BizMgr.gotoLogin(mActivity);
			}
		});
		btnFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BizMgr.gotoFav(mActivity);
			}
		});
	}
}
