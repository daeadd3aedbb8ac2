/*
 * Asks the update endpoint whether a newer client exists. It sends the client id, version code,
 * version name and platform, then wraps the JSON object reply in an UpdateInfo.
 */
package com.iflytek.greentravel.access.imps;

import com.iflytek.greentravel.access.AccessConfig;
import com.iflytek.greentravel.access.AccessHttp;
import com.iflytek.greentravel.access.entities.UpdateInfo;
import com.iflytek.greentravel.access.interfaces.IUpdate;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateImp implements IUpdate {


	public UpdateImp() {
	}
	
	@Override
	public UpdateInfo update(String clientId, int clientCode, String clientName,
			String platform) throws Exception {
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("cId", clientId);
		params.put("vCode", clientCode+"");
		params.put("vName", clientName);
		params.put("platform", platform);
		
		String json;
		try {
			json = AccessHttp.get(AccessConfig.UpdateUrl, params);
			JSONObject jsonObject = new JSONObject(json);
			return new UpdateInfo(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
	}

}
