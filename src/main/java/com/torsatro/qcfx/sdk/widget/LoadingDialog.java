/*
 * Non-cancelable loading overlay that shows a text hint and an animated image while the system
 * bars stay hidden. The window starts not focusable, so showing it does not bring the bars back,
 * and it regains focus on the next posted frame. Back presses are swallowed and outside touches do
 * not dismiss it, so the code that shows it must also dismiss it.
 */
package com.torsatro.qcfx.sdk.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsatro.qcfx.sdk.core.SdkManager;
import com.torsatro.qcfx.sdk.listener.HideSystemUiListener;
import com.torsatro.qcfx.sdk.util.ResourceUtil;

public class LoadingDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    /**
     * Copied into the TextView once in onCreateView, so it must be set before the view is created;
     * later changes are not shown.
     */
    public String loadingText = "正在加载";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when the fragment is embedded as a plain view, since getDialog() is then null.
        if (getShowsDialog()) {
            // not focusable while hiding the system UI, so the bars stay hidden
            getDialog().getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            final View decorView = getDialog().getWindow().getDecorView();
            // The listener is registered before the bars are hidden, so every later visibility
            // change reaches it.
            decorView.setOnSystemUiVisibilityChangeListener(new HideSystemUiListener(decorView));
            ResourceUtil.hideSystemUi(getDialog().getWindow().getDecorView());
            // Posted so it runs after the window has been shown with the not-focusable flag still
            // set.
            getDialog().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (getDialog() != null) {
                        // Passing ~FLAG_NOT_FOCUSABLE under the mask FLAG_NOT_FOCUSABLE clears
                        // only that bit and leaves every other flag unchanged, so the dialog can
                        // take key events again. The null check covers a dialog dismissed before
                        // this runs.
                        getDialog().getWindow().setFlags(
                                ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        View view = inflater.inflate(ResourceUtil.getLayoutId(SdkManager.getInstance().context,"qcfx_loading"), container);
        TextView tvLoadingText = view.findViewById(ResourceUtil.getId(SdkManager.getInstance().context, "tv_loading_dialog_hint"));
        ImageView imageView = view.findViewById(ResourceUtil.getId(SdkManager.getInstance().context, "imageView"));
        // Posted so the animation starts only after the image has been attached and laid out.
        imageView.post(new StartAnimationTask(this, imageView));
        tvLoadingText.setText(loadingText);
        dialog.setOnKeyListener(this);
        return view;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the user cannot cancel the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

}
