/*
 * Runs a login pop-up that checks the account and password fields, rejecting an empty one with a
 * toast. Otherwise it hides the keyboard, shows a progress dialog and runs IBikeAccess.login
 * through AsyncUtil. A true result stores the account as logged in on GlobalApp and closes the
 * pop-up. A false result or an exception shows an error toast and keeps the pop-up open. The
 * cancel button closes it without logging in.
 */
package com.iflytek.greentravel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iflytek.common.AppMgr;
import com.iflytek.common.util.AsyncUtil;
import com.iflytek.common.util.MsgUtil;
import com.iflytek.greentravel.R;
import com.iflytek.greentravel.access.AccessFactory;
import com.iflytek.greentravel.access.interfaces.IBikeAccess;
import com.iflytek.greentravel.core.BizMgr;
import com.iflytek.greentravel.core.GlobalApp;
import com.iflytek.greentravel.ui.widget.BasePopActivity;
import com.iflytek.greentravel.ui.widget.GtProgressDialog;

public class LoginActivity extends BasePopActivity {

	private EditText txtUserAccount = null;
	private EditText txtUserPwd = null;
	private Button btnLogin = null;
	private Button btnCancel = null;
	/**
	 * Obtained from AccessFactory when the activity is constructed, so it is ready before any
	 * click.
	 */
	private IBikeAccess mBikeAccess = AccessFactory.getBikeAccess();
	private GtProgressDialog mDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		initView();
	}

	private void initView() {
		mDialog = new GtProgressDialog(this);
		txtUserAccount = (EditText) findViewById(R.id.txt_user_account);
		txtUserPwd = (EditText) findViewById(R.id.txt_user_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login_ok);
		btnCancel = (Button) findViewById(R.id.btn_login_cancel);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	
				finish();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				login();

			}
		});
	}

	private void login() {
		// The text is not trimmed, so a value of only spaces passes the empty checks below.
		String userAccount = txtUserAccount.getEditableText().toString();
		String userPwd = txtUserPwd.getEditableText().toString();

		// The account is checked before the password, so at most one toast is shown per tap.
		if (userAccount.equals("")) {
			MsgUtil.ToastShort(this, R.string.login_hit_account);
		} else if (userPwd.equals("")) {
			MsgUtil.ToastShort(this, R.string.login_hit_pwd);
		} else {
			invokeLogin(userAccount, userPwd);
		}
	}

	private void showLoad(int resId) {
		mDialog.setMessage(getString(resId));
		mDialog.show();
	}

	private void hideLoad() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	private void invokeLogin(final String userAccount, final String userPwd) {

		// The keyboard is hidden before the dialog appears, using whichever view has focus.
		AppMgr.hideInputMethod(getCurrentFocus());

		showLoad(R.string.login_ing);

		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			// Carries login's answer from work to onTaskComplete.
			Boolean result = null;

			@Override
			public void work() throws Exception {
				result = mBikeAccess.login(userAccount, userPwd);
			}

			@Override
			public void onTaskComplete() {
				// The dialog is dismissed first in each path, whether login succeeds, fails or
				// throws.
				hideLoad();

				if (result) {
					GlobalApp globalApp = BizMgr.getApp(LoginActivity.this);
					// Only the account name is passed to GlobalApp, and the password is not kept
					// here.
					globalApp.saveLoginStatus(userAccount);
					finish();

				} else {
					MsgUtil.ToastShort(LoginActivity.this, R.string.err_login);
				}
			}

			@Override
			public void onError(Exception ex) {
				hideLoad();
				// The exception's own message is shown to the user as the toast text.
				MsgUtil.ToastShort(LoginActivity.this, ex.getMessage());
			}
		});
	}

}
