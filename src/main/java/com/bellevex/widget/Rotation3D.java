/*
 * Flips a container between a front view and a back view as a two-stage 3D turn. startAnimation
 * runs an accelerating rotation over the caller's angles, pivoting on the container's centre. When
 * it ends, DisplayNextView posts SwapViews, which hides one child, shows the other, and runs a
 * decelerating rotation that always starts at 90 degrees. A first stage ending at 90 therefore
 * joins the two halves into one turn. The position argument is carried through both stages to pick
 * which child ends up visible.
 */
package com.bellevex.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class Rotation3D {

	ViewGroup container;
	View frontView;
	View backView;
	Context context;

	public Rotation3D(View front, View back, ViewGroup cont,Context context) {
		container = cont;
		frontView = front;
		backView = back;
		this.context = context;
		// Keeps the children's drawing caches during animations so the rotations can draw from
		// them.
		container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
	}

	public void startAnimation(int position, float fromDegree, float toDegree) {
		applyRotation(position, fromDegree, toDegree);
	}

	private void applyRotation(int position, float start, float end) {
		// The pivot is read at call time, so it follows the container's current size; before
		// layout it is 0,0.
		final float centerX = container.getWidth() / 2.0f;
		final float centerY = container.getHeight() / 2.0f;
		final float depthZ = 310.0f;

		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, depthZ, true);
		rotation.setDuration(220);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The listener carries position through so the second stage knows which way to swap.
		rotation.setAnimationListener(new DisplayNextView(position));
		container.startAnimation(rotation);
	}

	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posting runs the swap on a later pass of the UI thread's queue instead of inside the
			// end callback.
			container.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = container.getWidth() / 2.0f;
			final float centerY = container.getHeight() / 2.0f;
			final float depthZ = 310.0f;

			Rotate3dAnimation rotation = null;
			// Any position of 0 or more shows the back view and turns 90 to 180. For example, -1
			// shows the front view and turns 90 back to 0.
			if (mPosition > -1) {
				frontView.setVisibility(View.GONE);
				backView.setVisibility(View.VISIBLE);
				backView.requestFocus();
				rotation = new Rotate3dAnimation(90, 180, centerX, centerY,
						depthZ, false);
			} else {
				backView.setVisibility(View.GONE);
				frontView.setVisibility(View.VISIBLE);
				frontView.requestFocus();
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
						depthZ, false);
			}
			// Matches the first stage's 220 ms, so a full flip takes 440 ms.
			rotation.setDuration(220);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			container.startAnimation(rotation);
		}
	}

}
