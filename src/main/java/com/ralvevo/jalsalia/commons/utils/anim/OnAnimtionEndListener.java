package com.ralvevo.jalsalia.commons.utils.anim;

import android.view.animation.Animation;

/**
 * AnimationListener for callers that only need the end of the animation.
 */
public abstract class OnAnimtionEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
