/*
 * A non-titled dialog with two buttons found by id in its layout. Exit dismisses the dialog and
 * finishes the activity passed in. Back only dismisses it.
 */
package com.torsatro.qcfx.sdk.overlay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.torsatro.qcfx.sdk.util.ResourceUtil;
import com.torsatro.qcfx.sdk.widget.BaseDialog;

/**
 * Shown when an agreement is declined: exit finishes the game activity, back closes this dialog
 * and leaves the agreement showing.
 */
public class DisagreeDialog extends BaseDialog {

    public interface DialogListener {

    }

    public final Activity activity;
    public DialogListener listener;

    public DisagreeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public String getLayoutName() {
        return "qcfx_disagree";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons are wired after super.onCreate has set the content view, since findViewById
        // needs that view.
        findViewById(ResourceUtil.getId(getContext(), "tv_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is closed first, and then its activity is finished.
                activity.finish();
            }
        });
        findViewById(ResourceUtil.getId(getContext(), "tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
