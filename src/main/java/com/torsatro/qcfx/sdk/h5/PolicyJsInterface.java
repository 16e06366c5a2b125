package com.torsatro.qcfx.sdk.h5;

/**
 * What a policy page may call on its "android" bridge object.
 */
public interface PolicyJsInterface {
    void finishFragment();

    String getExtInfo();
}
