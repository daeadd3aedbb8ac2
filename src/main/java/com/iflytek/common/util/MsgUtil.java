/*
 * Shows short or long toasts and simple alert and confirm dialogs, built from string resources or
 * literal text. Resource-id overloads resolve the string through the context and pass it to the
 * String overloads. The error helpers use fixed resources. Each dialog is built and shown
 * immediately, so the Context must be able to host a window.
 */
package com.iflytek.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.iflytek.greentravel.R;

/**
 * 消息工具
 * 
 */
public class MsgUtil {
	/**
	 * 显示错误信息
	 * 
	 * @param mContext
	 */
	public static void error(Context mContext) {
		// The generic error message is shown as a short toast.
		ToastShort(mContext, R.string.err_other);
	}

	/**
	 * 长时间显示Toast
	 */
	public static void ToastLong(Context mContext, int resId) {
		ToastLong(mContext, mContext.getString(resId));
	}

	/**
	 * 长时间显示Toast
	 */
	public static void ToastLong(Context mContext, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * 短时间显示Toast
	 */
	public static void ToastShort(Context mContext, int resId) {
		ToastShort(mContext, mContext.getString(resId));
	}

	/**
	 * 短时间显示Toast
	 */
	public static void ToastShort(Context mContext, String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示网络错误信息
	 * @param mContext
	 */
	public static void ToastNetErr(Context mContext) {
		ToastShort(mContext, mContext.getString(R.string.err_net));
	}
	/**
	 * 信息框显示
	 * 
	 * @param context
	 */
	public static void Alert(Context context, int msgResId) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.c_info_title);
		dialog.setMessage(msgResId);
		// A null listener means the OK button only dismisses the dialog.
		dialog.setPositiveButton(R.string.c_ok, null);
		dialog.show();
	}

	/**
	 * 信息框显示
	 * 
	 * @param context
	 * @param callback
	 *            回调
	 */
	public static void Alert(Context context, int msgResId, int txtResId,
			final DialogInterface.OnClickListener callback) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.c_info_title);
		dialog.setMessage(msgResId);

		// Cancelling also calls the callback, with 0 as the button index, while the positive
		// button passes BUTTON_POSITIVE (-1). So callback must not be null here.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				callback.onClick(dialog, 0);
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true for MENU and BACK consumes those keys, so Back does not cancel
				// the dialog. Other keys get the default handling.
				boolean bRet = false;

				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_BACK:
					bRet = true;
					break;

				default:
					break;
				}

				return bRet;
			}
		});

		dialog.setPositiveButton(txtResId, callback);

		dialog.show();
	}

	/**
	 * 信息确认框显示
	 * 
	 * @param context
	 * @param titleResId
	 * @param msgResId
	 * @param callback
	 */
	public static void Confirm(Context context, int titleResId,
			int msgResId, DialogInterface.OnClickListener callback) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(titleResId);
		
		dialog.setMessage(msgResId);
		dialog.setPositiveButton(R.string.c_ok, callback);
		// Cancel has no listener, so it only dismisses the dialog. The callback runs only for OK.
		dialog.setNegativeButton(R.string.c_cancel, null);
		dialog.show();
	}
	/**
	 * 信息确认框显示
	 * 
	 * @param context
	 * @param msgResId
	 * @param callback
	 */
	public static void Confirm(Context context, int msgResId,
			DialogInterface.OnClickListener callback) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// Same as the titled overload, but the dialog has no title.
		dialog.setMessage(msgResId);
		dialog.setPositiveButton(R.string.c_ok, callback);
		dialog.setNegativeButton(R.string.c_cancel, null);
		dialog.show();
	}
	
}
