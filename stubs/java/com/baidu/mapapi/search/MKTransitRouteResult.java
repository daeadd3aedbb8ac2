/* Stand-in for the Baidu search SDK's MKTransitRouteResult: the stand-in search makes no such answer. */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
