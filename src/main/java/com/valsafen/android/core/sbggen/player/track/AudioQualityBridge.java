/*
 * Lets Java read an audio quality's properties from its JavaScript implementation in the bundle
 * named by the annotation. Every getter forwards a call of the same name, with no arguments, to
 * Runtime.callJSMethod together with the return class it expects. setEventsListener forwards its
 * listener object as the one argument.
 */
package com.valsafen.android.core.sbggen.player.track;

import com.pelmeria.JavaScriptImplementation;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
/* It is implemented in Java by calling directly to JS.
 */
public class AudioQualityBridge extends java.lang.Object implements com.pelmeria.NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.AudioQualityBridge
{
	public AudioQualityBridge()
	{
		super();

		// Registers this instance with the runtime once, after the Object constructor and before
		// any forwarded call can use it.
		com.pelmeria.Runtime.initInstance(this);
	}

	/**
	 * Object identity comparison that ignores any override.
	 */
	public boolean equals__super(java.lang.Object other)
	{
		return super.equals(other);
	}

	public int hashCode__super()
	{
		return super.hashCode();
	}

	public boolean getAvailable()
	{
		Object[] param_args = new Object[0];
		// Primitive returns like this one are unboxed from the runtime's result, so a null there
		// throws NullPointerException.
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

	public int getUid()
	{
		Object[] param_args = new Object[0];
		return (int) com.pelmeria.Runtime.callJSMethod(this, "getUid", int.class, param_args);
	}

	public java.lang.String getCodecs()
	{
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

	public java.lang.Long getMaxAudioSamplingRate()
	{
		// The return type is a boxed Long, so a null result is returned as is without an
		// exception.
		return (java.lang.Long) com.pelmeria.Runtime.callJSMethod(this, "getMaxAudioSamplingRate", java.lang.Long.class, new Object[0]);
	}

	public java.lang.Long getMinAudioSamplingRate()
	{
		return (java.lang.Long) com.pelmeria.Runtime.callJSMethod(this, "getMinAudioSamplingRate", java.lang.Long.class, new Object[0]);
	}

	public java.lang.String getName()
	{
		return (java.lang.String) com.pelmeria.Runtime.callJSMethod(this, "getName", java.lang.String.class, new Object[0]);
	}

	public void setEventsListener(com.valsafen.android.core.player.track.QualityBridge.EventsListener eventsListener)
	{
		Object[] args = new Object[] { eventsListener };
		// The listener object is handed over unchanged, and no reference to it is kept on the Java
		// side.
		com.pelmeria.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
	}
}
