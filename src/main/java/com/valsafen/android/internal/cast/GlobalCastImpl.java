package com.valsafen.android.internal.cast;

import com.valsafen.android.api.cast.GlobalCast;
import com.valsafen.android.api.cast.chromecast.GlobalChromecast;
import com.valsafen.android.internal.cast.chromecast.GlobalChromecastImpl;

/**
 * {@link GlobalCast} implementation.
 */
public class GlobalCastImpl implements GlobalCast {

  private static GlobalCastImpl singleton;

  /**
   * Default private constructor.
   * Since this is a singleton, please use getInstance() to build the first (and only) GlobalCastImpl instance.
   */
  private GlobalCastImpl() {
    // private constructor, this is a singleton
  }


  /**
   * Gets the singleton {@link GlobalCast} instance, creating it on first use.
   *
   * @return The current global cast instance
   */
  public static GlobalCastImpl getInstance() {
    // Created on the first call and returned by every later call. The instance holds no state and
    // delegates getChromeCast to the GlobalChromecastImpl singleton.
    if (singleton == null) {
      singleton = new GlobalCastImpl();
    }
    return singleton;
  }

  /**
   * @return The global chromecast class
   */
  @Override
  public GlobalChromecast getChromeCast() {
    return GlobalChromecastImpl.getInstance();
  }

}
