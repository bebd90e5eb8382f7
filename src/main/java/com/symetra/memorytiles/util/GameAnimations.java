/*
 * Plays three view animations: a springy scale-up, a fade loaded from an XML resource, and an
 * endlessly repeating fade-in. The fade-in animation object is built once and cached, so every
 * view passed to fadeIn shares the same instance and its timing.
 */
package com.symetra.memorytiles.util;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import com.symetra.memorytiles.R;

public class GameAnimations {
	Animation fadeIn;
	Context context;

	public GameAnimations(Context context){
		this.context=context;
	}

	public void bounce(View view) {

	  // Scales each axis from 0.3 to full size, with the pivot at absolute pixel offset (50, 50)
	  // inside the view, not at its centre.
	  ScaleAnimation scale = new ScaleAnimation(.3f, 1, .3f, 1,50,50);
		scale.setInterpolator(new Interpolator() {
		 @Override
		 public float getInterpolation(float input) {
				// Damped oscillation settling at 1
				double x = -1 * Math.cos(input * 20) * Math.pow(Math.E, -input / .2) + 1;
				return (float) (x);
			 }
		});
		scale.setDuration(2000);
		view.startAnimation(scale);

	}

	public void fade(View view) {
		//Load anime from android resources directory
		Animation anime = AnimationUtils.loadAnimation(context, R.anim.fade);
		view.startAnimation(anime);
	}

	public void fadeIn(View view) {

		if(fadeIn ==null){
			fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setInterpolator(new DecelerateInterpolator());
			// Each cycle waits 2000 ms and then fades in over 1500 ms. INFINITE with RESTART jumps
			// back to fully transparent every cycle.
			fadeIn.setStartOffset(2000);
			fadeIn.setDuration(1500);
			fadeIn.setRepeatMode(Animation.RESTART);
			fadeIn.setRepeatCount(Animation.INFINITE);
		}
		// setAnimation attaches the animation without starting it the way startAnimation does, so
		// it runs according to its own start time. Reusing the cached instance ties every view to
		// one shared timeline.
		view.setAnimation(fadeIn);
	}
}
