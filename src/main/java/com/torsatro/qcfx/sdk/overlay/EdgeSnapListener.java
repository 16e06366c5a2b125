package com.torsatro.qcfx.sdk.overlay;

import android.animation.ValueAnimator;

import java.util.Timer;

/**
 * Moves the ball's window to each animated x. On reaching newX while showing, it docks again
 * 3 s later, as show() does.
 */
public class EdgeSnapListener implements ValueAnimator.AnimatorUpdateListener {
    public final FloatingBall ball;
    public final int newX;

    public EdgeSnapListener(FloatingBall ball, int newX) {
        this.ball = ball;
        this.newX = newX;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ball.layoutParams.x = (int) animation.getAnimatedValue();
        ball.windowManager.updateViewLayout(ball.floatView, ball.layoutParams);
        if (ball.layoutParams.x == newX && ball.showing) {
            if (ball.dockTask != null) {
                ball.dockTask.cancel();
            }
            ball.dockTask = ball.new DockTask();
            new Timer().schedule(ball.dockTask, 3000);
        }
    }
}
