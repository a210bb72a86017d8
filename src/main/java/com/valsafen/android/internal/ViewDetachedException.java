package com.valsafen.android.internal;

/**
 * Exception thrown when attempting to access methods in a detached view.
 */
public class ViewDetachedException extends Exception {
}
