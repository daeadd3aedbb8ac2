/*
 * Holds one search result, made of a name, an address and a location. GlobalApp keeps the chosen
 * one through setQryItemInfo.
 */
package com.iflytek.greentravel.core;

import java.io.Serializable;

public class QryItemInfo implements Serializable{
	public String Name="";
	public String Address="";
	public LocationInfo Location=null;
	
	public QryItemInfo(String Name,String Address, LocationInfo Location){
		this.Name=Name;
		this.Address=Address;
		this.Location=Location;
	}

	@Override
	public String toString() {
		return "QryItemInfo [Name=" + Name + ", Address=" + Address
				+ ", Location=" + Location + "]";
	}
	
}
