package com.torsatro.qcfx.sdk.listener;

import android.view.View;

import com.torsatro.qcfx.sdk.util.ResourceUtil;

/**
 * Hides the system bars again whenever they come back on the watched view.
 */
public class HideSystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final View view;

    public HideSystemUiListener(View view) {
        this.view = view;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            ResourceUtil.hideSystemUi(view);
        }
    }
}
