/* Stand-in for the Baidu map SDK's overlay base: what MapView's getOverlays() holds. */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
