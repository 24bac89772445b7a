// Stand-in for the Maps v1 add-on's ItemizedOverlay: a list of marker items drawn at their points;
// a tap on a marker reaches onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable defaultMarker;

	private final List<Item> items = new ArrayList<Item>();

	private int lastFocusedIndex = -1;

	private int downIndex = -1;

	private float downX;

	private float downY;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the drawable's bounds so that its bottom centre is at (0,0): the marker's tip is on the point. */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : drawable.getMinimumWidth();
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : drawable.getMinimumHeight();
		drawable.setBounds(-width / 2, -height, width - width / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Reads the items again through size() and createItem(int). */
	protected final void populate() {
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
		lastFocusedIndex = -1;
	}

	public final Item getItem(int position) {
		return items.get(position);
	}

	protected int getLastFocusedIndex() {
		return lastFocusedIndex;
	}

	/** Called when the marker of the item at the index is tapped. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The shadow pass draws nothing in this stub, while the add-on's ItemizedOverlay also
		// draws each marker in that pass as a darkened, skewed shadow.
		if (shadow) {
			return;
		}
		Point point = new Point();
		Projection projection = mapView.getProjection();
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			if (item == null || item.getPoint() == null) {
				continue;
			}
			Drawable marker = markerOf(item);
			if (marker == null) {
				continue;
			}
			projection.toPixels(item.getPoint(), point);
			canvas.save();
			canvas.translate(point.x, point.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				downIndex = hitTest(mapView, (int) downX, (int) downY);
				return downIndex >= 0;
			case MotionEvent.ACTION_UP:
				int index = downIndex;
				downIndex = -1;
				int slop = ViewConfiguration.get(mapView.getContext()).getScaledTouchSlop();
				if (index >= 0 && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop
						&& hitTest(mapView, (int) event.getX(), (int) event.getY()) == index) {
					lastFocusedIndex = index;
					return onTap(index);
				}
				return false;
			case MotionEvent.ACTION_CANCEL:
				downIndex = -1;
				return false;
			default:
				return downIndex >= 0;
		}
	}

	/** The index of the topmost item whose marker covers the pixel, or -1. */
	private int hitTest(MapView mapView, int x, int y) {
		Point point = new Point();
		Projection projection = mapView.getProjection();
		for (int i = 0; i < items.size(); i++) {
			Item item = items.get(i);
			if (item == null || item.getPoint() == null) {
				continue;
			}
			Drawable marker = markerOf(item);
			projection.toPixels(item.getPoint(), point);
			Rect bounds = marker != null ? new Rect(marker.getBounds()) : new Rect(-10, -10, 10, 10);
			if (bounds.isEmpty()) {
				bounds.set(-10, -10, 10, 10);
			}
			bounds.offset(point.x, point.y);
			if (bounds.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : defaultMarker;
	}
}
