/*
 * Holds an update-check reply: a type code, a download url, a description and the new version
 * name, parsed from the JSON keys type, url, desc and name.
 */
package com.iflytek.greentravel.access.entities;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo {
	private String newVersionName;

	public String getNewVersionName() {
		return newVersionName;
	}

	public void setNewVersionName(String newVersionName) {
		this.newVersionName = newVersionName;
	}

	private int type;
	private String url;
	private String desc;

	public int getType() {
		return type;
	}

	public UpdateInfo(){
		
	}
	public UpdateInfo(JSONObject jsonObject) {

		try {
			// Keys are read in order, so a missing key stops parsing and leaves that field and
			// every later one at its default.
			type = jsonObject.getInt("type");
			url = jsonObject.getString("url");
			desc = jsonObject.getString("desc");
			newVersionName = jsonObject.getString("name");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * isNoUpdate() is true only for type 0 and isForceUpdate() only for type 2. Any other value,
	 * such as 1, makes both false.
	 */
	public Boolean isNoUpdate(){
		return type==0;
	}
	public Boolean isForceUpdate(){
		return type==2;
	}
	
}
