/*
 * Shows a just-captured photo, decoded from the byte array in its arguments and rotated by the
 * "imageOrientation" argument. A bottom bar "barHeight" pixels tall holds the use-photo and retake
 * buttons. The host activity is cast to PhotoInspectionCameraCallback in onAttach and receives
 * both button actions. Bar height and a rotation flag go into saved state, while the image bytes
 * and orientation are always re-read from the arguments.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PhotoInspectionImageFragment extends Fragment {
	
	private Button usePhotoButton = null;
	private Button retakeButton = null;
	private View bottomBar;
	private View divider;
	private ImageView imageView = null;
	private PhotoInspectionCameraCallback callbackListener;
	
	private byte[] imagedata;
	private int imageOrientation = 0;
	private boolean hasBeenRotated = false;
	private int barHeight;
	/**
	 * Survives destruction of the view while the fragment instance lives, so a rebuilt view reuses
	 * the already decoded bitmap.
	 */
	private Bitmap capturedImage = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.auto_photoinspection_camera, container, false);
		
		// On recreation the bitmap is decoded and rotated again from the original arguments,
		// since it is not kept in saved state.
		if(savedInstanceState != null){
			barHeight = savedInstanceState.getInt("barHeight", 0);
			imageOrientation = getArguments().getInt("imageOrientation", 0);
			imagedata = getArguments().getByteArray("imagedata");
			hasBeenRotated = savedInstanceState.getBoolean("hasBeenRotated", false);
		} else {
			barHeight = getArguments().getInt("barHeight", 0);
			imageOrientation = getArguments().getInt("imageOrientation", 0);
			imagedata = getArguments().getByteArray("imagedata");
		}
		
		//create/reset bottomBar
		bottomBar = v.findViewById(R.id.bottomBar);
		// The bar spans the full width at barHeight pixels and is pinned to the bottom of the
		// parent RelativeLayout.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, barHeight);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBar.setLayoutParams(rlp);
		
		//create/reset divider
		divider = v.findViewById(R.id.divider);
		// The divider is 2px wide and half the bar height, using integer division: a barHeight of
		// 151 gives 75.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(2, barHeight/2);
		layoutParams.gravity = Gravity.CENTER;
		divider.setLayoutParams(layoutParams);
		
		imageView = (ImageView)v.findViewById(R.id.imageView);
		
		// Requires the "imagedata" argument to be non-null, since its length is read when
		// decoding.
		if(capturedImage == null){
			// Only positive angles rotate; at 90, a 4000x3000 decode becomes a 3000x4000 bitmap,
			// with filtering turned on.
			if(imageOrientation > 0){
				Matrix matrix = new Matrix();
				matrix.postRotate(imageOrientation);
				capturedImage = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
				capturedImage = Bitmap.createBitmap(capturedImage, 0, 0, capturedImage.getWidth(), capturedImage.getHeight(), matrix, true);
			} else {
				capturedImage = BitmapFactory.decodeByteArray(imagedata, 0, imagedata.length);
			}
		}
		
		imageView.setImageBitmap(capturedImage);
		
		usePhotoButton = (Button)v.findViewById(R.id.usePhotoButton);
		usePhotoButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				callbackListener.usePhoto();
						
			}
			
		});
		
		retakeButton = (Button)v.findViewById(R.id.retakeButton);
		retakeButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Tells the host first, then pops the top entry of the activity's fragment back
				// stack.
				callbackListener.retake();
				getActivity().getFragmentManager().popBackStack();
			}
			
		});
		
		return v;
	}
	
	@Override
	public void onAttach(Activity activity) {
			super.onAttach(activity);
			
			try{
				callbackListener = (PhotoInspectionCameraCallback) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement PhotoInspectionCameraCallback");
			}
	}
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		
		outState.putInt("barHeight", barHeight);
		// The bitmap is not stored; a recreated fragment decodes it again from its arguments.
		outState.putBoolean("hasBeenRotated", hasBeenRotated);
	}
	
}
