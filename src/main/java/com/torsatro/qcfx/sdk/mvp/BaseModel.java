/*
 * Marker for the model type that BaseDialogFragment creates; it has no methods.
 */
package com.torsatro.qcfx.sdk.mvp;

public interface BaseModel {
}
