/*
 * Implements CoreContentPlayer by forwarding every call to a JavaScript object from
 * player.bundle.js through com.pelmeria.Runtime. Each method packs its arguments, boxed where
 * primitive, into an Object array and passes it to callJSMethod with its own name and the expected
 * return type, then casts the result. No player state is held on the Java side, since the class
 * has no fields. Overloads that differ only in callback type send the same method name, so only
 * the argument object tells them apart.
 */
package com.valsafen.android.core.sbggen.player;

import android.view.Surface;
import android.view.View;

import com.valsafen.android.api.ValsaFenConfig;
import com.valsafen.android.api.abr.Abr;
import com.valsafen.android.api.hesp.HespApi;
import com.valsafen.android.api.player.AspectRatio;
import com.valsafen.android.api.player.DoneCallback;
import com.valsafen.android.api.player.PreloadType;
import com.valsafen.android.api.player.ReadyState;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.timerange.TimeRanges;
import com.valsafen.android.core.player.Callback;
import com.valsafen.android.core.player.CoreContentPlayer;
import com.valsafen.android.core.player.abr.AbrControllerBridge;
import com.valsafen.android.core.player.configuration.PlayerConfiguration;
import com.valsafen.android.core.player.track.MediaPlayerContainer;
import com.valsafen.android.core.player.track.MediaTrackListBridge;
import com.valsafen.android.core.player.track.texttrack.TextTrackListBridge;
import com.pelmeria.JavaScriptImplementation;
import com.pelmeria.NativeScriptHashCodeProvider;

import java.util.Date;

/**
 * Generated Java wrapper of CoreContentPlayer.
 */
@JavaScriptImplementation(javaScriptFile = "./player.bundle.js")
public class CoreContentPlayerBridge implements NativeScriptHashCodeProvider, CoreContentPlayer {
	/**
	 * Passes the new instance to Runtime.initInstance before any forwarded call can use it, since
	 * every callJSMethod names this same instance as its target.
	 */
	public CoreContentPlayerBridge() {
		com.pelmeria.Runtime.initInstance(this);
	}

	/**
	 * Gives the runtime Object's identity equality, as this class does not override equals; true
	 * only for the very same instance.
	 */
	@Override
	public boolean equals__super(Object value) {
		return super.equals(value);
	}

	/**
	 * Object's identity hash, consistent with equals__super.
	 */
	@Override
	public int hashCode__super() {
		return super.hashCode();
	}

	/**
	 * The cast to double unboxes the returned Object, so a null result throws NullPointerException
	 * instead of reading as 0.
	 */
	@Override
	public double getCurrentTime() {
		Object[] params0 = new Object[0];
		return (double) com.pelmeria.Runtime.callJSMethod(this, "getCurrentTime", Double.TYPE, params0);
	}

	@Override
	public double getDuration() {
		Object[] params0 = new Object[0];
		return (double) com.pelmeria.Runtime.callJSMethod(this, "getDuration", Double.TYPE, params0);
	}

	@Override
	public double getPlaybackRate() {
		Object[] params0 = new Object[0];
		return (double) com.pelmeria.Runtime.callJSMethod(this, "getPlaybackRate", Double.TYPE, params0);
	}

	/**
	 * Numeric counterpart of getReadyState; each is fetched separately under its own JavaScript
	 * method name.
	 */
	@Override
	public int getReadyStateNum() {
		Object[] params0 = new Object[0];
		return (int) com.pelmeria.Runtime.callJSMethod(this, "getReadyStateNum", Integer.TYPE, params0);
	}

	@Override
	public int getVideoHeight() {
		Object[] params0 = new Object[0];
		return (int) com.pelmeria.Runtime.callJSMethod(this, "getVideoHeight", Integer.TYPE, params0);
	}

	@Override
	public int getVideoWidth() {
		Object[] params0 = new Object[0];
		return (int) com.pelmeria.Runtime.callJSMethod(this, "getVideoWidth", Integer.TYPE, params0);
	}

	@Override
	public double getVolume() {
		Object[] params0 = new Object[0];
		return (double) com.pelmeria.Runtime.callJSMethod(this, "getVolume", Double.TYPE, params0);
	}

	/**
	 * Same unboxing as the numeric getters: a null from the runtime throws rather than reading as
	 * false.
	 */
	@Override
	public boolean isEnded() {
		Object[] params0 = new Object[0];
		return (boolean) com.pelmeria.Runtime.callJSMethod(this, "isEnded", Boolean.TYPE, params0);
	}

