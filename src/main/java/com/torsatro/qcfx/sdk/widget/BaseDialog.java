package com.torsatro.qcfx.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torsatro.qcfx.sdk.util.ResourceUtil;

/**
 * A dialog whose content is the layout named by getLayoutName(). dimAmount must be set before
 * onCreate runs.
 */
public abstract class BaseDialog extends Dialog {
    public float dimAmount = 0.5f;

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract String getLayoutName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(getContext(), getLayoutName()));
        getWindow().setDimAmount(dimAmount);
    }
}
