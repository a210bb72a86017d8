/*
 * Reads a text track cue's timing, content, identifiers and track type from its JavaScript
 * implementation in the annotated bundle. Each getter forwards a same-named, argument-free call
 * and the return class it expects to Runtime.callJSMethod. setEventsListener forwards its listener
 * unchanged.
 */
package com.valsafen.android.core.sbggen.player.track.texttrack;

import com.pelmeria.JavaScriptImplementation;

@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
/* It is implemented in Java by calling directly to JS.
 */
public class TextTrackCueBridge extends java.lang.Object implements com.pelmeria.NativeScriptHashCodeProvider, com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge
{
	public TextTrackCueBridge()
	{
		super();

		// Registers the instance with the runtime once, since every forwarded call relies on this
		// same instance.
		com.pelmeria.Runtime.initInstance(this);
	}

	public boolean equals__super(java.lang.Object other)
	{
		return super.equals(other);
	}

	public int hashCode__super()
	{
		return super.hashCode();
	}

	public double getEndTime()
	{
		Object[] param_args = new Object[0];
		return (double) com.pelmeria.Runtime.callJSMethod(this, "getEndTime", double.class, param_args);
	}

	public double getStartTime()
	{
		Object[] param_args = new Object[0];
		return (double) com.pelmeria.Runtime.callJSMethod(this, "getStartTime", double.class, param_args);
	}

	public long getUid()
	{
		Object[] param_args = new Object[0];
		// Unlike the quality bridges, the uid here is requested and unboxed as a long, so a null
		// result throws NullPointerException.
		return (long) com.pelmeria.Runtime.callJSMethod(this, "getUid", long.class, param_args);
	}

	public java.lang.String getContent()
	{
		// String results are cast, not unboxed, so a null passes through.
		return (java.lang.String) com.pelmeria.Runtime.callJSMethod(this, "getContent", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getId()
	{
		return (java.lang.String) com.pelmeria.Runtime.callJSMethod(this, "getId", java.lang.String.class, new Object[0]);
	}

	public java.lang.String getTrackType()
	{
		return (java.lang.String) com.pelmeria.Runtime.callJSMethod(this, "getTrackType", java.lang.String.class, new Object[0]);
	}

	public void setEventsListener(com.valsafen.android.core.player.track.texttrack.TextTrackCueBridge.EventsListener eventsListener)
	{
		Object[] args = new Object[] { eventsListener };
		com.pelmeria.Runtime.callJSMethod(this, "setEventsListener", void.class, args);
	}
}
