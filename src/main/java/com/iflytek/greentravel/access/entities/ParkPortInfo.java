/*
 * Models a parking point, or a group of points shown together, with location, slot and bike
 * counts, and favourite and selection flags. Group entries come from the name/description
 * constructor and have no id, address or counts. Single entries come from the full constructor or
 * from a server JSON object. setStatus() refreshes counts from a later JSON reply, initStatus()
 * marks the counts as unknown, and clone() copies every field into a new object.
 */
package com.iflytek.greentravel.access.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkPortInfo implements Cloneable {
	// ---------- 变量 ----------
	/**
	 * 热点ID
	 */
	private String mId = null;
	/** 是否为分组 */
	private boolean mIsGroup;
	private String mName;
	private String mGroupDesc;
	private String mAlias;
	/**
	 * Set from JSON only when a distance is requested, or by setDistance(). Otherwise it stays
	 * 0.0.
	 */
	private double mDistance;

	/**
	 * 热点地址
	 */
	private String mAddress = null;

	/**
	 * 热点X
	 */
	private double mLongitude = 0.0;

	/**
	 * 热点Y
	 */
	private double mLatitude = 0.0;

	/**
	 * 热点总数
	 */
	private int mPortCount = 0;

	/**
	 * 热点车辆数
	 */
	private int mPortBicycleCount = 0;

	/**
	 * 是否收藏
	 */
	private boolean mIsFavorite = false;

	/**
	 * CheckBox是否选中
	 */
	private boolean mCheckFlag = false;

	/**
	 * 有效时间
	 */
	public long ExpirationTime;

	// ---------- 变量 ----------

	// ---------- 构造函数 ----------
	public ParkPortInfo() {

	}

	public ParkPortInfo(String name, String desc, double longitude,
			double latitude) {
		// For a group entry, id and address stay null and the counts stay 0.
		mIsGroup=true;
		mName = name;
		mGroupDesc = desc;
		mLongitude = longitude;
		mLatitude = latitude;
	}
	public ParkPortInfo(String id, String name, String address,
			double longitude, double latitude, int portCount, int bicycleCount) {
		mIsGroup=false;
		mId = id;
		mName = name;
		mAddress = address;
		mLongitude = longitude;
		mLatitude = latitude;
		mPortCount = portCount;
		mPortBicycleCount = bicycleCount;
	}

	public ParkPortInfo(JSONObject obj, Boolean containDistance) {
		try {
			// The numeric ID is stored as a string. A missing or mistyped key stops parsing there,
			// and later fields keep their defaults. For example, a missing X leaves longitude,
			// latitude and both counts at 0.
			mId = String.valueOf(obj.getInt("ID"));
			mName = obj.getString("NAME");
			mAddress = obj.getString("ADDRESS");
			// DISTANCE is read only when the caller says the reply includes it. containDistance is
			// unboxed here, so it must not be null.
			if(containDistance){
				mDistance=obj.getDouble("DISTANCE");
			}
			mLongitude = obj.getDouble("X");
			mLatitude = obj.getDouble("Y");
			mPortCount = obj.getInt("CCOUNT");
			mPortBicycleCount = obj.getInt("BCOUNT");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// ---------- 构造函数 ----------

	public boolean getCheckFlag() {
		return this.mCheckFlag;
	}

	public void setCheckFlag(boolean checkFlag) {
		this.mCheckFlag = checkFlag;
	}

	public String getGroupDesc() {
		return mGroupDesc;
	}

	public void setGroupDesc(String mGroupDesc) {
		this.mGroupDesc = mGroupDesc;
	}
	public boolean isGroup(){
		return mIsGroup;
	}
	// ---------- 实体方法 ----------
	/**
	 * 设置状态
	 * 
	 * @param obj
	 */
	public void setStatus(JSONObject obj) {
		try {
			// Updates only the id, name and counts. Location, address and flags keep their values.
			mId = String.valueOf(obj.getInt("ID"));
			mName = obj.getString("NAME");
			mPortCount = obj.getInt("CCOUNT");
			mPortBicycleCount = obj.getInt("BCOUNT");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化状态
	 */
	public void initStatus() {
		// -1 marks both counts as unknown until setStatus() fills them in.
		mPortCount = -1;
		mPortBicycleCount = -1;
	}

	/**
	 * 获取热点ID
	 * 
	 * @return
	 */
	public String getId() {
		return mId;
	}

	/**
	 * 设置 热点ID
	 * 
	 * @param mId
	 */
	public void setId(String mId) {
		this.mId = mId;
	}

	/**
	 * 获取名称
	 * 
	 * @return
	 */
	public String getName() {
		return mName;
	}

	/**
	 * 设置 名称
	 * 
	 * @param mName
	 */
	public void setName(String mName) {
		this.mName = mName;
	}

	/**
	 * 获取地址
	 * 
	 * @return
	 */
	public String getAddress() {
		return mAddress;
	}

	/**
	 * 设置 地址
	 * 
	 * @param mAddress
	 */
	public void setAddress(String mAddress) {
		this.mAddress = mAddress;
	}

	/**
	 * 获取经度
	 * 
	 * @return
	 */
	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * 设置 经度
	 * 
	 * @param mLongitude
	 */
	public void setLongitude(double mLongitude) {
		this.mLongitude = mLongitude;
	}

	/**
	 * 获取纬度
	 * 
	 * @return
	 */
	public double getLatitude() {
		return mLatitude;
	}

	/**
	 * 设置 纬度
	 * 
	 * @param mLatitude
	 */
	public void setLatitude(double mLatitude) {
		this.mLatitude = mLatitude;
	}

	/**
	 * 获取热点总数
	 * 
	 * @return
	 */
	public int getPortCount() {
		return mPortCount;
	}

	/**
	 * 设置 热点总数
	 * 
	 * @param portCount
	 */
	public void setPortCount(int portCount) {
		this.mPortCount = portCount;
	}

	/**
	 * 获取热点车辆数
	 * 
	 * @return
	 */
	public int getPortBicycleCount() {
		return mPortBicycleCount;
	}

	/**
	 * 获取热点空闲数（总数减车辆数）
	 * 
	 * @return
	 */
	public int getPortFreeCount() {
		// Free slots are the total minus the bikes. For example, 20 slots with 13 bikes gives 7.
		// After initStatus() (-1 and -1) it gives 0.
		return mPortCount - mPortBicycleCount;
	}

	/**
	 * 设置 热点车辆数
	 * 
	 * @param bicycleCount
	 */
	public void setPortBicycleCount(int bicycleCount) {
		this.mPortBicycleCount = bicycleCount;
	}

	public boolean getIsFavorite() {
		return mIsFavorite;
	}

	public void setIsFavorite(boolean mIsFavorite) {
		this.mIsFavorite = mIsFavorite;
	}

	public String getAlias() {
		return mAlias;
	}

	public void setAlias(String alias) {
		this.mAlias = alias;
	}
	public double getDistance(){
		return mDistance;
	}
	public void setDistance(double distance){
		this.mDistance=distance;
	}

	/**
	 * 克隆
	 * @see Object#clone()
	 */
	@Override
	public ParkPortInfo clone() {
		// Copies every field by assignment. The strings are immutable, so the copy shares no
		// mutable state with this object.
		ParkPortInfo newItem = new ParkPortInfo();

		// 赋值
		newItem.mId = mId;
		newItem.mName = mName;
		newItem.mAddress = mAddress;
		newItem.mLongitude = mLongitude;
		newItem.mLatitude = mLatitude;
		newItem.mPortCount = mPortCount;
		newItem.mPortBicycleCount = mPortBicycleCount;
		newItem.mIsFavorite = mIsFavorite;
		newItem.mAlias = mAlias;
		newItem.mCheckFlag = mCheckFlag;
		newItem.mDistance=mDistance;
		newItem.mIsGroup=mIsGroup;
		newItem.ExpirationTime=ExpirationTime;
		newItem.mGroupDesc=mGroupDesc;
		return newItem;
	}
	// ---------- 实体方法 ----------
}
