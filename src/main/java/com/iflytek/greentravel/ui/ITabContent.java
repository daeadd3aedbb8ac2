/*
 * Hooks for a tab page fragment; BaseActivity calls onFirstView and onReview on them.
 */
package com.iflytek.greentravel.ui;

public interface ITabContent {
	public void onFirstView();
	public void onReview();
	public void onHide();
}
