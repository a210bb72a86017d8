/*
 * Forwards each interface call to com.pelmeria.Runtime by method name: every method packs its
 * arguments, in declared order, into an Object array and calls Runtime.callJSMethod with the
 * expected return type. The constructor registers the new instance through Runtime.initInstance.
 * equals__super and hashCode__super expose the inherited Object implementations.
 */
package com.pelmeria.gen.com.valsafen.android.core.jsenv.http;

public class JsStreamSourceBridge implements com.pelmeria.NativeScriptHashCodeProvider, com.valsafen.android.core.jsenv.http.JsStreamSourceBridge {

	public JsStreamSourceBridge(){
		super();

		com.pelmeria.Runtime.initInstance(this);
	}

	public boolean equals__super(java.lang.Object other) {
		return super.equals(other);
	}

	public int hashCode__super() {
		return super.hashCode();
	}

	public void onBytes(int amount)  {
		java.lang.Object[] args = new java.lang.Object[1];
		args[0] = amount;
		com.pelmeria.Runtime.callJSMethod(this, "onBytes", void.class, args);
	}

	public void onClose()  {
		java.lang.Object[] args = new java.lang.Object[0];
		com.pelmeria.Runtime.callJSMethod(this, "onClose", void.class, args);
	}

	public void onError(boolean aborted, java.lang.String message)  {
		java.lang.Object[] args = new java.lang.Object[2];
		args[0] = aborted;
		args[1] = message;
		com.pelmeria.Runtime.callJSMethod(this, "onError", void.class, args);
	}

	public java.nio.ByteBuffer getBuffer()  {
		java.lang.Object[] args = new java.lang.Object[0];
		// The result is cast to ByteBuffer, so a returned value of another type throws
		// ClassCastException, while null passes through.
		return (java.nio.ByteBuffer) com.pelmeria.Runtime.callJSMethod(this, "getBuffer", java.nio.ByteBuffer.class, args);
	}

}
