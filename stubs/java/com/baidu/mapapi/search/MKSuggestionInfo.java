/* Stand-in for the Baidu search SDK's suggestion. */
package com.baidu.mapapi.search;

public class MKSuggestionInfo {
	public String key;
}
