/* Stand-in for the Baidu map SDK's engine event listener; the app passes none. */
package com.baidu.mapapi;

/**
 * No callbacks are declared here, unlike the Baidu SDK's listener, which has onGetNetworkState and
 * onGetPermissionState.
 */
public interface MKGeneralListener {
}
