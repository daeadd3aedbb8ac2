package com.iflytek.greentravel.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.iflytek.greentravel.R;

/**
 * Map辅助工具类，用于支持地图的相关辅助操作。
 *
 */
public class AssistUtil {
	
	/**
	 * 定位状态提示方法，当前不做任何处理。
	 * @param activity 当前的Activity
	 * @param state 定位状态
	 */
	public static void ToastLocation(Context activity, int state) {
	}
	
	/**
	 * 此方法用于获取当前的停车位图标。
	 * @param nAllSeatNum 总车位
	 * @param nLeftSeatNum 剩余车位
	 * @param resources Android应用的上下文资源环境。通过方法context.getResouces()来得到。
	 * @return 获取到的图标信息
	 */
	public static Drawable getParkIco(int nAllSeatNum, int nLeftSeatNum, 
			Resources resources) {
		// Icon choice depends only on how the free count compares with the total. Zero free is
		// tested first, so a lot with 0 total and 0 free gets the full icon.
		Drawable ico;
		
		if (nLeftSeatNum == 0) {
			ico = resources.getDrawable(R.drawable.icon_park_full);
		} else if (nLeftSeatNum == nAllSeatNum) {
			ico = resources.getDrawable(R.drawable.icon_park_normal);
		} else {
			ico = resources.getDrawable(R.drawable.icon_park_free);
		}
		
		return ico;
	}
	
	/**
	 * 此方法用于获取当前的停车位的字体颜色。
	 * @param nAllSeatNum 总车位
	 * @param nLeftSeatNum 剩余车位
	 * @return 获取到的颜色值
	 */
	public static int getParkColor(int nAllSeatNum, int nLeftSeatNum) {
		int color;
		
		// Same branch order as getParkIco. Color.rgb returns an ARGB int with alpha fixed at 255.
		if (nLeftSeatNum == 0) {			//无可停车位。
			color = Color.rgb(255, 176, 0);
		} else if(nLeftSeatNum == nAllSeatNum) {	//剩余车位等于总车位
			color = Color.rgb(255, 15, 0);
		} else {								//有可停车位。
			color = Color.rgb(74, 145, 13);
		}
		
		return color;
	}

}
