/*
 * Serves bike park-port data through one shared instance. The full port list is fetched over HTTP
 * and kept in a file cache. Area queries filter that list, group it, and then fill in live counts.
 * Live counts come from a second endpoint, through an in-memory cache keyed by id. Favourites live
 * only in an in-memory list, seeded from an embedded JSON array the first time getFavParkPort
 * runs. markFavParkPort, removeFavParkPort and modifyFavParkPort read that list, so getFavParkPort
 * (directly or through handleFavPark) must have run first.
 */
package com.iflytek.greentravel.access.imps;

import com.iflytek.cache.FileCache;
import com.iflytek.common.util.LogUtil;
import com.iflytek.greentravel.access.AccessConfig;
import com.iflytek.greentravel.access.AccessHttp;
import com.iflytek.greentravel.access.entities.ParkPortInfo;
import com.iflytek.greentravel.access.interfaces.IBikeAccess;
import com.iflytek.greentravel.core.LocationAreaInfo;
import com.iflytek.greentravel.core.LocationInfo;
import com.iflytek.greentravel.util.PointGroupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Description: 共享单车数据访问接口
 */
public class BikeAccessImp implements IBikeAccess {

	/**
	 * Created on the first getInstance call; every caller then shares this instance, its caches
	 * and its favourites list.
	 */
	private static BikeAccessImp mInstance = null;
	public static BikeAccessImp getInstance()
	{
		if(mInstance==null)
		{
			mInstance = new BikeAccessImp();
		}
		return mInstance;
	}
	
	/**
	 * File cache lifetime in seconds: 60*60*8 = 28800, so a cached full port list older than eight
	 * hours is fetched again.
	 */
	private long EXPIRED_SECOND = 60*60*8L;
	private FileCache mFileCache =new FileCache();
	private String FILE_CACHE_KEY_ALL_PARK_PORT = "CACHE_ALL_PARK_PORT2";
	
	/**
	 * A status entry expires 30000 ms (30 s) after it was fetched.
	 */
	private long EXPIRED_STATUS_MILLISECOND= 1000*30L;
	/**
	 * Maps id to status; getParkStatus empties it entirely once it holds more than 20 entries.
	 */
	private Map<String, ParkPortInfo> CACHE_STATUS = new HashMap<String, ParkPortInfo>();
	//收藏结点
	private List<ParkPortInfo> CACHE_FAV_PARK_PORT = null;
	
