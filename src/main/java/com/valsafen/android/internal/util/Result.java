/*
 * Empty generic marker interface that declares no methods.
 */
package com.valsafen.android.internal.util;

public interface Result<T> {
}
