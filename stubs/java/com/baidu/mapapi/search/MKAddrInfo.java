/* Stand-in for the Baidu search SDK's MKAddrInfo: the stand-in search makes no such answer. */
package com.baidu.mapapi.search;

public class MKAddrInfo {
}
