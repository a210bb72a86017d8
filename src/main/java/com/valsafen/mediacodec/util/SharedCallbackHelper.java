/*
 * Keeps one process-wide callback helper. Until setSingleton is called, getSharedListenerHelper
 * returns a new no-op helper each time, so callbacks are dropped. After that it returns a wrapper
 * that posts each callback to a Handler, where the wrapped helper runs.
 */
package com.valsafen.mediacodec.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.nio.ByteBuffer;

public class SharedCallbackHelper {
  private static AsyncListenerCallbackHelper sharedListenerHelper = null;

  public static ListenerCallbackHelper getSharedListenerHelper() {
    return (sharedListenerHelper == null) ? new DummyListenerHelper() : sharedListenerHelper;
  }

  /**
   * Calling this again replaces the shared wrapper with a new one around the given helper.
   */
  public static void setSingleton(ListenerCallbackHelper helper) {
    sharedListenerHelper = new AsyncListenerCallbackHelper(helper);
    sharedListenerHelper.start();
  }

  private static class DummyListenerHelper implements ListenerCallbackHelper {
    @Override
    public void callback(int id, String message) {}

    @Override
    public void callbackWithData(
        int id, String message, double duration, String mediaTypes, ByteBuffer buffer) {}
  }

  private static class AsyncListenerCallbackHelper extends HandlerThread
      implements ListenerCallbackHelper {
    private final ListenerCallbackHelper listenerCallbackHelper;
    private final Handler handler;

    public AsyncListenerCallbackHelper(ListenerCallbackHelper listenerCallbackHelper) {
      super("AsyncListenerCallbackHelper");
      this.listenerCallbackHelper = listenerCallbackHelper;
      // Looper.myLooper() is the looper of the thread running this constructor, so setSingleton
      // must be called on a thread that has a Looper, and posted callbacks run on that thread's
      // queue.
      this.handler = new Handler(Looper.myLooper());
    }

    @Override
    public void callback(final int id, final String message) {
      handler.post(
          new Runnable() {
            @Override
            public void run() {
              listenerCallbackHelper.callback(id, message);
            }
          });
    }

    @Override
    public void callbackWithData(
        final int id,
        final String url,
        final double duration,
        final String mediaTypes,
        final ByteBuffer payload) {
      // The same ByteBuffer object, not a copy, reaches the wrapped helper when the posted run
      // executes.
      handler.post(
          new Runnable() {
            @Override
            public void run() {
              listenerCallbackHelper.callbackWithData(id, url, duration, mediaTypes, payload);
            }
          });
    }
  }
}
