package com.iflytek.greentravel.access.interfaces;

import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.core.LocationAreaInfo;
import com.iflytek.greentravel.core.LocationInfo;

import java.util.List;

/**
 * 停车停车桩接口，定义车停车桩，收藏车停车桩的操作
 *
 */
public interface IBikeAccess {
	/**
	 * 获取某个区域内的停车桩
	 * @param locationAreaInfo:包含范围的对象
	 * @throws Exception 
	 */
	public List<ParkPortInfo> getAreaParkPort(LocationAreaInfo locationAreaInfo) throws Exception;
	
	/**
	 * 获取离自己一定范围内的停车桩
	 * @param location:位置
	 * @param nearDistance:范围（米）
	 * @throws Exception 
	 */
	public List<ParkPortInfo> getNearParkPort(LocationInfo location, int nearDistance) throws Exception;

	/**
	 * 获取停车桩状态(占有车停车桩使用率，即占多少和空多少）
	 * @param parkportIds:车停车ids
	 * @throws Exception 
	 */
	public List<ParkPortInfo> getParkStatus(List<String> parkportIds) throws Exception;
	
	
	/* 收藏车停车桩 */
	
	/**
	 * 获取用户收藏的车停车桩
	 * @param userName
	 * @throws Exception 
	 */
	public List<ParkPortInfo> getFavParkPort(String userName) throws Exception;
	
	
	/**
	 * 删除收藏的车停车桩
	 * @param parkportIds
	 * @param userName
	 * @throws Exception 
	 */
	public void removeFavParkPort(List<String> parkportIds, String userName) throws Exception;
	
	
	/**
	 * 为用户收藏车停车桩
	 * @param userName
	 * @param parkPortInfo
	 * @throws Exception 
	 */
	public void markFavParkPort(String userName, ParkPortInfo parkPortInfo) throws Exception;
	
	
	/**
	 * 修改收藏的车停车桩信息，如名称
	 * @param userName
	 * @param parkPortInfo
	 * @throws Exception 
	 */
	public void modifyFavParkPort(String userName, ParkPortInfo parkPortInfo) throws Exception;
	
	
	/**
	 * 判断停车桩是否已经存在收藏夹中
	 * @param parkPortInfos
	 * @param userName
	 * @throws Exception
	 */
	public void handleFavPark(List<ParkPortInfo> parkPortInfos, String userName) throws Exception;
	
	/**
	 * 登陆
	 * @param userName
	 * @param pwd
	 * @throws Exception
	 */
	public Boolean login(String userName, String pwd) throws Exception;
}