	@Override
	public boolean isMuted() {
		Object[] params0 = new Object[0];
		return (boolean) com.pelmeria.Runtime.callJSMethod(this, "isMuted", Boolean.TYPE, params0);
	}

	@Override
	public boolean isPaused() {
		Object[] params0 = new Object[0];
		return (boolean) com.pelmeria.Runtime.callJSMethod(this, "isPaused", Boolean.TYPE, params0);
	}

	@Override
	public boolean isSeeking() {
		Object[] params0 = new Object[0];
		return (boolean) com.pelmeria.Runtime.callJSMethod(this, "isSeeking", Boolean.TYPE, params0);
	}

	/**
	 * Void.TYPE tells the runtime no result is expected, and the value callJSMethod returns is
	 * discarded.
	 */
	@Override
	public void pause() {
		Object[] params0 = new Object[0];
		com.pelmeria.Runtime.callJSMethod(this, "pause", Void.TYPE, params0);
	}

	/**
	 * The long is boxed into the array; setCurrentProgramDateTime sends a Date under a separate
	 * method name instead.
	 */
	@Override
	public void setCurrentProgramDateTimeEpoch(long value) {
		Object[] params0 = new Object[1];
		params0[0] = value;
		com.pelmeria.Runtime.callJSMethod(this, "setCurrentProgramDateTimeEpoch", Void.TYPE, params0);
	}

	/**
	 * The double is autoboxed into the single array slot.
	 */
	@Override
	public void setCurrentTime(double value) {
		Object[] params0 = new Object[1];
		params0[0] = value;
		com.pelmeria.Runtime.callJSMethod(this, "setCurrentTime", Void.TYPE, params0);
	}

	@Override
	public void setMuted(boolean value) {
		Object[] params0 = new Object[1];
		params0[0] = value;
		com.pelmeria.Runtime.callJSMethod(this, "setMuted", Void.TYPE, params0);
	}

	@Override
	public void setPlaybackRate(double value) {
		Object[] params0 = new Object[1];
		params0[0] = value;
		com.pelmeria.Runtime.callJSMethod(this, "setPlaybackRate", Void.TYPE, params0);
	}

	@Override
	public void setVolume(double value) {
		Object[] params0 = new Object[1];
		params0[0] = value;
		com.pelmeria.Runtime.callJSMethod(this, "setVolume", Void.TYPE, params0);
	}

	/**
	 * Callback overload; destroy(DoneCallback) further down sends the same name "destroy", so the
	 * callback object passed is the only difference between the two.
	 */
	@Override
	public void destroy(Callback param0)  {
		Object[] params0 = new Object[1];
		params0[0] = param0;
		com.pelmeria.Runtime.callJSMethod(this, "destroy", Void.TYPE, params0);
	}

	/**
	 * Reference results are cast rather than unboxed, so a null from the runtime is returned as
	 * null.
	 */
	@Override
	public Abr getAbr()  {
		Object[] params0 = new Object[0];
		return (Abr) com.pelmeria.Runtime.callJSMethod(this, "getAbr", Abr.class, params0);
	}
	@Override
	public AbrControllerBridge getAbrControllerBridge()  {
		Object[] params0 = new Object[0];
		return (AbrControllerBridge) com.pelmeria.Runtime.callJSMethod(this, "getAbrControllerBridge", AbrControllerBridge.class, params0);
	}

	@Override
	public MediaTrackListBridge getAudioTrackListBridge()  {
		Object[] params0 = new Object[0];
		return (MediaTrackListBridge) com.pelmeria.Runtime.callJSMethod(this, "getAudioTrackListBridge", MediaTrackListBridge.class, params0);
	}

	@Override
	public TimeRanges getBuffered()  {
		Object[] params0 = new Object[0];
		return (TimeRanges) com.pelmeria.Runtime.callJSMethod(this, "getBuffered", TimeRanges.class, params0);
	}

	/**
	 * Fully qualified because the imported TimeRanges names the api type that getBuffered returns;
	 * this method returns the core player type.
	 */
	@Override
	public com.valsafen.android.core.player.TimeRanges getBufferedBridge()  {
		Object[] params0 = new Object[0];
		return (com.valsafen.android.core.player.TimeRanges) com.pelmeria.Runtime.callJSMethod(this, "getBufferedBridge", com.valsafen.android.core.player.TimeRanges.class, params0);
	}

