/*
 * Runnable that spins the loading image about its own centre, one turn per second at constant
 * speed, repeating without end. It does this only while its LoadingDialog is still added.
 */
package com.torsatro.qcfx.sdk.widget;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Starts the loading image's endless rotation, unless the dialog was removed before this ran.
 */
public class StartAnimationTask implements Runnable {
    public final LoadingDialog dialog;
    public final ImageView imageView;

    public StartAnimationTask(LoadingDialog dialog, ImageView imageView) {
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // If the dialog was dismissed before this ran, isAdded is false and the image is left
        // alone.
        if (!dialog.isAdded()) {
            return;
        }
        // The pivot is at half of the view's own width and height, so the image turns in place.
        RotateAnimation rotation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(rotation);
    }
}
