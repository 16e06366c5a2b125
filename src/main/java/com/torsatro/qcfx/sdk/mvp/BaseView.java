/*
 * The one method a view must provide: exitSdk, which BaseDialogFragment implements.
 */
package com.torsatro.qcfx.sdk.mvp;

public interface BaseView {
    void exitSdk();
}
