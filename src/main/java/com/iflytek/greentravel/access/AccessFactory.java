/*
 * Hands out the data-access interfaces. Bike access comes from BikeAccessImp.getInstance(), while
 * each getUpdate() call builds a new UpdateImp.
 */
package com.iflytek.greentravel.access;

import com.iflytek.greentravel.access.imps.BikeAccessImp;
import com.iflytek.greentravel.access.imps.UpdateImp;
import com.iflytek.greentravel.access.interfaces.IBikeAccess;
import com.iflytek.greentravel.access.interfaces.IUpdate;

public class AccessFactory {

	public static IBikeAccess getBikeAccess() {
		return BikeAccessImp.getInstance();
	}
	
	public static IUpdate getUpdate(){
		return new UpdateImp();
	}
}
