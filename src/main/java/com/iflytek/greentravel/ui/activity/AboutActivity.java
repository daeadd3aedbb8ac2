/*
 * Shows the about layout and adds the app's version name to the version label.
 */
package com.iflytek.greentravel.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.greentravel.R;
import com.iflytek.greentravel.core.GlobalApp;
import com.iflytek.greentravel.ui.widget.BasePopActivity;

public class AboutActivity extends BasePopActivity{
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_about);
		TextView txtVer = (TextView)findViewById(R.id.txt_version);
		// Keeps the label text from the layout and appends a space and the version name that
		// GlobalApp read from the package.
		txtVer.setText(txtVer.getText() + " "  + ((GlobalApp)getApplication()).getVersionName());
	}
}
