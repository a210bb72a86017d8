/*
 * Gives Java access to a video quality held by its JavaScript implementation in the annotated
 * bundle, including its dimensions, frame rate, bandwidth, codecs and identifiers. Every getter
 * forwards a same-named call, with no arguments and its expected return class, to
 * Runtime.callJSMethod and casts the reply. setEventsListener forwards its listener as the single
 * argument.
 */
package com.valsafen.android.core.sbggen.player.track;

import com.pelmeria.JavaScriptImplementation;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
/* It is implemented in Java by calling directly to JS.
 */
public class VideoQualityBridge extends java.lang.Object implements com.pelmeria.NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.VideoQualityBridge
{
	public VideoQualityBridge()
	{
		super();

		// Ties this instance to the runtime before any method can forward a call through it.
		com.pelmeria.Runtime.initInstance(this);
	}

	public boolean equals__super(java.lang.Object other)
	{
		// Identity equality from Object, so only the same bridge instance compares equal.
		return super.equals(other);
	}

	public int hashCode__super()
	{
		return super.hashCode();
	}

	public boolean getAvailable()
	{
		Object[] param_args = new Object[0];
		return (boolean) com.pelmeria.Runtime.callJSMethod(this, "getAvailable", boolean.class, param_args);
	}

	public int getAverageBandwidth()
	{
		Object[] param_args = new Object[0];
		return (int) com.pelmeria.Runtime.callJSMethod(this, "getAverageBandwidth", int.class, param_args);
	}

	public int getBandwidth()
	{
		Object[] param_args = new Object[0];
		return (int) com.pelmeria.Runtime.callJSMethod(this, "getBandwidth", int.class, param_args);
	}

	public double getFrameRate()
	{
		Object[] param_args = new Object[0];
		// The reply is unboxed to double, so a null result would throw NullPointerException.
		return (double) com.pelmeria.Runtime.callJSMethod(this, "getFrameRate", double.class, param_args);
	}

	public int getHeight()
	{
		Object[] param_args = new Object[0];
		return (int) com.pelmeria.Runtime.callJSMethod(this, "getHeight", int.class, param_args);
	}

	public int getUid()
	{
		Object[] param_args = new Object[0];
		return (int) com.pelmeria.Runtime.callJSMethod(this, "getUid", int.class, param_args);
	}

	public int getWidth()
	{
		Object[] param_args = new Object[0];
		return (int) com.pelmeria.Runtime.callJSMethod(this, "getWidth", int.class, param_args);
	}

	public java.lang.String getCodecs()
	{
		// String results are cast without unboxing and may come back as null.
		return (java.lang.String) com.pelmeria.Runtime.callJSMethod(this, "getCodecs", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getId()
	{
		return (java.lang.String) com.pelmeria.Runtime.callJSMethod(this, "getId", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getLabel()
	{
		return (java.lang.String) com.pelmeria.Runtime.callJSMethod(this, "getLabel", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getName()
	{
		return (java.lang.String) com.pelmeria.Runtime.callJSMethod(this, "getName", java.lang.String.class, new Object[0]);
	}

	public void setEventsListener(com.valsafen.android.core.player.track.QualityBridge.EventsListener eventsListener)
	{
		Object[] args = new Object[] { eventsListener };
		// The listener is passed along as is, and the Java side keeps no reference to it.
		com.pelmeria.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
	}
}
