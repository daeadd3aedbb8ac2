package com.iflytek.greentravel.access.interfaces;

import com.iflytek.greentravel.access.entities.UpdateInfo;

/**
 * 更新接口
 *
 */
public interface IUpdate {
	/**
	 * 更新，获取更新包和更新日志等信息
	 * @throws Exception 
	 */
	public UpdateInfo update(String clientId,int clientCode,String clientName,String platform) throws Exception;
}
