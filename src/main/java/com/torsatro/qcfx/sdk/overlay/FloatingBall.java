/*
 * Keeps one shared draggable overlay button on an activity's window manager and docks it to a
 * screen side when it is idle. show adds floatView with layoutParams and schedules a DockTask on a
 * new Timer for three seconds later. That task posts to the view's UI thread, slides the ball off
 * the nearer side, then slides a narrower edge icon back in. The touch listener cancels any
 * pending dock, restores the full icon, drags by moving layoutParams, and on release snaps the
 * ball to the nearer edge. windowManager, floatView, both icons, layoutParams, activity and the
 * screen sizes must be assigned before show is called, as show and the tasks read them directly.
 */
package com.torsatro.qcfx.sdk.overlay;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsatro.qcfx.sdk.core.SdkManager;

import java.util.Timer;
import java.util.TimerTask;

public class FloatingBall {

    public interface Listener {

    }

    public Activity activity;

    public WindowManager windowManager;
    public View floatView;
    public ImageView floatIcon;
    public ImageView edgeIcon;
    public WindowManager.LayoutParams layoutParams;
    public TimerTask dockTask;
    public ValueAnimator slideAnimator;
    public int screenWidth = 0;
    public int screenHeight = 0;
    /**
     * Set by show and cleared by hide; DockTask and the slide animator check it, so a hide during
     * the wait or the animation stops the docking visuals.
     */
    public boolean showing = false;

    /**
     * volatile makes the object built inside the lock visible to threads that read it through the
     * unlocked first check in getInstance.
     */
    public static volatile FloatingBall instance = null;

    /**
     * DCL 双重锁单例
     */
    public static FloatingBall getInstance(){
        if (null == instance){
            synchronized (FloatingBall.class){
                if (null == instance){
                    instance = new FloatingBall();
                }
            }
        }
        return instance;
    }

