/*
 * Makes the HESP player API callable from Java by forwarding every method to the JavaScript
 * implementation named in the annotation. Each method passes this instance, a method name
 * identical to its own, the expected return class and an argument array to Runtime.callJSMethod,
 * then casts what comes back. No state is kept on the Java side.
 */
package com.valsafen.android.core.sbggen.player.hesp;

import com.pelmeria.JavaScriptImplementation;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
/* It is implemented in Java by calling directly to JS.
 */
public class HespApiBridge extends java.lang.Object implements com.pelmeria.NativeScriptHashCodeProvider, com.valsafen.android.api.hesp.HespApi
{
	public HespApiBridge()
	{
		super();

		// Registers the instance with the runtime once, right after the Object constructor. Every
		// forwarding call below passes this same instance.
		com.pelmeria.Runtime.initInstance(this);
	}

	/**
	 * Uses Object's identity comparison and bypasses any override, so two bridges are equal only
	 * when they are the same instance.
	 */
	public boolean equals__super(java.lang.Object other)
	{
		return super.equals(other);
	}

	public int hashCode__super()
	{
		return super.hashCode();
	}

	public void goLive()
	{
		Object[] param_args = new Object[0];
		com.pelmeria.Runtime.callJSMethod(this, "goLive", void.class, param_args);
	}

	public boolean isLive()
	{
		Object[] param_args = new Object[0];
		// The cast unboxes the result, so a null from the runtime would throw NullPointerException
		// here.
		return (boolean) com.pelmeria.Runtime.callJSMethod(this, "isLive", boolean.class, param_args);
	}

	public void addEventListener(com.valsafen.android.api.hesp.HespApi.EventListener eventListener)
	{
		Object[] args = new Object[] { eventListener };
		com.pelmeria.Runtime.callJSMethod(this, "addEventListener", void.class, args);
	}

	public java.lang.Double getCurrentLatency()
	{
		// The return type is a boxed Double, so a null result reaches the caller as null rather
		// than throwing.
		return (java.lang.Double) com.pelmeria.Runtime.callJSMethod(this, "getCurrentLatency", java.lang.Double.class, new Object[0]);
	}

	public java.lang.Double getCurrentServerLiveTime()
	{
		return (java.lang.Double) com.pelmeria.Runtime.callJSMethod(this, "getCurrentServerLiveTime", java.lang.Double.class, new Object[0]);
	}

	public com.valsafen.android.api.hesp.HespLatencyConfiguration getLatency()
	{
		return (com.valsafen.android.api.hesp.HespLatencyConfiguration) com.pelmeria.Runtime.callJSMethod(this, "getLatency", com.valsafen.android.api.hesp.HespLatencyConfiguration.class, new Object[0]);
	}

	public org.json.JSONObject getManifest()
	{
		return (org.json.JSONObject) com.pelmeria.Runtime.callJSMethod(this, "getManifest", org.json.JSONObject.class, new Object[0]);
	}

	public org.json.JSONObject getMetrics()
	{
		return (org.json.JSONObject) com.pelmeria.Runtime.callJSMethod(this, "getMetrics", org.json.JSONObject.class, new Object[0]);
	}

	public void removeEventListener(com.valsafen.android.api.hesp.HespApi.EventListener eventListener)
	{
		Object[] args = new Object[] { eventListener };
		com.pelmeria.Runtime.callJSMethod(this, "removeEventListener", void.class, args);
	}

	public void setLatency(com.valsafen.android.api.hesp.HespLatencyConfiguration latencyConfiguration)
	{
		Object[] args = new Object[] { latencyConfiguration };
		com.pelmeria.Runtime.callJSMethod(this, "setLatency", void.class, args);
	}
}
