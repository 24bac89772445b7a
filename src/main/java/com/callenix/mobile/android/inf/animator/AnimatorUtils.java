/*
 * Animates a two-pane screen built from list_fragment_frame, content_fragment_frame and
 * push_animation_frame. pushFragment slides the list's parent and the content frame left, halves
 * the content frame's width from its left edge, fades its first child and slides the animation
 * frame in, adding a shadow view tagged "drop_shadow". popFragment plays the reverse and removes
 * that shadow, while resetPushFragmentAnimation snaps the same properties back with no animation.
 * Each of those three does nothing, and the two animating ones return null, when any frame is
 * absent from the activity. crossFade is independent of the frames.
 */
package com.callenix.mobile.android.inf.animator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callenix.mobile.android.inf.R;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;

public class AnimatorUtils {

    /**
     * Returns the set already started with a 400 ms duration. Distances are read from current
     * widths, so the views must already be laid out; a width of 0 means no movement.
     */
    public static AnimatorSet pushFragment(final Activity activity) {

        final View listFrame = activity.findViewById(R.id.list_fragment_frame);
        final ViewGroup contentFrame = (ViewGroup) activity.findViewById(R.id.content_fragment_frame);
        final View animationFrame = activity.findViewById(R.id.push_animation_frame);

        final AnimatorSet animSet;
        if (listFrame != null && contentFrame != null && animationFrame != null) {

            // Example: list frame 300 px wide, content frame 700 px: the list's parent and the
            // content frame move from 0 to -300, the animation frame from 0 to -700.
            final int animDistanceLeft = listFrame.getWidth();
            final int animDistanceRight = contentFrame.getWidth();
            final View listFrameParent = (View) listFrame.getParent();

            // Add a drop shadow to the right edge of the View
            final ImageView dropShadow = new ImageView(activity);
            dropShadow.setImageResource(R.drawable.push_drop_shadow);
            final FrameLayout.LayoutParams layoutPramas = new FrameLayout.LayoutParams(
                    (int) BaseApplicationSession.getInstance().getResources()
                            .getDimension(R.dimen.push_drop_shadow_width),
                    LinearLayout.LayoutParams.FILL_PARENT);
            layoutPramas.gravity = Gravity.RIGHT;
            dropShadow.setLayoutParams(layoutPramas);
            dropShadow.setTag("drop_shadow");
            // Added last, so it is drawn above the existing child at the right edge; the tag is
            // how popFragment and resetPushFragmentAnimation find it again.
            contentFrame.addView(dropShadow);
            // Index 0 is the child that was there before the shadow; if the frame had no child,
            // index 0 is the shadow itself and that is what fades.
            final View childView = contentFrame.getChildAt(0);
            contentFrame.setBackgroundColor(activity.getResources().getColor(R.color.content_background));

            // Define animators for the left and right content
            final ObjectAnimator leftAnimMove = ObjectAnimator.ofFloat(listFrameParent,
                    "translationX", 0, -animDistanceLeft);
            final ObjectAnimator rightAnimMove = ObjectAnimator.ofFloat(contentFrame,
                    "translationX", 0, -animDistanceLeft);
            final ObjectAnimator extraRightAnimMove = ObjectAnimator.ofFloat(animationFrame,
                    "translationX", 0, -animDistanceRight);
            final ObjectAnimator rightAnimSize = ObjectAnimator.ofFloat(contentFrame, "scaleX",
                    1.f, 0.5f);
            // Pivot 0 makes the scale shrink toward the left edge, so a 700 px frame ends 350 px
            // wide starting where its translation puts it. It is set before start() so the first
            // frame already uses it.
            contentFrame.setPivotX(0);
            final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(childView, "alpha", 1.0f, 0.0f);

            // Set up animator set to go
            animSet = new AnimatorSet();
            animSet.setDuration(400);
            animSet.playTogether(rightAnimMove, extraRightAnimMove, leftAnimMove, rightAnimSize,
                    fadeOut);
            animSet.start();

            animSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });

        } else {

            animSet = null;
        }
        return animSet;
    }

    /**
     * Puts the list's parent and the content frame back at translation 0 and full width, and
     * restores the child's alpha. The animation frame is parked at plus its own width, one
     * frame-width right of its layout position. Unlike the animated methods, this one checks the
     * child for null.
     */
    public static void resetPushFragmentAnimation(final Activity activity) {

        final View listFrame = activity.findViewById(R.id.list_fragment_frame);
        final ViewGroup contentFrame = (ViewGroup) activity.findViewById(R.id.content_fragment_frame);
        final View animationFrame = activity.findViewById(R.id.push_animation_frame);

        if (listFrame != null && contentFrame != null && animationFrame != null) {
            final int animDistanceLeft = animationFrame.getWidth();
            final View listFrameParent = (View) listFrame.getParent();
            final View childView = contentFrame.getChildAt(0);

            final ImageView dropShadow = (ImageView) contentFrame.findViewWithTag("drop_shadow");
            if (dropShadow != null) {
                contentFrame.removeView(dropShadow);
            }

            listFrameParent.setTranslationX(0);
            contentFrame.setTranslationX(0);
            animationFrame.setTranslationX(animDistanceLeft);
            contentFrame.setScaleX(1);
            if (childView != null) {
                childView.setAlpha(1);
            }

        }
    }

    public static AnimatorSet popFragment(final Activity activity) {

        final View listFrame = activity.findViewById(R.id.list_fragment_frame);
        final ViewGroup contentFrame = (ViewGroup) activity.findViewById(R.id.content_fragment_frame);
        final View animationFrame = activity.findViewById(R.id.push_animation_frame);

        final AnimatorSet animSet;
        if (listFrame != null && contentFrame != null && animationFrame != null) {

            // getWidth ignores scaleX, so this is the content frame's full laid-out width even
            // while it is shown at half size.
            final int animDistanceLeft = contentFrame.getWidth();
            final int animDistanceRight = animationFrame.getWidth();
            final View listFrameParent = (View) listFrame.getParent();
            final View childView = contentFrame.getChildAt(0);
            // Removed before the return animation starts, so the shadow is not seen during it.
            final ImageView dropShadow = (ImageView) contentFrame.findViewWithTag("drop_shadow");
            if (dropShadow != null) {
                contentFrame.removeView(dropShadow);
            }

            // Define animators for the left and right content
            final ObjectAnimator leftAnimMove = ObjectAnimator.ofFloat(listFrameParent,
                    "translationX", -animDistanceLeft, 0);
            final ObjectAnimator rightAnimMove = ObjectAnimator.ofFloat(contentFrame,
                    "translationX", -animDistanceLeft, 0);
            final ObjectAnimator extraRightAnimMove = ObjectAnimator.ofFloat(animationFrame,
                    "translationX", animDistanceLeft, animDistanceRight);
            final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(childView, "alpha", 0.0f, 1.0f);
            final ObjectAnimator rightAnimSize = ObjectAnimator.ofFloat(contentFrame, "scaleX",
                    0.5f, 1.f);
            contentFrame.setPivotX(0);

            // Set up animator set to go
            animSet = new AnimatorSet();
            animSet.setDuration(400);
            animSet.playTogether(rightAnimSize, rightAnimMove, extraRightAnimMove, leftAnimMove,
                    fadeIn);
            animSet.start();
            animSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });

        } else {

            animSet = null;
        }
        return animSet;
    }

    /**
     * Does nothing unless both views are given. Both ViewPropertyAnimator fades run for 100 ms and
     * start on the next frame without a start() call. Clearing the new view's listener drops any
     * end action left from a crossFade where it was the old view, which would otherwise hide it
     * again.
     */
    public static void crossFade(final View oldView, final View newView) {

        if (newView != null && oldView != null) {
            newView.setAlpha(0.0f);
            newView.setVisibility(View.VISIBLE);
            newView.animate().setListener(null).alpha(1f).setDuration(100);
            oldView.animate().alpha(0).setDuration(100).setListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {

                    // GONE frees the old view's layout space. Its alpha stays 0, which crossFade
                    // resets when that view is later passed as newView.
                    oldView.setVisibility(View.GONE);
                }
            });
        }
    }

}
