/*
 * Formats a distance in meters as text in meters or kilometers.
 */
package com.iflytek.greentravel.util;

import android.content.Context;

import com.iflytek.greentravel.R;

import java.text.DecimalFormat;

public class DistanceUtil {
	Context mContext = null;
	public DistanceUtil(Context context) {
		this.mContext = context;
	}

	public String getDesc(double distance) {
		String result = "";
		// Up to and including 1000 the value is cut to whole meters, so 999.7 gives 999; above
		// that, 1530 shows as 1.5 km with at most one decimal.
		if (distance <= 1000) {
			result = (int) distance + mContext.getString(R.string.util_m);
		} else {
			DecimalFormat myFormatter = new DecimalFormat("########.#");

			result = myFormatter.format(distance / 1000)
					+ mContext.getString(R.string.util_km);
		}
		return result;

	}

}
