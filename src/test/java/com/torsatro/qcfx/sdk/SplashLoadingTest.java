/*
 * Robolectric tests that drive the SDK's splash and loading dialogs through init. Time advances in
 * 16 ms frames, so dialog timing can be checked against a known clock. The splash test relies on
 * init opening the splash as the latest dialog and later queuing a loading dialog. The loading
 * test checks the dialog's focus flag, hint text, rotation animation, back-key handling and hidden
 * system bars.
 */
package com.torsatro.qcfx.sdk;

import static com.torsatro.qcfx.sdk.SdkTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.core.SdkManager;
import com.torsatro.qcfx.sdk.overlay.SplashDialog;
import com.torsatro.qcfx.sdk.util.ResourceUtil;
import com.torsatro.qcfx.sdk.widget.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashLoadingTest {

    /** Lets time pass one 16 ms frame at a time, as a screen does. */
    static void frames(int count) {
        // Each call advances 16 × count ms, so 180 frames are 2880 ms and 200 frames are 3200 ms.
        for (int i = 0; i < count; i++) {
            idle(16);
        }
    }

    @Test
    public void splashShowsItsImageAndEndsAfterThreeSeconds() throws Exception {
        Activity game = newGame(null);
        // Paused before init so that frame callbacks run only as the test advances the clock.
        ShadowChoreographer.setPaused(true);
        init(game);
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashDialog);
        ImageView image = splash.findViewById(ResourceUtil.getId(game, "iv_splash"));
        int drawable = game.getResources().getIdentifier("qcfx_splash", "drawable", game.getPackageName());
        assertEquals(drawable, shadowOf(image.getDrawable()).getCreatedFromResId());
        // At 2880 ms the splash must still show, with no dialog fragment queued yet, which bounds
        // the three-second end from below.
        frames(180);
        assertTrue(splash.isShowing());
        assertTrue(SdkManager.getInstance().dialogFragments.isEmpty());
        // Twenty more frames reach 3200 ms, past three seconds, so the splash is closed and a
        // loading dialog is first in the SDK's fragment list.
        frames(20);
        assertFalse(splash.isShowing());
        assertTrue(SdkManager.getInstance().dialogFragments.get(0) instanceof LoadingDialog);
    }

    @Test
    public void loadingShowsTextAndAnimationAndKeepsTheBarsHidden() throws Exception {
        Activity game = newGame(null);
        init(game);
        LoadingDialog loading = new LoadingDialog();
        SdkManager.getInstance().showDialogFragment(loading, false, false);
        game.getFragmentManager().executePendingTransactions();
        Dialog dialog = loading.getDialog();
        // The window starts with FLAG_NOT_FOCUSABLE set, and after 100 ms of idle time the flag
        // must be cleared.
        assertNotEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        idle(100);
        assertEquals(0, dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        TextView hint = loading.getView().findViewById(ResourceUtil.getId(game, "tv_loading_dialog_hint"));
        assertEquals("正在加载", hint.getText().toString());
        Animation rotation = ((ImageView) loading.getView().findViewById(ResourceUtil.getId(game, "imageView"))).getAnimation();
        assertEquals(Animation.INFINITE, rotation.getRepeatCount());
        assertTrue(rotation.hasStarted());

        // A released back key must leave the dialog showing, and touches outside it must not
        // cancel it either.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

        View decor = dialog.getWindow().getDecorView();
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Clearing the decor's system UI flags and reporting the change must make the dialog set
        // fullscreen again, so the bars stay hidden.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