    public class DockTask extends TimerTask{
        @Override
        public void run() {
            // Checked on the Timer thread; the real work is posted to floatView so the views and
            // the animator are touched only on the UI thread.
            if(!showing){
                return;
            }
            floatView.post(new Runnable() {
                public void run() {
                    int startX;
                    int endX;
                    // The side is chosen from the window's x against half the screen width: with
                    // screenWidth 1080, x 300 slides left to minus the view width and x 700 slides
                    // right to plus the width. startX is the view's own X inside its window, not
                    // layoutParams.x.
                    if(layoutParams.x<(screenWidth/2)){
                        startX = (int) floatView.getX();
                        endX = -floatView.getWidth();
                    }else{
                        startX = (int) floatView.getX();
                        endX = floatView.getWidth();
                    }
                    // Cancels any running slide so that only one animator drives setX.
                    if(slideAnimator!=null){
                        slideAnimator.cancel();
                    }
                    slideAnimator = ValueAnimator.ofFloat(0, 1);
//                    验证icon 是否正常
                    if (layoutParams.x < (screenWidth / 2)) {
                        if(SdkManager.getInstance().remoteConfig==null ||TextUtils.isEmpty(SdkManager.getInstance().remoteConfig.getFloat_right_image())){
                            edgeIcon.setBackgroundResource(SdkManager.getInstance().appContext.getResources().getIdentifier(
                                "qcfx_floating_right", "mipmap", SdkManager.getInstance().appContext.getPackageName()));
                        }else{
                            Glide.with(activity)
                                .load(SdkManager.getInstance().remoteConfig.getFloat_right_image())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(edgeIcon);
                        }
                    } else {
                        if(SdkManager.getInstance().remoteConfig==null ||TextUtils.isEmpty(SdkManager.getInstance().remoteConfig.getFloat_left_image())){
                            edgeIcon.setBackgroundResource(SdkManager.getInstance().appContext.getResources().getIdentifier(
                                "qcfx_floating_left", "mipmap", SdkManager.getInstance().appContext.getPackageName()));
                        }else{
                            Glide.with(activity)
                                .load(SdkManager.getInstance().remoteConfig.getFloat_left_image())
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(edgeIcon);
                        }
                    }
                    // Measuring with UNSPECIFIED gives the icon's natural width even though it may
                    // still be GONE and not laid out.
                    edgeIcon.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    float edgeWidth = edgeIcon.getMeasuredWidth();
                    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float val = (float) animation.getAnimatedValue();
                            // From 0 to 0.5 the whole view moves from startX to endX: left side,
                            // startX 0, width 120, val 0.25 gives 0 + (-120) * 0.5 = -60. Above
                            // 0.5 the icons swap and the edge icon slides in, on the left from
                            // -edgeWidth at 0.5 to 0 at 1, on the right from +edgeWidth to 0; with
                            // edgeWidth 40 and val 0.75 that is -20 or 20.
                            if(val<=0.5){
                                floatView.setX(startX + (endX - startX) * val * 2.0f);
                            }else{
                                if(layoutParams.x < (screenWidth / 2)){
                                    if(showing){
                                        floatIcon.setVisibility(View.GONE);
                                        edgeIcon.setVisibility(View.VISIBLE);
                                        floatView.setX(-edgeWidth * (1.0f - (val - 0.5f) * 2.0f));
                                    }
                                }else{
                                    if(showing){
                                        floatIcon.setVisibility(View.GONE);
                                        edgeIcon.setVisibility(View.VISIBLE);
                                        floatView.setX(edgeWidth - (val - 0.5f) * edgeWidth * 2.0f);
                                    }
                                }
                            }
                        }
                    });
                    slideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    // The 2.5 s covers both halves of the value range.
                    slideAnimator.setDuration(2500);
                    slideAnimator.start();
                }
            });
        }
    }

    public void show() {
        if(SdkManager.getInstance().floatingBallEnabled){
            // Returning when already attached avoids a second addView, which the window manager
            // rejects for a view it already holds.
            if(floatView.isAttachedToWindow()){
                return;
            }
            showing = true;
            windowManager.addView(floatView, layoutParams);
            floatIcon.setVisibility(View.VISIBLE);
            // Cancels the previous dock so only the latest show docks the ball; each show starts a
            // new Timer for its one-shot task.
            if(dockTask!=null){
                dockTask.cancel();
            }
            dockTask = new DockTask();
            new Timer().schedule(dockTask, 3000);
        }
    }

    public void hide() {
        if(showing){
            // Resets the view's X so the next show starts fully on screen instead of at a docked
            // offset.
            floatView.setX(0.0f);
            floatIcon.setVisibility(View.GONE);
            edgeIcon.setVisibility(View.GONE);
            if(floatView.isAttachedToWindow()){
                windowManager.removeView(floatView);
            }
        }
        showing = false;
        // Cancelled even when not showing, so a pending dock or a running slide cannot go on after
        // hide.
        if(slideAnimator!=null){
            slideAnimator.cancel();
        }
        if(dockTask!=null){
            dockTask.cancel();
        }
    }

    public class FloatingOnTouchListener implements View.OnTouchListener {

        /**
         * Raw screen coordinates: the down values feed the click test on release, the last values
         * the per-move delta.
         */
        public float downX = 0f;
        public float downY = 0f;
        public float lastX = 0f;
        public float lastY = 0f;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getRawX();
            float y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A touch interrupts docking and brings back the full icon at X 0.
                    if (slideAnimator != null) {
                        slideAnimator.cancel();
                    }
                    if(dockTask!=null){
                        dockTask.cancel();
                    }
                    downX = lastX = x;
                    downY = lastY = y;
                    floatIcon.setVisibility(View.VISIBLE);
                    edgeIcon.setVisibility(View.GONE);
                    floatView.setX(0.0f);
                    // Returning false leaves the press to the view's own handling, so a click can
                    // still happen.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Adds the rounded change since the last event: last 100, now 103.6 moves x by
                    // 4.
                    layoutParams.x += Math.round(x - lastX);
                    layoutParams.y += Math.round(y - lastY);

                    // Only right and bottom overflow is clamped: screenWidth 1080, view width 150,
                    // x 1000 becomes 930.
                    if (layoutParams.x + floatView.getWidth() > screenWidth) {
                        layoutParams.x = screenWidth - floatView.getWidth();
                    }

                    if (layoutParams.y + floatView.getHeight() > screenHeight) {
                        layoutParams.y = screenHeight - floatView.getHeight();
                    }

                    windowManager.updateViewLayout(floatView, layoutParams);
                    lastX = x;
                    lastY = y;
                    return true;
                default:
                    // snap to the nearest screen edge
                    int newX = layoutParams.x < (screenWidth / 2) ? 0 : screenWidth - layoutParams.width;
                    // The default branch handles ACTION_UP, ACTION_CANCEL and any other action.
                    // The target uses layoutParams.width: screenWidth 1080, width 150 and x 700
                    // animates from 700 to 930, while x 400 animates to 0.
                    ValueAnimator animator = ValueAnimator.ofInt(layoutParams.x, newX);
                    animator.addUpdateListener(new EdgeSnapListener(FloatingBall.this, newX));
                    animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    animator.setDuration(150);
                    // The snap runs on its own while the result is returned: a press at (100,200)
                    // released at (110,215) gives differences 10 and 15, both under 16, so false
                    // is returned, but a 20 px move returns true.
                    animator.start();
                    // a release close to the press point counts as a click and is not consumed
                    return !(Math.abs(downX - x) < 16) || !(Math.abs(downY - y) < 16);
            }
        }

    }

}
