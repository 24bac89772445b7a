// Stand-in for the Maps v1 add-on's MapView: no map tiles, but the camera (centre, zoom, satellite)
// is kept as data with a Web Mercator projection, overlays are drawn and get the touches, dragging
// pans, child views with MapView.LayoutParams are placed at their GeoPoints, and the zoom buttons'
// controller keeps its own zoom controls (no window of its own).
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ZoomButtonsController;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	static final int MIN_ZOOM = 1;

	static final int MAX_ZOOM = 21;

	private static final int TILE_SIZE = 256;

	private final List<Overlay> overlays = new ArrayList<Overlay>();

	private final MapController controller = new MapController(this);

	private final Projection projection = new MercatorProjection();

	private GeoPoint center = new GeoPoint(0, 0);

	private int zoomLevel = 3;

	private boolean satellite = false;

	private boolean builtInZoomControls = false;

	private ZoomButtonsController zoomButtonsController;

	private Overlay touchOverlay;

	private boolean panning = false;

	private float lastX;

	private float lastY;

	private float downX;

	private float downY;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		// Unlike the add-on's MapView, this stub reads no API key from the attributes and accepts
		// any Context, where the add-on requires the MapView to be created inside a MapActivity.
		super(context, attrs, defStyle);
		setWillNotDraw(false);
		setClickable(true);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setSatellite(boolean satellite) {
		this.satellite = satellite;
		invalidate();
	}

	public void setBuiltInZoomControls(boolean on) {
		this.builtInZoomControls = on;
		if (!on && zoomButtonsController != null) {
			zoomButtonsController.setVisible(false);
		}
	}

	public ZoomButtonsController getZoomButtonsController() {
		if (zoomButtonsController == null) {
			zoomButtonsController = new MapZoomButtonsController(this);
			zoomButtonsController.setOnZoomListener(new ZoomButtonsController.OnZoomListener() {
				@Override
				public void onVisibilityChanged(boolean visible) {
				}

				@Override
				public void onZoom(boolean zoomIn) {
					changeZoom(zoomLevel + (zoomIn ? 1 : -1));
				}
			});
		}
		return zoomButtonsController;
	}

	void moveTo(GeoPoint point) {
		if (point != null) {
			center = point;
			requestLayout();
			invalidate();
		}
	}

	int changeZoom(int zoom) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		requestLayout();
		invalidate();
		return zoomLevel;
	}

	void zoomToSpan(int latSpanE6, int lonSpanE6) {
		int width = getWidth() > 0 ? getWidth() : TILE_SIZE;
		int height = getHeight() > 0 ? getHeight() : TILE_SIZE;
		int zoom = MAX_ZOOM;
		while (zoom > MIN_ZOOM) {
			double worldSize = worldSize(zoom);
			double lonPixels = Math.abs(lonSpanE6) / 360000000.0 * worldSize;
			double latPixels = Math.abs(mercatorY(center.getLatitudeE6() + latSpanE6 / 2)
					- mercatorY(center.getLatitudeE6() - latSpanE6 / 2)) * worldSize;
			if (lonPixels <= width && latPixels <= height) {
				break;
			}
			zoom--;
		}
		changeZoom(zoom);
	}

	void panBy(int dx, int dy) {
		center = projection.fromPixels(getWidth() / 2 + dx, getHeight() / 2 + dy);
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				measureChild(child, widthMeasureSpec, heightMeasureSpec);
			}
		}
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point point = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int x;
			int y;
			int alignment = LayoutParams.TOP_LEFT;
			if (params instanceof LayoutParams && ((LayoutParams) params).mode == LayoutParams.MODE_MAP
					&& ((LayoutParams) params).point != null) {
				LayoutParams mapParams = (LayoutParams) params;
				projection.toPixels(mapParams.point, point);
				x = point.x + mapParams.x;
				y = point.y + mapParams.y;
				alignment = mapParams.alignment;
			} else if (params instanceof LayoutParams) {
				x = ((LayoutParams) params).x;
				y = ((LayoutParams) params).y;
				alignment = ((LayoutParams) params).alignment;
			} else {
				x = 0;
				y = 0;
			}
			int horizontal = alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				x -= width / 2;
			} else if (horizontal == Gravity.RIGHT) {
				x -= width;
			}
			if (vertical == Gravity.CENTER_VERTICAL) {
				y -= height / 2;
			} else if (vertical == Gravity.BOTTOM) {
				y -= height;
			}
			child.layout(x, y, x + width, y + height);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// No tiles: a plain background that tells map from satellite mode.
		canvas.drawColor(satellite ? Color.rgb(0x4a, 0x5a, 0x3a) : Color.rgb(0xe8, 0xe4, 0xd8));
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, true);
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touchOverlay = null;
			panning = false;
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			if (builtInZoomControls) {
				getZoomButtonsController().setVisible(true);
			}
		}
		if (touchOverlay != null) {
			touchOverlay.onTouchEvent(event, this);
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touchOverlay = null;
			}
			return true;
		}
		if (!panning) {
			List<Overlay> current = new ArrayList<Overlay>(overlays);
			for (int i = current.size() - 1; i >= 0; i--) {
				Overlay overlay = current.get(i);
				if (overlay.onTouchEvent(event, this)) {
					if (action == MotionEvent.ACTION_DOWN) {
						touchOverlay = overlay;
					}
					return true;
				}
			}
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE:
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (!panning && (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)) {
					panning = true;
				}
				if (panning && event.getPointerCount() == 1) {
					panBy((int) (lastX - event.getX()), (int) (lastY - event.getY()));
				}
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				if (!panning) {
					GeoPoint tapped = projection.fromPixels((int) event.getX(), (int) event.getY());
					List<Overlay> current = new ArrayList<Overlay>(overlays);
					for (int i = current.size() - 1; i >= 0; i--) {
						if (current.get(i).onTap(tapped, this)) {
							break;
						}
					}
				}
				panning = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				panning = false;
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0, LayoutParams.TOP_LEFT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		return new LayoutParams(params);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	private static double worldSize(int zoom) {
		return TILE_SIZE * Math.pow(2, zoom - 1);
	}

	/** Mercator y of a latitude, from 0 (north edge) to 1 (south edge). */
	private static double mercatorY(int latitudeE6) {
		double latitude = Math.max(-85.0511, Math.min(85.0511, latitudeE6 / 1e6));
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	private static double mercatorX(int longitudeE6) {
		return (longitudeE6 / 1e6 + 180.0) / 360.0;
	}

	private class MercatorProjection implements Projection {

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double worldSize = worldSize(zoomLevel);
			double worldX = mercatorX(center.getLongitudeE6()) * worldSize + (x - getWidth() / 2.0);
			double worldY = mercatorY(center.getLatitudeE6()) * worldSize + (y - getHeight() / 2.0);
			double longitude = worldX / worldSize * 360.0 - 180.0;
			double n = Math.PI - 2.0 * Math.PI * (worldY / worldSize);
			double latitude = Math.toDegrees(Math.atan(Math.sinh(n)));
			return new GeoPoint((int) Math.round(latitude * 1e6), (int) Math.round(longitude * 1e6));
		}

		@Override
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null) {
				out = new Point();
			}
			double worldSize = worldSize(zoomLevel);
			double dx = (mercatorX(in.getLongitudeE6()) - mercatorX(center.getLongitudeE6())) * worldSize;
			if (dx > worldSize / 2) {
				dx -= worldSize;
			} else if (dx < -worldSize / 2) {
				dx += worldSize;
			}
			double dy = (mercatorY(in.getLatitudeE6()) - mercatorY(center.getLatitudeE6())) * worldSize;
			out.set((int) Math.round(getWidth() / 2.0 + dx), (int) Math.round(getHeight() / 2.0 + dy));
			return out;
		}
	}

	/**
	 * The map's zoom buttons: a ZoomControls whose buttons call the zoom listener, shown and hidden by
	 * setVisible. Unlike the platform's controller it opens no window of its own over the map, so it also
	 * works where no window manager takes one (the platform's controller then has no controls to set).
	 */
	private static final class MapZoomButtonsController extends ZoomButtonsController {

		private final ZoomControls controls;

		private OnZoomListener listener;

		MapZoomButtonsController(View owner) {
			super(owner);
			controls = new ZoomControls(owner.getContext());
			controls.setVisibility(GONE);
			controls.setOnZoomInClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onZoom(true);
					}
				}
			});
			controls.setOnZoomOutClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onZoom(false);
					}
				}
			});
		}

		@Override
		public void setOnZoomListener(OnZoomListener listener) {
			super.setOnZoomListener(listener);
			this.listener = listener;
		}

		@Override
		public void setZoomSpeed(long speed) {
			controls.setZoomSpeed(speed);
		}

		@Override
		public boolean isVisible() {
			return controls.getVisibility() == VISIBLE;
		}

		@Override
		public void setVisible(boolean visible) {
			if (visible != isVisible()) {
				controls.setVisibility(visible ? VISIBLE : GONE);
				if (listener != null) {
					listener.onVisibilityChanged(visible);
				}
			}
		}
	}

	/** Places a child view on the map at a GeoPoint (MODE_MAP) or at a pixel position (MODE_VIEW). */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public static final int MODE_MAP = 0;

		public static final int MODE_VIEW = 1;

		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;

		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

		public int mode;

		public GeoPoint point;

		public int x;

		public int y;

		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			this(width, height, point, 0, 0, alignment);
		}

		public LayoutParams(int width, int height, GeoPoint point, int x, int y, int alignment) {
			super(width, height);
			this.mode = MODE_MAP;
			this.point = point;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}

		public LayoutParams(int width, int height, int x, int y, int alignment) {
			super(width, height);
			this.mode = MODE_VIEW;
			this.x = x;
			this.y = y;
			this.alignment = alignment;
		}

		public LayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.mode = MODE_VIEW;
			this.alignment = TOP_LEFT;
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof LayoutParams) {
				LayoutParams other = (LayoutParams) source;
				mode = other.mode;
				point = other.point;
				x = other.x;
				y = other.y;
				alignment = other.alignment;
			} else {
				mode = MODE_VIEW;
				alignment = TOP_LEFT;
			}
		}
	}
}
