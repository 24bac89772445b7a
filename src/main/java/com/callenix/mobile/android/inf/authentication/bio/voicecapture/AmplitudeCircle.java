package com.callenix.mobile.android.inf.authentication.bio.voicecapture;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.callenix.mobile.android.inf.R;
import com.callenix.mobile.android.inf.authentication.bio.util.BiometricUtil;
import com.callenix.mobile.android.inf.logging.Logger;

/**
 * View in which an amplitude circle is drawn on a background.
 * 
 */
public class AmplitudeCircle extends SurfaceView implements SurfaceHolder.Callback{

	// circle being drawn
	private Paint circlePaint = new Paint();
	private Paint circleBackgroundPaint = new Paint();
	private int amplitude;
	private float x;
	private float y;

	private VoiceCaptureThread myThread;
	private Context context;

	/**
	 * Constructor used when this class is used with the layout xml.
	 * @param context
	 * @param attrSet
	 */
	public AmplitudeCircle(final Context context, final AttributeSet attrSet) {
		super(context, attrSet);
		this.context = context;


		// register callback interface
		final SurfaceHolder holder = getHolder();
		holder.setFormat(PixelFormat.TRANSPARENT);
		holder.addCallback(this);
		setBackgroundColor(Color.TRANSPARENT);
		
		//Get the attributes from the layout xml.
		final TypedArray styledAttributeArray = context.getTheme().
				obtainStyledAttributes(attrSet, R.styleable.bio_amplitude_circle, 0, 0);
		// The finally block recycles the TypedArray even if reading an attribute throws; it must
		// not be read after that.
		try {
			//Configure the circle's paint.
			this.circlePaint.setColor(styledAttributeArray.getInteger(0, 
					context.getResources().getColor(R.color.content_background)));
			// Attribute index 1 picks the style: 0 fills and strokes, while 1 (the default) or any
			// other value strokes only.
			int paintStyle = styledAttributeArray.getInteger(1, 1);
			switch(paintStyle){
			case 0: this.circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
				break;
			case 1: this.circlePaint.setStyle(Paint.Style.STROKE);
				break;
			default: this.circlePaint.setStyle(Paint.Style.STROKE);
				break;
			}
			// Fixed at 3 pixels and not scaled by device density.
			this.circlePaint.setStrokeWidth(3);
			this.circlePaint.setAntiAlias(true);
			this.circlePaint.setDither(true);
			
			//Configure the circle's background paint.
			this.circleBackgroundPaint.setColor(styledAttributeArray.getInteger(4, 
					R.color.content_background));
			this.circleBackgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			this.circleBackgroundPaint.setAntiAlias(true);
		} finally {
			styledAttributeArray.recycle();
		}
	}

	/**
	 * Sets the thread running the animations.
	 * @param voiceCaptureThread
	 */
	public void setThread(final VoiceCaptureThread voiceCaptureThread) {
         this.myThread = voiceCaptureThread;
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger.i("Inside onDraw");
	}

	/**
	 * Draws the amplitude circle.
	 * @param panelCanvas
	 */
	protected void doDraw(Canvas panelCanvas)
	{
		// Recomputed every frame, so a resize applies on the next draw. Integer halves: a 401x300
		// view gives a center of (200, 150).
		setCenter(getWidth() / 2, getHeight() / 2);
		// Fills the whole frame with the background color so the previous circle does not remain.
		panelCanvas.drawColor(this.circleBackgroundPaint.getColor());
		panelCanvas.save();
		panelCanvas.save(Canvas.MATRIX_SAVE_FLAG);
	    // The radius is the amplitude exactly as set, in pixels, with no scaling here.
	    panelCanvas.drawCircle(x, y, amplitude, circlePaint);
	    panelCanvas.restore();
	}

	/**
	 * Sets where the amplitude circle is rendered on the surface view.
	 * @param x
	 * @param y
	 */
	public void setCenter(final float x, final float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Sets the amplitude of the microphone of the Android device.
	 * @param amplitude
	 */
	public void setAmplitude(int amplitude) {
		this.amplitude = amplitude;
	}

	
	//****** SurfaceHolder.Callback methods.
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.d("inside surfaceChanged: " + width + ", " + height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.i("inside surfaceCreated");
		// Acts only if setThread was called before the surface appears. The view's context must be
		// an Activity for the density cast, or a ClassCastException is thrown.
		if (myThread != null) {
			//Tell the thread where to draw the circle at.
			myThread.setSurfaceHolder(holder);
			
			//Pass the device density to the thread.
			int deviceDensity = BiometricUtil.getDeviceDensity((Activity) context);
			myThread.setDeviceDensity(deviceDensity);

			//Enable the thread, if it was already running, interupt the current thread.
			myThread.setRunning(true);
			// A Thread can be started only once, so only a new thread is started. One from an earlier
			// surface is interrupted instead; one that has already ended stays ended until the
			// next recording sets a new thread.
			if (myThread.getState() == Thread.State.NEW) {
				Logger.i("Thread not running...");
				myThread.start();	
			} else {
				Logger.i("Thread still running...");
				myThread.interrupt();
			}
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clears the running flag so the thread stops drawing to the surface being destroyed.
		// Does nothing to the thread if setThread was never called.
		Logger.i("inside surfaceDestroyed");
		//Stop the thread from animating the circle.
		if (myThread != null) {
			myThread.setRunning(false);
		}
		
		//Release the surface.
		holder.getSurface().release();
	}

}
