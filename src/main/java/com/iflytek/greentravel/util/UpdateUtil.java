/*
 * Checks the server for a newer build of this app and walks the user through updating it. submit
 * asks IUpdate through AsyncUtil and then reports no update or shows a forced or optional dialog.
 * Accepting starts a download thread that writes the APK to the cache directory and posts
 * progress, done and failure messages to handler. The file is installed only if it carries this
 * app's package name and signatures. setOnUpdateCallback must come before submit, which otherwise
 * returns at once.
 */
package com.iflytek.greentravel.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.iflytek.common.util.AsyncUtil;
import com.iflytek.common.util.MsgUtil;
import com.iflytek.greentravel.R;
import com.iflytek.greentravel.access.AccessFactory;
import com.iflytek.greentravel.access.entities.UpdateInfo;
import com.iflytek.greentravel.access.interfaces.IUpdate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateUtil {
	private Context mContext = null;
	private IUpdateCallback mCallback = null;
	/**
	 * Set by work and read by onTaskComplete and both dialogs; it holds the latest server reply.
	 */
	UpdateInfo result = null;
	/**
	 * Content length of the download, or -1 when the server sends none, set by
	 * getInputStreamFromUrl before reading starts.
	 */
	private int fileLength = 0; // 文件长度
	private int downloadFileLength = 0;
	ProgressDialog downloadDialog = null; // 下载框
	private String mApkPath = ""; // apk保存路径
	// 创建Update对象
	private IUpdate op = AccessFactory.getUpdate();

	private int mVersionCode;
	private String mVersionName;

	/**
	 * Created without a Looper argument, so it delivers to the thread that constructs UpdateUtil;
	 * dialog and install work runs there, not on the download thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 正在下载
				// Percentage done, e.g. 2048 of 8192 bytes gives 25. Without a content length it
				// stays as it is.
				if (fileLength > 0) {
					downloadDialog
							.setProgress((int) (downloadFileLength * 100L / fileLength));
				}
				break;
			case 2: // 完成下载
				// 取消下载对话框显示
				downloadDialog.dismiss();
				// 安装文件
				installApk();
				break;
			case 3: // 下载失败
				downloadDialog.dismiss();
				mCallback.onNetErr();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * If the package lookup fails, mVersionCode stays 0 and mVersionName null, and both are still
	 * sent to the server.
	 */
	public UpdateUtil(Context context) {
		this.mContext = context;
		downloadDialog = new ProgressDialog(mContext);
		PackageManager pm = mContext.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(mContext.getPackageName(), 0);
			mVersionCode = pi.versionCode;
			mVersionName = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mApkPath = mContext.getCacheDir().getAbsolutePath() + "/GreenTravel.apk";

	}

	public void setOnUpdateCallback(IUpdateCallback callback) {
		mCallback = callback;
	}

	public void toastChecking() {
		MsgUtil.ToastShort(mContext, R.string.main_check_update);
	}

	public void toastNoUpdate() {
		MsgUtil.ToastShort(mContext, R.string.main_no_update);
	}

	public void submit() {
		if (mCallback == null) {
			return;
		}

		AsyncUtil.invoke(new AsyncUtil.SyncTask() {
			@Override
			public void work() throws Exception {
				result = op.update("com.iflytek.greentravel", mVersionCode,
						mVersionName, "android");
			}

			@Override
			public void onTaskComplete() {
				// A reply marked as no update wins even if it is also marked forced.
				if (result.isNoUpdate()) {
					mCallback.onNoUpdate();
				} else if (result.isForceUpdate()) {
					popForceUpdate();
				} else {
					popSuggestUpdate();
				}
			}

			@Override
			public void onError(Exception ex) {
				mCallback.onNetErr();
			}
		});
	}

	/**
	 * Not cancelable, so the only ways out are updating or quitting the whole process.
	 */
	private void popForceUpdate() {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(String.format(
				mContext.getString(R.string.c_update_title),
				result.getNewVersionName()));
		dialogBuilder.setMessage(result.getDesc());
		dialogBuilder.setPositiveButton(R.string.c_update_at_once,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The builder is passed on so the same dialog can be shown again when
						// storage is missing.
						update(dialogBuilder);
					}
				});

		dialogBuilder.setNegativeButton(R.string.c_update_quit,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						quit();
					}
				});

		dialogBuilder.show();
	}

	private void update(AlertDialog.Builder dialog) {
		final String url = result.getUrl();

		// Without mounted external storage the same dialog is shown again instead of downloading.
		if (!existSDCard()) {
			dialog.show();
		} else {
			startDownload(url);
		}
	}

	/**
	 * 判断是否有SDCard.
	 */
	private boolean existSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 开始下载文件.
	 */
	private void startDownload(final String fileUrl) {
		// 设置下载框
		downloadDialog.setMax(100);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setIndeterminate(false);
		downloadDialog.setCancelable(false);
		downloadDialog.setTitle(R.string.soft_updating);
		// Returning true consumes every key, Back included, so the progress dialog stays until the
		// download finishes or fails.
		downloadDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return true;
			}

		});
		downloadDialog.show();

		// 执行下载
		final Thread thread = new Thread() {
			public void run() {
				try {
					InputStream is = getInputStreamFromUrl(fileUrl);
					File file = new File(mApkPath);
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();

					OutputStream os = new FileOutputStream(file);
					int readLength = 0;
					byte buf[] = new byte[1024 * 4];
					// Stops when read returns -1 at end of stream; one progress message goes out
					// for each chunk of up to 4096 bytes.
					while ((readLength = is.read(buf)) > 0) {
						os.write(buf, 0, readLength);
						downloadFileLength += readLength;

						Message m = new Message();
						m.what = 1;
						handler.sendMessage(m);
					}

					Message m = new Message();
					m.what = 2;
					handler.sendMessage(m);

					os.flush();
					os.close();
					is.close();
				} catch (Exception ex) {
					ex.printStackTrace();
					handler.sendEmptyMessage(3);
				}
			}
		};
		thread.start();
	}

	/**
	 * Has the side effect of storing the response's content length in fileLength.
	 */
	public InputStream getInputStreamFromUrl(String urlStr)
			throws MalformedURLException, IOException {

		URL url = new URL(urlStr);
		HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
		fileLength = urlConn.getContentLength();
		InputStream is = urlConn.getInputStream();
		return is;
	}

	private void quit() {
		System.gc();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * Same as the forced dialog except that the negative button hands control back through
	 * onCancelUpdate.
	 */
	private void popSuggestUpdate() {
		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
		dialogBuilder.setCancelable(false);
		dialogBuilder.setTitle(String.format(
				mContext.getString(R.string.c_update_title),
				result.getNewVersionName()));
		dialogBuilder.setMessage(result.getDesc());
		dialogBuilder.setPositiveButton(R.string.c_update_at_once,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						update(dialogBuilder);
					}
				});

		dialogBuilder.setNegativeButton(R.string.c_update_after,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mCallback.onCancelUpdate();
					}
				});

		dialogBuilder.show();
	}

	/**
	 * Waits for the command to finish, so the mode is set before the file is used.
	 */
	public static void chmod(String permission, String path) {
		try {
			// For example chmod("644", path) runs "chmod 644 path"; failures are printed and
			// otherwise ignored.
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 安装程序.
	 */
	private void installApk() {
		File file = new File(mApkPath);
		// A file whose package or signatures differ from the installed app is deleted and reported
		// through onNetErr instead of being installed.
		if (!isSignedAsInstalledApp(mApkPath)) {
			file.delete();
			mCallback.onNetErr();
			return;
		}
		// Makes the cache file world-readable so the package installer, a separate process, can
		// open it.
		chmod("644", mApkPath);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		quit();
	}

	/**
	 * True only when the archive parses with at least one signature, names this package, and its
	 * signature array equals the installed one element by element.
	 */
	private boolean isSignedAsInstalledApp(String apkPath) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkPath,
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(
					mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return mContext.getPackageName().equals(archive.packageName)
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Receives the outcomes submit can end in: no update, a network or verification failure, or a
	 * declined optional update.
	 */
	public interface IUpdateCallback {
		public void onNoUpdate();

		public void onNetErr();

		public void onCancelUpdate();
	}
}
