/*
 * Marker that ties a presenter to its view and model types; no methods.
 */
package com.torsatro.qcfx.sdk.mvp;

public interface BasePresenter<V extends BaseView, M extends BaseModel> {
}
