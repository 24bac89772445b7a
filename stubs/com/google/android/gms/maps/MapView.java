// Stand-in for the Google Play services MapView: draws a GoogleMap's markers and polygons and passes taps to its listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends FrameLayout {
	private final GoogleMap map;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Map<Marker, Bitmap> icons = new HashMap<Marker, Bitmap>();
	private final int touchSlop;
	private View infoWindow;
	private Marker infoWindowShownFor;
	private Button myLocationButton;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new GoogleMap(context);
		map.attach(this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setWillNotDraw(false);
		setClickable(true);
	}

	/**
	 * Always hands back the map built in the constructor, never null, unlike Google Play services,
	 * where getMap can return null while the map is not ready.
	 */
	public GoogleMap getMap() {
		return map;
	}

	/**
	 * Does nothing: the map already exists from the constructor and the saved state is ignored,
	 * whereas the real MapView must get onCreate before it shows a map.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		mapChanged();
	}

	public void onPause() {
	}

	public void onDestroy() {
		icons.clear();
	}

	public void onLowMemory() {
		icons.clear();
	}

	/**
	 * Writes nothing into outState, so the camera is not restored after the view is recreated,
	 * unlike the real MapView, which saves its state here.
	 */
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		map.sizeChanged(w, h);
		mapChanged();
	}

	/** The map's data changed: redraw, and show or drop the info window and my-location button. */
	void mapChanged() {
		updateInfoWindow();
		updateMyLocationButton();
		invalidate();
	}

	private void updateMyLocationButton() {
		boolean shown = map.myLocationButtonShown();
		if (shown && myLocationButton == null) {
			myLocationButton = new Button(getContext());
			myLocationButton.setText("\u25CE");
			myLocationButton.setContentDescription("My location");
			myLocationButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					map.myLocationButtonTapped();
				}
			});
			addView(myLocationButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
		} else if (!shown && myLocationButton != null) {
			removeView(myLocationButton);
			myLocationButton = null;
		}
	}

	private void updateInfoWindow() {
		Marker marker = map.infoWindowMarker();
		if (marker == infoWindowShownFor && (marker == null || infoWindow != null)) {
			if (infoWindow != null) {
				positionInfoWindow();
			}
			return;
		}
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
		}
		infoWindowShownFor = marker;
		if (marker == null) {
			return;
		}
		infoWindow = buildInfoWindow(marker);
		final Marker tapped = marker;
		infoWindow.setClickable(true);
		infoWindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.infoWindowTapped(tapped);
			}
		});
		addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		positionInfoWindow();
	}

	/** The adapter's whole window, else its contents in a plain frame, else the title and snippet. */
	private View buildInfoWindow(Marker marker) {
		GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter();
		if (adapter != null) {
			View window = adapter.getInfoWindow(marker);
			if (window != null) {
				return window;
			}
		}
		View contents = adapter != null ? adapter.getInfoContents(marker) : null;
		LinearLayout frame = new LinearLayout(getContext());
		frame.setOrientation(LinearLayout.VERTICAL);
		frame.setBackgroundColor(Color.WHITE);
		int pad = Math.round(8 * getResources().getDisplayMetrics().density);
		frame.setPadding(pad, pad, pad, pad);
		if (contents != null) {
			// An adapter may hand out one view for every marker (a real map draws it into a picture).
			if (contents.getParent() instanceof ViewGroup) {
				((ViewGroup) contents.getParent()).removeView(contents);
			}
			frame.addView(contents);
		} else {
			if (marker.getTitle() != null) {
				TextView title = new TextView(getContext());
				title.setText(marker.getTitle());
				title.setTextColor(Color.BLACK);
				frame.addView(title);
			}
			if (marker.getSnippet() != null) {
				TextView snippet = new TextView(getContext());
				snippet.setText(marker.getSnippet());
				snippet.setTextColor(Color.DKGRAY);
				frame.addView(snippet);
			}
		}
		return frame;
	}

	private void positionInfoWindow() {
		Marker marker = infoWindowShownFor;
		if (marker == null || infoWindow == null) {
			return;
		}
		float[] xy = map.toScreen(marker.getPosition());
		float[] box = iconBox(marker, xy);
		infoWindow.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		infoWindow.setTranslationX(xy[0] - infoWindow.getMeasuredWidth() / 2f);
		infoWindow.setTranslationY(box[1] - infoWindow.getMeasuredHeight());
	}

	private Bitmap iconOf(Marker marker) {
		if (!icons.containsKey(marker)) {
			icons.put(marker, marker.getIcon() != null ? marker.getIcon().toBitmap(getContext()) : null);
		}
		return icons.get(marker);
	}

	/** left, top, right, bottom of the marker's icon on screen. */
	private float[] iconBox(Marker marker, float[] xy) {
		Bitmap icon = iconOf(marker);
		float density = getResources().getDisplayMetrics().density;
		float w = icon != null ? icon.getWidth() : 20 * density;
		float h = icon != null ? icon.getHeight() : 30 * density;
		float left = xy[0] - marker.getAnchorU() * w;
		float top = xy[1] - marker.getAnchorV() * h;
		return new float[] { left, top, left + w, top + h };
	}

	/**
	 * Fills a flat background colour and draws only polygons and markers, with none of the map
	 * tiles that the real MapView draws.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xffe8e4d8);
		for (Polygon polygon : map.polygons()) {
			drawPolygon(canvas, polygon);
		}
		List<Marker> markers = map.markers();
		for (Marker marker : markers) {
			drawMarker(canvas, marker);
		}
	}

	private void drawPolygon(Canvas canvas, Polygon polygon) {
		List<LatLng> points = polygon.getPoints();
		if (points.isEmpty()) {
			return;
		}
		Path path = new Path();
		for (int i = 0; i < points.size(); i++) {
			float[] xy = map.toScreen(points.get(i));
			if (i == 0) {
				path.moveTo(xy[0], xy[1]);
			} else {
				path.lineTo(xy[0], xy[1]);
			}
		}
		path.close();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(polygon.getFillColor());
		canvas.drawPath(path, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(polygon.getStrokeWidth());
		paint.setColor(polygon.getStrokeColor());
		canvas.drawPath(path, paint);
	}

	private void drawMarker(Canvas canvas, Marker marker) {
		float[] xy = map.toScreen(marker.getPosition());
		float[] box = iconBox(marker, xy);
		Bitmap icon = iconOf(marker);
		if (icon != null) {
			canvas.drawBitmap(icon, box[0], box[1], null);
		} else {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xffd93025);
			float r = (box[2] - box[0]) / 2f;
			canvas.drawCircle(xy[0], box[1] + r, r, paint);
			canvas.drawLine(xy[0], box[1] + r, xy[0], box[3], paint);
		}
	}

	/**
	 * Handles only a one-finger drag to pan and a tap; pinch zoom and rotate gestures, which the
	 * real MapView supports, do nothing here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
				dragging = true;
			}
			if (dragging) {
				map.panBy(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				map.panFinished();
			} else {
				tap(event.getX(), event.getY());
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void tap(float x, float y) {
		List<Marker> markers = map.markers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			float[] box = iconBox(marker, map.toScreen(marker.getPosition()));
			if (x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3]) {
				map.markerTapped(marker);
				return;
			}
		}
		map.emptySpaceTapped();
	}
}
