/*
 * Shows a full-screen, undimmed, non-cancelable splash that fades itself out. When type is 1, the
 * image view gets a drawable looked up by imageName; other types keep the layout's own content.
 * onStart schedules a 500 ms fade of the window's decor view after a 2500 ms delay. When the fade
 * ends, the dialog dismisses itself, or, if its content is no longer attached, calls the stored
 * dismiss listener directly with a null dialog.
 */
package com.torsatro.qcfx.sdk.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torsatro.qcfx.sdk.util.ResourceUtil;
import com.torsatro.qcfx.sdk.widget.BaseDialog;

public class SplashDialog extends BaseDialog {
    public final int type;
    public final String imageName;
    public DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        dimAmount = 0.0f;
        setCancelable(false);
        super.onCreate(savedInstanceState);
        this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (type == 1) {
            ImageView logoView = findViewById(ResourceUtil.getId(getContext(),"iv_splash"));
            Context context = getContext();
            // getIdentifier resolves imageName among the drawable resources of the app package at
            // run time, so the name must match a drawable, not a mipmap.
            logoView.setImageResource(context.getResources().getIdentifier(this.imageName, "drawable", context.getPackageName()));
        }

    }

    public SplashDialog(Context context, int type, String imageName) {
        super(context);
        this.type = type;
        this.imageName = imageName;
    }

    @Override
    public void onStart() {
        super.onStart();
        getWindow().getDecorView().animate()
                .alpha(0.0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.d("QCFX_LOG", "SplashDialog onAnimationEnd");
                        if (findViewById(android.R.id.content).isAttachedToWindow()) {
                            Log.d("QCFX_LOG", "SplashDialog dismiss");
                            dismiss();
                        } else {
                            if (dismissListener!=null){
                                Log.d("QCFX_LOG", "SplashDialog onDismiss");
                                // Listeners passed to setOnDismissListener must accept a null
                                // dialog here.
                                dismissListener.onDismiss(null);
                            }
                        }
                    }
                })
                .setStartDelay(2500);
    }

    @Override
    public String getLayoutName() {
        return "qcfx_splash";
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Kept as well as handed to the base class, so the fade end can call it when dismiss is
        // skipped.
        this.dismissListener = listener;
    }
}
