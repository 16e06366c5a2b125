package com.torsatro.qcfx.sdk.core;

/**
 * What the game tells the SDK about itself before init.
 */
public class GameInfo {
    public String gameId;
}
