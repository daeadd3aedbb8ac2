package com.iflytek.greentravel.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度提示框
 */
public class GtProgressDialog extends ProgressDialog {
	public GtProgressDialog(Context context) {
		super(context);
	}
}
