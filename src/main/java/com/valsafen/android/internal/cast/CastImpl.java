package com.valsafen.android.internal.cast;

import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.internal.cast.chromecast.CastIntegration;
import com.valsafen.android.internal.cast.chromecast.ChromecastImpl;

/**
 * Cast + ValsaFen integration.
 */
public class CastImpl implements Cast {

	/**
	 * Created once per CastImpl and final, so getChromecast always returns this same instance and
	 * listeners added through it stay registered.
	 */
	private final ChromecastImpl chromecast;

	/**
	 * Creates a new {@link CastImpl}.
	 *
	 * @param castIntegration The {@link CastIntegration} of this {@link CastImpl}.
	 */
	public CastImpl(CastIntegration castIntegration) {
		this.chromecast = new ChromecastImpl(castIntegration);
	}

	@Override
	public boolean isCasting() {
		return this.chromecast.isCasting();
	}

	@Override
	public ChromecastImpl getChromecast() {
		return this.chromecast;
	}
}
