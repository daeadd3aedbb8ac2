/*
 * Clusters parking points for display by splitting an area into a 3 by 3 grid of equal longitude
 * and latitude steps. The constructor places every point in one cell, then gathers the cells
 * column by column into result, which getData returns. A cell with more than three points is
 * replaced by a single point that carries its count and its members' ids and sits at the first
 * member's position. All work happens in the constructor, so new data needs a new instance.
 */
package com.iflytek.greentravel.util;

import com.iflytek.common.util.LogUtil;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.core.LocationAreaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 将一些点分组
 * 
 */
public class PointGroupUtil {

	/**
	 * x方向分等份
	 */
	private int xCount = 3;

	/**
	 * y方向分等份
	 */
	private int yCount = 3;

	/**
	 * 每个等份的x增量
	 */
	private double xPer = 0;

	/**
	 * 每个等等份的y增量
	 */
	private double yPer = 0;

	/**
	 * 一些要分析的数据，外部传入
	 */
	private List<ParkPortInfo> mParkPortInfos = null;

	/**
	 * 要分组的区域
	 */
	private LocationAreaInfo mLocationAreaInfo = null;

	/**
	 * Neither argument may be null; an empty list gives an empty result.
	 */
	public PointGroupUtil(List<ParkPortInfo> parkPortInfos,
			LocationAreaInfo locationAreaInfo) {
		mParkPortInfos = parkPortInfos;
		mLocationAreaInfo = locationAreaInfo;

		xPer = (mLocationAreaInfo.getMaxLongitude() - mLocationAreaInfo
				.getMinLongitude()) / xCount;

		yPer = (mLocationAreaInfo.getMaxLatitude() - mLocationAreaInfo
				.getMinLatitude()) / yCount;

		// 线段化，分成9个格子
		CellArea[][] cells = new CellArea[xCount][yCount];

		for (ParkPortInfo parkPortInfo : parkPortInfos) {
			// Columns count from the minimum longitude. With xPer 0.1, a point 0.15 east of the
			// minimum gets ceil(1.5)-1 = 1. Rows count down from the maximum latitude. A point on
			// an edge or outside the area goes to the nearest cell.
			int i = (int) Math.ceil((parkPortInfo.getLongitude() - locationAreaInfo
					.getMinLongitude()) / xPer) - 1;
			int j = (int) Math.ceil((locationAreaInfo.getMaxLatitude() - parkPortInfo.getLatitude()) / yPer)- 1;
			i = Math.max(0, Math.min(xCount - 1, i));
			j = Math.max(0, Math.min(yCount - 1, j));

			CellArea cellArea = cells[i][j];
			if (cellArea == null) {
				cellArea = new CellArea();
				cells[i][j] = cellArea;
			}
			cellArea.pushParkPortInfo(parkPortInfo);
		}

		// i runs over longitude on the outside and j over latitude inside, so points come out west
		// to east and, within each column, north to south.
		result = new ArrayList<ParkPortInfo>();
		for (int i = 0; i < xCount; i++) {
			for (int j = 0; j < yCount; j++) {
				CellArea cellArea = cells[i][j];
				if (cellArea != null) {
					result.addAll(cellArea.getParkPortInfo());
				}
			}
		}
		
		LogUtil.i("xxji", "df");

	}

	List<ParkPortInfo> result;

	public List<ParkPortInfo> getData() {
		return result;
	}

	public class CellArea {

		private List<ParkPortInfo> mParkPortInfos = null;
		private String mDesc = "";

		public CellArea() {
			mParkPortInfos = new ArrayList<ParkPortInfo>();
		}

		public List<ParkPortInfo> getParkPortInfo() {
			int t = mParkPortInfos.size();
			// For example five points in one cell become one point whose first argument is "5" and
			// second is mDesc, with the first point's id and coordinates; three or fewer are
			// returned as stored.
			if (t > 3) {
				List<ParkPortInfo> result = new ArrayList<ParkPortInfo>();
				ParkPortInfo parkPortInfo = mParkPortInfos.get(0);
				ParkPortInfo groupParkPortInfo = new ParkPortInfo(String.valueOf(t), mDesc,
						parkPortInfo.getLongitude(), parkPortInfo.getLatitude());
				groupParkPortInfo.setId(parkPortInfo.getId());
				result.add(groupParkPortInfo);
				return result;
			} else {
				return mParkPortInfos;
			}
		}

		public void pushParkPortInfo(ParkPortInfo parkPortInfo) {
			// Ids build up in push order, so pushing ids 7 then 9 gives "7;9;".
			mDesc += parkPortInfo.getId() + ";";
			mParkPortInfos.add(parkPortInfo);
		}

	}

}
