/*
 * Fades a view in from transparent to opaque over 1.5 seconds and then optionally runs a callback.
 * The view is hidden first and made visible only when the animation ends.
 */
package jp.co.quarenia.musenavi.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * アニメーションに関する操作を行う
 */
public class AnimationUtil {

    private AnimationUtil() {
    }

    public static void fadeInAnimation(final View view, final Runnable animationEndRunnable) {
        AlphaAnimation alphaAnime = new AlphaAnimation(0.0f, 1.0f);
        alphaAnime.setDuration(1500);
        alphaAnime.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // do nothing
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
                if (animationEndRunnable != null) {
                    // Posting defers the callback until after onAnimationEnd returns; new
                    // Handler() uses the looper of the thread running the listener.
                    new Handler().post(animationEndRunnable);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing
            }
        });

        // Kept hidden until onAnimationEnd sets it visible.
        view.setVisibility(View.INVISIBLE);
        view.setAnimation(alphaAnime);
    }
}
