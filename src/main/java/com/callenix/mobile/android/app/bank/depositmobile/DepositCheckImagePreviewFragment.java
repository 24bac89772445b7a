/*
 * Shows a full-size preview of a captured check image, front or back, and animates it out of the
 * thumbnail it was opened from. newInstance stores the image path, the side, and the thumbnail's
 * screen position, size and orientation as arguments. onCreateView reads them and starts a
 * background decode. On first creation on API 16 or later, it waits for layout to measure the
 * preview and then runs the enter animation. The Done and Retake buttons call back into the host
 * activity, which must implement both DepositCheckPreviewFragment.DepositCheckPreviewDelegate and
 * DepositRetakeDelegate.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;

import com.callenix.mobile.android.inf.imagecapture.ImageCaptureUtils;
import com.callenix.mobile.android.usaa.R;

public class DepositCheckImagePreviewFragment extends Fragment implements View.OnClickListener
{
  /**
   * Side of the check being shown; handed back unchanged on retake.
   */
  private boolean isFront;

  ImageView previewImage;
  Button retakeButton, doneButton;

  /**
   * Offsets from the preview's laid-out position to the thumbnail's, set in onPreDraw and used as
   * the starting translation.
   */
  int mLeftDelta;
  int mTopDelta;
  /**
   * Thumbnail size divided by preview size, used as the starting scale of the enter animation.
   */
  float mWidthScale;
  float mHeightSCale;
  View mBackground;
  int mOriginalOrientation;

  /**
   * onClick casts getActivity() to this interface, so a host that lacks it throws
   * ClassCastException on Retake.
   */
  public interface DepositRetakeDelegate
  {
    public void retakeImage(boolean isFront);
  }

  /**
   * screenLocation[0] and screenLocation[1] are stored as the thumbnail's left and top; width and
   * height are the thumbnail's size in pixels.
   */
  public static DepositCheckImagePreviewFragment newInstance(String checkImagePath, boolean isFront, int[] screenLocation, int originalOrientation, int originalHeight, int originalWidth)
  {
    DepositCheckImagePreviewFragment selectedLocation = new DepositCheckImagePreviewFragment();
    Bundle args = new Bundle();
    args.putString("imagePath", checkImagePath);
    args.putBoolean("isFront", isFront);
    args.putInt("orientation", originalOrientation);
    args.putInt("left", screenLocation[0]);
    args.putInt("top", screenLocation[1]);
    args.putInt("width", originalWidth);
    args.putInt("height", originalHeight);

    selectedLocation.setArguments(args);

    return selectedLocation;
  }
 
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View fragmentView;
        fragmentView = inflater.inflate(R.layout.activity_deposit_check_preview, null);
    String checkImagePath = getArguments().getString("imagePath");
    isFront = getArguments().getBoolean("isFront");

    previewImage = (ImageView) fragmentView.findViewById(R.id.check_preview_image);
    mBackground = fragmentView.findViewById(R.id.overlayView);

    final int imageTop =  getArguments().getInt("top");
    final int imageLeft = getArguments().getInt("left");
    final int imageWidth = getArguments().getInt("width");
    final int imageHeight = getArguments().getInt("height");
    mOriginalOrientation = getArguments().getInt("orientation");

    // The animation runs only on a fresh creation, not after a restore, and only from API 16,
    // which runEnterAnimation needs; otherwise the preview appears in place.
    if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
    {
      ViewTreeObserver observer = previewImage.getViewTreeObserver();
      observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
      {
        @Override
        public boolean onPreDraw()
        {
          // The listener removes itself at once, so measuring and animating happen on the first
          // frame only, when layout has already given the preview its size and screen position.
          previewImage.getViewTreeObserver().removeOnPreDrawListener(this);

          int[] screenLocation = new int[2];
          previewImage.getLocationOnScreen(screenLocation);
          mLeftDelta = imageLeft - screenLocation[0];
          mTopDelta = imageTop - screenLocation[1];

          // Scale factors to make the large version the same size as the thumbnail
          mWidthScale = (float) imageWidth / previewImage.getWidth();
          // Example: a 200x100 thumbnail over an 800x1000 preview gives a width scale of 0.25 and
          // a height scale of 0.1.
          mHeightSCale = (float) imageHeight / previewImage.getHeight();

          // In portrait the height is not scaled; instead the thumbnail's aspect ratio gives the
          // height the image takes at full preview width, and the top offset is shifted by half
          // the leftover space. With the 200x100 thumbnail and 800x1000 preview, the ratio is 0.5,
          // the adjusted height is 400, the difference is 500 - 200 = 300, and mTopDelta becomes
          // imageTop - 300.
          if(mOriginalOrientation == Configuration.ORIENTATION_PORTRAIT)
          {
            mHeightSCale = 1.0f;

            float imageRatio = (float)imageHeight/imageWidth;
            int adjustedHeight = (int)(previewImage.getWidth() * imageRatio);
            int heightDifference = (previewImage.getHeight()/2) - (adjustedHeight/2);
            mTopDelta = imageTop - heightDifference;
          }

          // Start animations
          runEnterAnimation();
          // Returning true lets this frame draw with the starting transform already applied.
          return true;
        }
      });
    }

    doneButton = (Button) fragmentView.findViewById(R.id.depoit_preview_finsih_btn);
    retakeButton = (Button) fragmentView.findViewById(R.id.deposit_check_preview_retry_btn);

    doneButton.setOnClickListener(this);
    retakeButton.setOnClickListener(this);

    new LoadImageAsyncTask().execute(checkImagePath);

    return fragmentView;

  }

  private class LoadImageAsyncTask extends AsyncTask<String, Integer, Bitmap>
  {

    @Override
    protected Bitmap doInBackground(String... imagePath)
    {
      BitmapFactory.Options imageOptions = new BitmapFactory.Options();
      imageOptions.inJustDecodeBounds = true;
      
      
      // Images decode at half size, or at a quarter when wider than 1500 pixels: a 3000-pixel-wide
      // image decodes 750 wide, and a 1200-pixel one decodes 600 wide.
      int sampleSize = 2;
      
      // This first read asks only for the bounds, so outWidth is known before the real decode.
      ImageCaptureUtils.readInternalStoragePrivate(imagePath[0], imageOptions );
      
      if(imageOptions.outWidth > 1500){
        sampleSize = 4;
      }
      
      imageOptions.inSampleSize = sampleSize;
      imageOptions.inJustDecodeBounds = false;
      
      return ImageCaptureUtils.readInternalStoragePrivate(imagePath[0], imageOptions);
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
      previewImage.setImageBitmap(result);
      
      super.onPostExecute(result);
    }
  }

  /**
   * withEndAction needs API 16, which is why this method is marked for that level and why
   * onCreateView checks the version.
   */
  @SuppressLint("NewApi")
  @TargetApi(16)
  public void runEnterAnimation()
  {
   
    ObjectAnimator bkgdAnim = ObjectAnimator.ofFloat(mBackground, "alpha", 0, 1);
    bkgdAnim.setDuration(300);
    bkgdAnim.start();
    
    // The buttons stay hidden until the image reaches full size, and the end action then fades
    // them in.
    doneButton.setAlpha(0);
    retakeButton.setAlpha(0);
    // Set starting values for properties we're going to animate. These
    // values scale and position the full size version down to the thumbnail
    // size/location, from which we'll animate it back up
    previewImage.setPivotX(0);
    // With the pivot at the top-left corner, scaling keeps the left and top edges where the
    // translation deltas place them.
    previewImage.setPivotY(0);
    previewImage.setScaleX(mWidthScale);
    previewImage.setScaleY(mHeightSCale);
    previewImage.setTranslationX(mLeftDelta);
    // From this starting transform the animator returns scale to 1 and translation to 0 over 300
    // ms, decelerating, while the background fades in over the same time.
    previewImage.setTranslationY(mTopDelta);


    // Animate scale and translation to go from thumbnail to full size
    previewImage.animate().setDuration(300).scaleX(1).scaleY(1).
            translationX(0).translationY(0).
            setInterpolator(new DecelerateInterpolator()).
    withEndAction(new Runnable() {
      @Override
      public void run() {
        
        ObjectAnimator doneButtonAnim = ObjectAnimator.ofFloat(doneButton, "alpha", 0, 1 );
        doneButtonAnim.setDuration(300);
        doneButtonAnim.start();

        ObjectAnimator retakeButtonAnim = ObjectAnimator.ofFloat(retakeButton, "alpha", 0,1 );
        retakeButtonAnim.setDuration(300);
        retakeButtonAnim.start();
        
      }
    });

  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
      case R.id.depoit_preview_finsih_btn:
        // Done first pops this preview off the back stack, then asks the host to hide the check
        // image.
        getActivity().getSupportFragmentManager().popBackStack();
        ((DepositCheckPreviewFragment.DepositCheckPreviewDelegate)getActivity()).hideCheckImage();
        break;

      case R.id.deposit_check_preview_retry_btn:
        ((DepositRetakeDelegate) getActivity()).retakeImage(isFront);
        break;

      default:
        break;
    }
  }
}
