/* Stand-in for the Baidu search SDK's suggestion result. */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
	private final ArrayList<MKSuggestionInfo> mSuggestions;

	MKSuggestionResult(ArrayList<MKSuggestionInfo> suggestions) {
		mSuggestions = suggestions;
	}

	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return mSuggestions;
	}
}