	@Override
	public View getContentView()  {
		Object[] params0 = new Object[0];
		return (View) com.pelmeria.Runtime.callJSMethod(this, "getContentView", View.class, params0);
	}

	@Override
	public Date getCurrentProgramDateTime()  {
		Object[] params0 = new Object[0];
		return (Date) com.pelmeria.Runtime.callJSMethod(this, "getCurrentProgramDateTime", Date.class, params0);
	}

	/**
	 * Returns a boxed Long, so unlike the primitive getters a missing epoch comes back as null
	 * rather than throwing.
	 */
	@Override
	public Long getCurrentProgramDateTimeEpoch()  {
		Object[] params0 = new Object[0];
		return (Long) com.pelmeria.Runtime.callJSMethod(this, "getCurrentProgramDateTimeEpoch", Long.class, params0);
	}

	@Override
	public String getError()  {
		Object[] params0 = new Object[0];
		return (String) com.pelmeria.Runtime.callJSMethod(this, "getError", String.class, params0);
	}

	@Override
	public HespApi getHespApi()  {
		Object[] params0 = new Object[0];
		return (HespApi) com.pelmeria.Runtime.callJSMethod(this, "getHespApi", HespApi.class, params0);
	}

	@Override
	public TimeRanges getPlayed()  {
		Object[] params0 = new Object[0];
		return (TimeRanges) com.pelmeria.Runtime.callJSMethod(this, "getPlayed", TimeRanges.class, params0);
	}

	@Override
	public com.valsafen.android.core.player.TimeRanges getPlayedBridge()  {
		Object[] params0 = new Object[0];
		return (com.valsafen.android.core.player.TimeRanges) com.pelmeria.Runtime.callJSMethod(this, "getPlayedBridge", com.valsafen.android.core.player.TimeRanges.class, params0);
	}

	/**
	 * Enum form of the preload setting; getPreloadString fetches the text form through its own
	 * method name.
	 */
	@Override
	public PreloadType getPreload()  {
		Object[] params0 = new Object[0];
		return (PreloadType) com.pelmeria.Runtime.callJSMethod(this, "getPreload", PreloadType.class, params0);
	}

	@Override
	public String getPreloadString()  {
		Object[] params0 = new Object[0];
		return (String) com.pelmeria.Runtime.callJSMethod(this, "getPreloadString", String.class, params0);
	}

	@Override
	public ReadyState getReadyState()  {
		Object[] params0 = new Object[0];
		return (ReadyState) com.pelmeria.Runtime.callJSMethod(this, "getReadyState", ReadyState.class, params0);
	}

	@Override
	public TimeRanges getSeekable()  {
		Object[] params0 = new Object[0];
		return (TimeRanges) com.pelmeria.Runtime.callJSMethod(this, "getSeekable", TimeRanges.class, params0);
	}

	@Override
	public com.valsafen.android.core.player.TimeRanges getSeekableBridge()  {
		Object[] params0 = new Object[0];
		return (com.valsafen.android.core.player.TimeRanges) com.pelmeria.Runtime.callJSMethod(this, "getSeekableBridge", com.valsafen.android.core.player.TimeRanges.class, params0);
	}

	/**
	 * Text tracks come back as their own list type, while audio and video share
	 * MediaTrackListBridge.
	 */
	@Override
	public TextTrackListBridge getTextTrackListBridge()  {
		Object[] params0 = new Object[0];
		return (TextTrackListBridge) com.pelmeria.Runtime.callJSMethod(this, "getTextTrackListBridge", TextTrackListBridge.class, params0);
	}

	@Override
	public MediaTrackListBridge getVideoTrackListBridge()  {
		Object[] params0 = new Object[0];
		return (MediaTrackListBridge) com.pelmeria.Runtime.callJSMethod(this, "getVideoTrackListBridge", MediaTrackListBridge.class, params0);
	}

	/**
	 * Callback overload of play; play(DoneCallback) sends the same name "play".
	 */
	@Override
	public void play(Callback param0)  {
		Object[] params0 = new Object[1];
		params0[0] = param0;
		com.pelmeria.Runtime.callJSMethod(this, "play", Void.TYPE, params0);
	}

