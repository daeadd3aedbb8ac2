/*
 * Handles process-wide actions for an activity: ending the whole process, and showing or hiding
 * the soft keyboard for a given view. Showing runs on a background thread through AsyncUtil after
 * a short wait. Hiding runs at once on the caller's thread.
 */
package com.iflytek.common;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.common.util.AsyncUtil;

/**
 * 系统操作管理
 * 
 */
public class AppMgr {
    /**
     * 退出应用程序
     */
    public static void exit(Activity mainAct) {
        // Kills this process by its own pid, then also calls System.exit.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 显示输入法
     * 
     * @param view
     */
    public static void showInputMethod(final View view) {
        AsyncUtil.invoke(new AsyncUtil.SyncTask() {
            @Override
            public void work() throws Exception {
                if (view != null) {
                    // Waits 200 ms off the UI thread before toggling. toggleSoftInput flips the
                    // keyboard's current state, so it shows the keyboard only if it is hidden. A
                    // null view makes the task do nothing.
                    Thread.sleep(200);
                    InputMethodManager m = (InputMethodManager) view.getContext()
                            .getSystemService(Activity.INPUT_METHOD_SERVICE);
                    m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

            @Override
            public void onTaskComplete() {
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }

    /**
     * 隐藏输入法
     * 
     * @param view
     */
    public static void hideInputMethod(View view) {
        InputMethodManager m = (InputMethodManager) view.getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // Hiding needs the view's window token, so the view must be attached to a window. Unlike
        // showInputMethod, a null view is not checked here.
        m.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
