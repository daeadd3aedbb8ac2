/*
 * Stand-in for the Baidu map SDK's MapView: a plain view with no map tiles. It keeps a centre and
 * a zoom level, converts between pixels and points (the world's 360 degrees span 256 * 2^zoom
 * pixels, both ways), draws its overlays' markers on a plain background, places child views at
 * their points, moves the centre on a drag and passes taps on markers to their overlay.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private static final int MIN_ZOOM = 3;
	private static final int MAX_ZOOM = 19;

	private GeoPoint mCenter = new GeoPoint(0, 0);
	private int mZoom = 15;
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private final MapController mController = new MapController(this);
	private final Projection mProjection = new Projection();
	private MKMapViewListener mListener = null;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragging = false;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return mController;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public List<Overlay> getOverlays() {
		return mOverlays;
	}

	public int getZoomLevel() {
		return mZoom;
	}

	/**
	 * Does nothing in this stub, so no zoom buttons appear, unlike the Baidu MapView, which shows
	 * its built-in zoom controls when on is true.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		mListener = listener;
	}

	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * Empty here, as are onPause and destroy below, unlike the Baidu MapView, which resumes,
	 * pauses and releases its map rendering in these calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
	}

	void setMapCenter(GeoPoint point) {
		mCenter = point;
		refresh();
	}

	void setZoom(int zoomLevel) {
		mZoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoomLevel));
		refresh();
	}

	void onAnimationFinish() {
		if (mListener != null) {
			mListener.onMapAnimationFinish();
		}
	}

	/** Micro-degrees per pixel at the current zoom. */
	private double e6PerPixel() {
		return 360.0 * 1E6 / (256L << mZoom);
	}

	private Point toPixels(GeoPoint point) {
		double d = e6PerPixel();
		return new Point(
				(int) Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - mCenter.getLongitudeE6()) / d),
				(int) Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - mCenter.getLatitudeE6()) / d));
	}

	public class Projection {
		/**
		 * The point under pixel (x, y); null until the view has a size.
		 */
		public GeoPoint fromPixels(int x, int y) {
			if (getWidth() == 0 || getHeight() == 0) {
				return null;
			}
			double d = e6PerPixel();
			return new GeoPoint(
					(int) Math.round(mCenter.getLatitudeE6() - (y - getHeight() / 2.0) * d),
					(int) Math.round(mCenter.getLongitudeE6() + (x - getWidth() / 2.0) * d));
		}
	}

	/** Where an item's marker is drawn: centred above its point. */
	private Drawable markerAt(ItemizedOverlay<?> overlay, OverlayItem item) {
		Drawable marker = item.getMarker() != null ? item.getMarker() : overlay.mDefaultMarker;
		if (marker != null) {
			Point p = toPixels(item.getPoint());
			int w = marker.getIntrinsicWidth(), h = marker.getIntrinsicHeight();
			marker.setBounds(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		}
		return marker;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(236, 232, 220));
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) overlay;
				for (OverlayItem item : itemized.getAllItem()) {
					Drawable marker = markerAt(itemized, item);
					if (marker != null) {
						marker.draw(canvas);
					}
				}
			} else if (overlay instanceof MyLocationOverlay && ((MyLocationOverlay) overlay).mData != null) {
				LocationData data = ((MyLocationOverlay) overlay).mData;
				Point p = toPixels(new GeoPoint((int) (data.latitude * 1E6), (int) (data.longitude * 1E6)));
				mPaint.setColor(Color.rgb(30, 110, 240));
				canvas.drawCircle(p.x, p.y, 8, mPaint);
			}
		}
	}

	/** Passes a tap on a marker, the topmost first, to its overlay's onTap. */
	private boolean tapMarker(int x, int y) {
		for (int i = mOverlays.size() - 1; i >= 0; i--) {
			if (mOverlays.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay<?> itemized = (ItemizedOverlay<?>) mOverlays.get(i);
				List<? extends OverlayItem> items = itemized.getAllItem();
				for (int j = items.size() - 1; j >= 0; j--) {
					Drawable marker = markerAt(itemized, items.get(j));
					if (marker != null && marker.getBounds().contains(x, y)) {
						return itemized.onTap(j);
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				mDragging = true;
			}
			if (mDragging) {
				double d = e6PerPixel();
				setMapCenter(new GeoPoint((int) Math.round(mCenter.getLatitudeE6() + (y - mLastY) * d),
						(int) Math.round(mCenter.getLongitudeE6() - (x - mLastX) * d)));
				mLastX = x;
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				if (mListener != null) {
					mListener.onMapMoveFinish();
				}
			} else if (!tapMarker((int) x, (int) y)) {
				performClick();
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			Point p = toPixels(lp.point);
			int left = lp.align == LayoutParams.BOTTOM_CENTER ? p.x - lp.width / 2 : p.x;
			int top = lp.align == LayoutParams.BOTTOM_CENTER ? p.y - lp.height : p.y;
			child.layout(left, top, left + lp.width, top + lp.height);
		}
	}

	/**
	 * A child placed at a point: with BOTTOM_CENTER its bottom centre stands on the point, else its
	 * top left corner.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = 81;

		public GeoPoint point;
		public int align;

		public LayoutParams(int width, int height, GeoPoint point, int align) {
			super(width, height);
			this.point = point;
			this.align = align;
		}
	}
}