	/**
	 * Callback overload of reset; reset(DoneCallback) sends the same name "reset".
	 */
	@Override
	public void reset(Callback param0)  {
		Object[] params0 = new Object[1];
		params0[0] = param0;
		com.pelmeria.Runtime.callJSMethod(this, "reset", Void.TYPE, params0);
	}

	@Override
	public void setAspectRatio(AspectRatio value)  {
		Object[] params0 = new Object[1];
		params0[0] = value;
		com.pelmeria.Runtime.callJSMethod(this, "setAspectRatio", Void.TYPE, params0);
	}

	/**
	 * Sends the Date object as is; the epoch setter above carries the same moment as a long under
	 * another name.
	 */
	@Override
	public void setCurrentProgramDateTime(Date value)  {
		Object[] params0 = new Object[1];
		params0[0] = value;
		com.pelmeria.Runtime.callJSMethod(this, "setCurrentProgramDateTime", Void.TYPE, params0);
	}

	/**
	 * The listener is passed straight through and not kept on the Java side.
	 */
	@Override
	public void setEventsListener(CoreContentPlayer.EventsListener param0)  {
		Object[] params0 = new Object[1];
		params0[0] = param0;
		com.pelmeria.Runtime.callJSMethod(this, "setEventsListener", Void.TYPE, params0);
	}

	@Override
	public void setPreload(PreloadType value)  {
		Object[] params0 = new Object[1];
		params0[0] = value;
		com.pelmeria.Runtime.callJSMethod(this, "setPreload", Void.TYPE, params0);
	}

	@Override
	public void setPreloadString(String value)  {
		Object[] params0 = new Object[1];
		params0[0] = value;
		com.pelmeria.Runtime.callJSMethod(this, "setPreloadString", Void.TYPE, params0);
	}

	/**
	 * The Surface is handed over in a one-slot array like every other single-argument call.
	 */
	@Override
	public void setSurface(Surface param0)  {
		Object[] params0 = new Object[1];
		params0[0] = param0;
		com.pelmeria.Runtime.callJSMethod(this, "setSurface", Void.TYPE, params0);
	}

	/**
	 * Configuration goes in slot 0 and the container in slot 1; their positions are the only link
	 * to the JavaScript method's parameters.
	 */
	@Override
	public void initJs(PlayerConfiguration param0, MediaPlayerContainer param1)  {
		Object[] params0 = new Object[2];
		params0[0] = param0;
		params0[1] = param1;
		com.pelmeria.Runtime.callJSMethod(this, "initJs", Void.TYPE, params0);
	}

	/**
	 * String overload; the overload taking SourceDescription and ValsaFenConfig calls the same
	 * "setSource".
	 */
	@Override
	public void setSource(String param0, String param1, Callback param2)  {
		Object[] params0 = new Object[3];
		params0[0] = param0;
		params0[1] = param1;
		params0[2] = param2;
		com.pelmeria.Runtime.callJSMethod(this, "setSource", Void.TYPE, params0);
	}

	/**
	 * DoneCallback overload of destroy, sharing its JavaScript name with the Callback form above.
	 */
	@Override
	public void destroy(DoneCallback param0)  {
		Object[] params0 = new Object[1];
		params0[0] = param0;
		com.pelmeria.Runtime.callJSMethod(this, "destroy", Void.TYPE, params0);
	}

	/**
	 * DoneCallback overload of play, sharing its JavaScript name with the Callback form.
	 */
	@Override
	public void play(DoneCallback param0)  {
		Object[] params0 = new Object[1];
		params0[0] = param0;
		com.pelmeria.Runtime.callJSMethod(this, "play", Void.TYPE, params0);
	}

	/**
	 * DoneCallback overload of reset, sharing its JavaScript name with the Callback form.
	 */
	@Override
	public void reset(DoneCallback param0)  {
		Object[] params0 = new Object[1];
		params0[0] = param0;
		com.pelmeria.Runtime.callJSMethod(this, "reset", Void.TYPE, params0);
	}

	/**
	 * Puts the SourceDescription and the config object in the two slots where the String overload
	 * puts its two strings.
	 */
	@Override
	public void setSource(SourceDescription param0, ValsaFenConfig param1, DoneCallback param2)  {
		Object[] params0 = new Object[3];
		params0[0] = param0;
		params0[1] = param1;
		params0[2] = param2;
		com.pelmeria.Runtime.callJSMethod(this, "setSource", Void.TYPE, params0);
	}
}
