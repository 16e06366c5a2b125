/*
 * Robolectric tests of the floating ball after a start with both agreements already saved. The
 * ball docks to the edge after a delay, using a local mipmap or a remote image. It follows a drag,
 * snaps to the nearer side on release and docks again. hide, or floatingBallEnabled set to false,
 * keeps it off screen.
 */
package com.torsatro.qcfx.sdk;

import static com.torsatro.qcfx.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.torsatro.qcfx.sdk.core.SdkManager;
import com.torsatro.qcfx.sdk.overlay.FloatingBall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FloatingBallTest {

    /** Waits for the dock; a local edge icon is then the mipmap named iconName. */
    static void docked(FloatingBall ball, String iconName) throws InterruptedException {
        // Docked means the edge icon is visible and the ball icon is gone.
        waitFor(() -> ball.edgeIcon.getVisibility() == View.VISIBLE && ball.floatIcon.getVisibility() == View.GONE);
        if (iconName != null) {
            // Compares resource ids: the background must have been created from that mipmap.
            int icon = ball.activity.getResources().getIdentifier(iconName, "mipmap", ball.activity.getPackageName());
            assertEquals(icon, shadowOf(ball.edgeIcon.getBackground()).getCreatedFromResId());
        }
    }

    static void touch(FloatingBall ball, int action, float x) {
        // Sends one event at y 100 and the given x to the ball's view, which passes it to its
        // touch listener.
        ball.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 100, 0));
    }

    @Test
    public void docksWithTheLocalEdgeIconAfterTheDelay() throws Exception {
        FloatingBall ball = startedGame("{}");
        assertEquals(View.VISIBLE, ball.floatIcon.getVisibility());
        // 2.5 s of real time is short of the 3 s dock delay, which runs on a Timer thread, so the
        // ball has not docked yet.
        Thread.sleep(2500);
        idle(100);
        assertEquals(View.GONE, ball.edgeIcon.getVisibility());
        // From the starting position, the dock is expected to show the qcfx_floating_right mipmap.
        docked(ball, "qcfx_floating_right");
    }

    @Test
    public void docksWithTheRemoteEdgeImage() throws Exception {
        // A file URI, so the remote image loads from disk without a server.
        String image = new File("stubs/float_right.png").toURI().toString();
        FloatingBall ball = startedGame("{\"float_right_image\":\"" + image + "\"}");
        docked(ball, null);
        waitFor(() -> ball.edgeIcon.getDrawable() != null);
        // The remote image becomes the drawable and leaves the background empty.
        assertNull(ball.edgeIcon.getBackground());
    }

    @Test
    public void dragMovesAndReleaseSnapsToTheNearerSideThenDocksAgain() throws Exception {
        FloatingBall ball = startedGame("{}");
        int width = ball.floatView.getWidth();
        // 150 is the window size set in onAgreementsAccepted.
        assertEquals(150, width);
        touch(ball, MotionEvent.ACTION_DOWN, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 60);
        // A drag from x 10 to x 60 moves the window by the 50-pixel difference.
        assertEquals(50, ball.layoutParams.x);
        touch(ball, MotionEvent.ACTION_UP, 60);
        idle(200);
        // Released at x 50, the ball snaps to the left edge at 0.
        assertEquals(0, ball.layoutParams.x);

        touch(ball, MotionEvent.ACTION_DOWN, 10);
        touch(ball, MotionEvent.ACTION_MOVE, 5000);
        // A move to x 5000 is bounded so the ball ends fully on screen, at screenWidth minus its
        // width.
        assertEquals(ball.screenWidth - width, ball.layoutParams.x);
        touch(ball, MotionEvent.ACTION_UP, 5000);
        idle(200);
        assertEquals(ball.screenWidth - width, ball.layoutParams.x);
        // Right after the snap the full icon still shows; docking comes later, with the
        // qcfx_floating_left mipmap.
        assertEquals(View.VISIBLE, ball.floatIcon.getVisibility());
        docked(ball, "qcfx_floating_left");
    }

    @Test
    public void hideRemovesTheBallAndDisabledShowsNothing() throws Exception {
        FloatingBall ball = startedGame("{}");
        ball.hide();
        idle(100);
        assertFalse(ball.floatView.isAttachedToWindow());
        // Waits past the 3 s dock delay; the edge icon stays gone, so a hidden ball does not dock.
        Thread.sleep(3200);
        idle(3000);
        assertEquals(View.GONE, ball.edgeIcon.getVisibility());

        Activity game = newGame("{}");
        agreed(game, true, true);
        // Set after newGame has made a new SdkManager and before init runs.
        SdkManager.getInstance().floatingBallEnabled = false;
        init(game);
        // The view gets built, but with the flag off it is never attached.
        waitFor(() -> FloatingBall.instance != null && FloatingBall.instance.floatView != null);
        idle(500);
        assertFalse(FloatingBall.instance.floatView.isAttachedToWindow());
    }
}
