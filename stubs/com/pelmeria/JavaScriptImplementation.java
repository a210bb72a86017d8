/*
 * Stand-in for the JavaScript engine's annotation that names the script implementing a bridge
 * class (the engine is not available; see Runtime).
 */
package com.pelmeria;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JavaScriptImplementation {
    String javaScriptFile();
}
