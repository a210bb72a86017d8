package com.valsafen.android.api.verizonmedia;

/**
 * The Verizon Media integration of a player; not in this build.
 */
public interface VerizonMedia {
}
