package com.valsafen.android.internal.cast.chromecast;

import com.valsafen.android.api.cast.chromecast.CastError;
import com.valsafen.android.api.cast.chromecast.ChromecastConnectionCallback;
import com.valsafen.android.api.cast.chromecast.PlayerCastState;
import com.valsafen.android.internal.BaseIntegration;

/**
 * The integration for cast.
 */
public interface CastIntegration extends BaseIntegration {

	/**
	 * Starts casting.
	 */
	void start();

	/**
	 * Stops casting.
	 */
	void stop();

	/**
	 * Exit/end the current Cast session.
	 */
	void exit();

	/**
	 * Join the current Cast session.
	 */
	void join();

	/**
	 * Leave the current Cast session.
	 */
	void leave();

	/**
	 * @return The state of the Cast.
	 */
	PlayerCastState getState();

	/**
	 * @return The name of the device that currently casts.
	 */
	String getReceiverName();

	/**
	 * @return {@code true} if currently casting, {@code false} otherwise.
	 */
	boolean isCasting();

	/**
	 * @return The error if one occurred, {@code null} otherwise.
	 */
	CastError getError();

	/**
	 * Receives the callback given to Chromecast.setConnectionCallback; ChromecastImpl forwards it
	 * here without wrapping.
	 */
	void setConnectionCallback(ChromecastConnectionCallback cb);

}
