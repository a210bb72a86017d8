/*
 * Stand-in for the JavaScript engine's interface of bridge objects: Object's own equals and
 * hashCode, which the engine calls past the script's overrides.
 */
package com.pelmeria;

public interface NativeScriptHashCodeProvider {

    boolean equals__super(Object other);

    int hashCode__super();
}