	@Override
	public List<ParkPortInfo> getNearParkPort(LocationInfo point, int nearDistance)
			throws Exception {
		List<ParkPortInfo> result = new ArrayList<ParkPortInfo>();
		
		HashMap<String, String> params= new HashMap<String, String>();
		// The service takes longitude as x and latitude as y; the x1/x2/y1/y2 box in
		// getAllParkPortInfos follows the same convention.
		params.put("x", point.getLongitude()+"");
		params.put("y", point.getLatitude()+"");
		params.put("distance", nearDistance+"");
		
		String json = AccessHttp.get(AccessConfig.BikeDistanceUrl, params);
		try {
			JSONArray jsonArray = new JSONArray(json);
			int l = jsonArray.length();
			for (int i=0;i<l;i++)
			{
				JSONObject obj = jsonArray.getJSONObject(i);
				result.add(new ParkPortInfo(obj,true));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new Exception("网络请求失败，请检查网络");
		}
		
		
		
		return result;
	}

	/**   
	 * 获取区域内的结点（按区域分组），并为非分组结点填充状态
	 * @param area LocationAreaInfo   
	 * @return  List<ParkPortInfo>   
	 * @see com.iflytek.greentravel.access.interfaces.IBikeAccess#getAreaParkPort(com.iflytek.greentravel.core.LocationAreaInfo)   
	 */  
	@Override
	public List<ParkPortInfo> getAreaParkPort(LocationAreaInfo area)
			throws Exception {
		LogUtil.i("getAreaParkPort", area.toString());
		List<ParkPortInfo> data = new ArrayList<ParkPortInfo>();
		// Each call builds fresh objects: only ports inside the area, with counts reset by
		// initStatus.
		List<ParkPortInfo> result = getParkPortInfosInArea(area);
		// PointGroupUtil yields a mix of group and single entries; only entries where isGroup is
		// false get live counts below.
		PointGroupUtil pointGroupUtil = new PointGroupUtil(result,area);
		List<ParkPortInfo> groupArea = pointGroupUtil.getData();
		List<String> ids = new ArrayList<String>();
		for(ParkPortInfo itemInfo : groupArea)
		{
			if(!itemInfo.isGroup())
			{
				ids.add(itemInfo.getId());
			}
		}
		// getParkStatus removes cache hits from ids, and ids is not read again here.
		List<ParkPortInfo> status = getParkStatus(ids);
		for(ParkPortInfo itemInfo : groupArea)
		{
			if(!itemInfo.isGroup())
			{
				// Linear search per port; a port whose id is missing from the statuses keeps the
				// counts set by initStatus.
				for(ParkPortInfo itemStatusInfo : status)
				{
					if(itemStatusInfo.getId().equals(itemInfo.getId()))
					{
						itemInfo.setPortCount(itemStatusInfo.getPortCount());
						itemInfo.setPortBicycleCount(itemStatusInfo.getPortBicycleCount());
						break;
					}
				}
			}
		}
		return groupArea;
	}


	@Override
	public List<ParkPortInfo> getParkStatus(List<String> ids)
			throws Exception {
		
		if(this.CACHE_STATUS==null)
		{
			this.CACHE_STATUS = new HashMap<String, ParkPortInfo>();
		}
		// Once more than 20 ids are cached, the whole map is emptied, so every id in this call is
		// fetched from the server.
		if(this.CACHE_STATUS.size()>20)
		{
			this.CACHE_STATUS.clear();
		}
		List<ParkPortInfo> result = new ArrayList<ParkPortInfo>();
		List<String> handleIds = new ArrayList<String>();
		// Fresh hits go straight into result. Expired entries are evicted and stay in ids, so they
		// are fetched again. Example: ids [a,b,c] with only a cached and fresh leaves ids as [b,c]
		// and sends id=b,c.
		for(String id : ids)
		{
			if(this.CACHE_STATUS.containsKey(id))
			{
				ParkPortInfo item = this.CACHE_STATUS.get(id);
				if(item!=null)
				{
					if(item.ExpirationTime<System.currentTimeMillis())//过期
					{
						this.CACHE_STATUS.remove(id);
					}else{
						handleIds.add(id);
						result.add(item);
					}
				
				}
			}
		}
		// This changes the caller's list, so callers must pass a modifiable list whose contents
		// they no longer need.
		ids.removeAll(handleIds);
		LogUtil.i("cache", "从缓存中加载数据["+handleIds.toString()+"]Cache Cont:"+this.CACHE_STATUS.size());
		
		// If every id was served from cache, or the input was empty, no HTTP request is made.
		if(ids.size()<1)
		{
			return result;
		}
		
		// Joins the ids with commas; the flag skips the separator before the first id.
		StringBuilder idsBuilder = new StringBuilder();
		boolean flag = false;
		for(String string : ids)
		{
			if(flag)
			{
				idsBuilder.append(",");
			}else{
				flag = true;
			}
			idsBuilder.append(string);
		}
		
		HashMap<String, String> params= new HashMap<String, String>();
		params.put("id", idsBuilder.toString());
		
		String json = AccessHttp.get(AccessConfig.BikeCountUrl, params);
		JSONArray jsonArray;
		try {
			jsonArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new Exception("网络请求失败，请检查网络");
		}
		
		int l = jsonArray.length();
		for (int i=0;i<l;i++)
		{
			JSONObject obj = jsonArray.getJSONObject(i);
			ParkPortInfo park = new ParkPortInfo();
			// The status object holds only what setStatus reads from the reply, including the id
			// used as the cache key. Result order is cache hits first, then server order.
			park.setStatus(obj);
			result.add(park);
			
			//更新缓存时间和缓存内容
			park.ExpirationTime =System.currentTimeMillis()+this.EXPIRED_STATUS_MILLISECOND;
			String key = park.getId();
			if( this.CACHE_STATUS.containsKey(key))
			{
				this.CACHE_STATUS.remove(key);
			}
			this.CACHE_STATUS.put(park.getId(), park);
		}
		return result;
	}









	@Override
	public Boolean login(String userAccount, String userPwd) throws Exception 
	{
		if(userAccount.equals("testuser")&&userPwd.equals("1"))
		{
			return true;
		}else{
			return false;
		}
	}

	
	
	/**   
	 * 获取收藏的结点列表
	 * @param String   
	 * @return  List<ParkPortInfo>   
	 * @throws Exception   
	 * @see com.iflytek.greentravel.access.interfaces.IBikeAccess#getFavParkPort(java.lang.String)   
	 */  
	@Override
	public List<ParkPortInfo> getFavParkPort(String userAccount)
			throws Exception {
		List<String> ids = null;
		// The favourites list is built once per instance. Later calls reuse it, including any
		// changes made by markFavParkPort, removeFavParkPort and modifyFavParkPort.
		if(this.CACHE_FAV_PARK_PORT==null)
		{
			this.CACHE_FAV_PARK_PORT = new ArrayList<ParkPortInfo>();
			
			//测试数据
			String json = "[{\"BCOUNT\":0,\"DISTANCE\":164.6771376734,\"ADDRESS\":\"中山路步行街华亿影城楼下\",\"Y\":\"31.336517\",\"NAME\":\"JH-04-26\",\"X\":\"118.377729\",\"ID\":230,\"CCOUNT\":23},{\"BCOUNT\":0,\"DISTANCE\":263.58429489686,\"ADDRESS\":\"市书画院门前西侧\",\"Y\":\"31.334458\",\"NAME\":\"JH-04-34\",\"X\":\"118.377101\",\"ID\":302,\"CCOUNT\":32},{\"BCOUNT\":0,\"DISTANCE\":290.37247359387,\"ADDRESS\":\"花鸟市场停车场处\",\"Y\":\"31.33297\",\"NAME\":\"JH-04-33\",\"X\":\"118.380613\",\"ID\":13,\"CCOUNT\":28},{\"BCOUNT\":0,\"DISTANCE\":314.79838883504,\"ADDRESS\":\"第二人民医院后门口\",\"Y\":\"31.333903\",\"NAME\":\"JH-04-31\",\"X\":\"118.38249\",\"ID\":60,\"CCOUNT\":15}]";
			JSONArray jsonArray = new JSONArray(json);
			ids = new ArrayList<String>();
			int l = jsonArray.length();
			for (int i=0;i<l;i++)
			{
				JSONObject obj = jsonArray.getJSONObject(i);
				// Each seeded favourite takes its address as its alias.
				ParkPortInfo item = new ParkPortInfo(obj,false);
				item.setAlias(item.getAddress());
				ids.add(item.getId());
				this.CACHE_FAV_PARK_PORT.add(item);
			}
		}
		// ids is non-null here only on the seeding call; on every other call it is rebuilt from
		// the current list.
		if(ids==null)
		{
			ids = new ArrayList<String>();
			for(ParkPortInfo itemInfo:this.CACHE_FAV_PARK_PORT)
			{
				ids.add(itemInfo.getId());
			}
		}
		// An empty favourites list gives empty ids, which getParkStatus answers without a request.
		List<ParkPortInfo> statusParkPortInfos = getParkStatus(ids);
		for(ParkPortInfo parkPortInfo : this.CACHE_FAV_PARK_PORT)
		{
			for(ParkPortInfo status : statusParkPortInfos)
			{
				if(parkPortInfo.getId().equals(status.getId()))
				{
					parkPortInfo.setPortCount(status.getPortCount());
					parkPortInfo.setPortBicycleCount(status.getPortBicycleCount());
					break;
				}
			}
		}
		
		// Returns the cached list itself, so whatever the caller does to it changes the shared
		// favourites.
		return this.CACHE_FAV_PARK_PORT;
	}

	
	@Override
	public void handleFavPark(List<ParkPortInfo> parkPortInfos,
			String userAccount) throws Exception
	{
		// With a null or empty account the items are left unchanged, and group entries are never
		// changed.
		if(userAccount!=null&&!userAccount.equals(""))
		{
			// This also seeds the favourites if needed and refreshes their live counts over the
			// network.
			List<ParkPortInfo> favParkPortInfos = getFavParkPort(userAccount);
			List<String> favParkPortIds = new ArrayList<String>();
			for (ParkPortInfo item : favParkPortInfos) {
				favParkPortIds.add(item.getId());
			}
			for(ParkPortInfo item : parkPortInfos)
			{
				if(!item.isGroup())
				{
					if(favParkPortIds.contains(item.getId()))
					{
						item.setIsFavorite(true);
						continue;
					}
					item.setIsFavorite(false);
				}
			}
		}
	}
	
	
	@Override
	public void markFavParkPort(String userAccount,ParkPortInfo parkPortInfo) throws Exception {
		// Dereferences the favourites list, so it must already be initialised; a duplicate id
		// raises an Exception instead of adding a second entry.
		for(ParkPortInfo item:this.CACHE_FAV_PARK_PORT)
		{
			if(parkPortInfo.getId().equals(item.getId()))
			{
				throw new Exception("已经收藏该站点");
			}
		}
		ParkPortInfo item = parkPortInfo.clone();
		String alias = parkPortInfo.getAlias();
		item.setAlias(alias);
		// An alias that is null or empty falls back to the port address.
		if(alias==null||alias.equals(""))
		{
			item.setAlias(parkPortInfo.getAddress());
		}
		
		this.CACHE_FAV_PARK_PORT.add(item);
	}
	@Override
	public void removeFavParkPort(List<String> parkPortIds, String userAccount)
			throws Exception 
	{
		// Iterator.remove avoids the ConcurrentModificationException a for-each removal would
		// throw; ids that match no favourite are ignored.
		Iterator<ParkPortInfo> itr = this.CACHE_FAV_PARK_PORT.iterator();
        while(itr.hasNext()) {
            ParkPortInfo item = itr.next();
            if(parkPortIds.contains(item.getId())) {
            	itr.remove();
            }
        }
	}
	@Override
	public void modifyFavParkPort(String userAccount,
			ParkPortInfo newParkPortInfo) throws Exception {
		// Only the alias of the first entry with a matching id changes; if nothing matches, the
		// list is left as it is.
		Iterator<ParkPortInfo> itr = this.CACHE_FAV_PARK_PORT.iterator();
        while(itr.hasNext()) {
            ParkPortInfo item = itr.next();
            if(newParkPortInfo.getId().equals(item.getId())) {
            	item.setAlias(newParkPortInfo.getAlias());
            	break;
            }
        }
	}
	/**   
	 * 获取某一区域内的结点
	 * @param area 区域
	 * @return List<ParkPortInfo>   
	 */  
	private List<ParkPortInfo> getParkPortInfosInArea(LocationAreaInfo area)
	{
		List<ParkPortInfo> allParkPortInfos = getAllParkPortInfos();
		
		List<ParkPortInfo> result = new ArrayList<ParkPortInfo>();
		for (ParkPortInfo parkPortInfo:allParkPortInfos)
		{
			
			// initStatus is applied only to ports inside the area.
			if(area.isContain(parkPortInfo))
			{
				parkPortInfo.initStatus();
				result.add(parkPortInfo);
			}
		}
		
		return result;
	}
	
	
	/**   
	 * 获取全部结点（优先使用文件缓存），失败时返回空列表
	 * @return List<ParkPortInfo>   
	 */  
	private List<ParkPortInfo> getAllParkPortInfos()
	{
		List<ParkPortInfo> result;
		try{
			// The query box spans longitude 0 to 180 and latitude 0 to 90, so only points with
			// non-negative coordinates are requested.
			LocationAreaInfo area = new LocationAreaInfo();
			area.setMinLongitude(0);
			area.setMaxLongitude(180);
			area.setMinLatitude(0);
			area.setMaxLatitude(90);
			
			String json = mFileCache.getCache(FILE_CACHE_KEY_ALL_PARK_PORT, EXPIRED_SECOND);
			// Records the source before json is overwritten, so only server replies are written
			// back to the file cache.
			boolean fromServer = json==null;
			if(json==null)//无缓存或缓存过期
			{
				
				HashMap<String, String> params= new HashMap<String, String>();
				params.put("x1", area.getMinLongitude()+"");
				params.put("x2", area.getMaxLongitude()+"");
				params.put("y1", area.getMinLatitude()+"");
				params.put("y2", area.getMaxLatitude()+"");
				
				json = AccessHttp.get(AccessConfig.BikeParksUrl, params);
			}
			result = new ArrayList<ParkPortInfo>();
			try {
				JSONArray jsonArray = new JSONArray(json);
				int l = jsonArray.length();
				for (int i=0;i<l;i++)
				{
					JSONObject obj = jsonArray.getJSONObject(i);
					ParkPortInfo item = new ParkPortInfo(obj,false);
					// A count of -1 marks the status as not yet known; getAreaParkPort fills in
					// real counts later.
					item.setPortCount(-1);
					item.setPortBicycleCount(-1);
					result.add(item);
				}
				// 只缓存能解析的回复
				if(fromServer)
				{
					mFileCache.setCache(FILE_CACHE_KEY_ALL_PARK_PORT, json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				throw new Exception("网络请求失败，请检查网络");
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			result = new ArrayList<ParkPortInfo>();
		}
		return result;
	}
	
	
}
