/*
 * Wraps a ValsaFenView so callers can reach its context, settings, player and managers while
 * guarding against use after destruction. Once onDestroy drops the view reference, most accessors
 * throw ViewDetachedException, while isShown and getGlobalVisibleRect report false instead. Each
 * wrapper also gets a sequential id and may carry an orientation handler, which onDestroy notifies
 * once.
 */
package com.valsafen.android.internal;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;

import com.valsafen.android.api.ValsaFenSettings;
import com.valsafen.android.api.ValsaFenView;
import com.valsafen.android.api.cast.Cast;
import com.valsafen.android.api.pip.PiPManager;
import com.valsafen.android.api.player.Player;
import com.valsafen.android.internal.fullscreen.FullScreenManagerImpl;
import com.valsafen.android.internal.fullscreen.FullScreenCouplingListener;

public class ViewWrapper {
	/**
	 * Shared counter for ids: the first wrapper gets 0, the next 1, and so on.
	 */
	private static int viewCount = 0;
	private ValsaFenView tpv;

	private int id;
	private FullScreenCouplingListener orientationHandler;

	public ViewWrapper(ValsaFenView tpv) {
		this.id = viewCount++;
		this.tpv = tpv;
	}

	public int getTHEOid() {
		return this.id;
	}


	public Context getContext() throws ViewDetachedException {
		if (tpv == null) {
			throw new ViewDetachedException();
		}
		return tpv.getContext();
	}

	public Resources getResources() throws ViewDetachedException {
		if (tpv == null) {
			throw new ViewDetachedException();
		}
		return tpv.getResources();
	}

	public ValsaFenSettings getSettings() throws ViewDetachedException {
		if (tpv == null) {
			throw new ViewDetachedException();
		}
		return tpv.getSettings();
	}

	public Cast getCast() throws ViewDetachedException {
		if (tpv == null) {
			throw new ViewDetachedException();
		}
		return tpv.getCast();
	}

	public ValsaFenView getInternalView() throws ViewDetachedException {
		if (tpv == null) {
			throw new ViewDetachedException();
		}
		return tpv;
	}

	/**
	 * Declares ViewDetachedException but returns false when detached instead of throwing.
	 */
	public boolean isShown() throws ViewDetachedException {
		if (tpv == null) {
			return false;
		}
		return tpv.isShown();
	}

	public FullScreenManagerImpl getFullScreenManager() throws ViewDetachedException {
		if (tpv == null) {
			throw new ViewDetachedException();
		}
		// The manager is cast to FullScreenManagerImpl, so any other implementation causes a
		// ClassCastException.
		return (FullScreenManagerImpl) tpv.getFullScreenManager();
	}

	public Player getPlayer() throws  ViewDetachedException {
		if (tpv == null) {
			throw new ViewDetachedException();
		}
		return tpv.getPlayer();
	}

	public PiPManager getPiPManager() throws ViewDetachedException {
		if (tpv == null) {
			throw new ViewDetachedException();
		}
		return tpv.getPiPManager();
	}

	public boolean getGlobalVisibleRect(Rect rect) {
		if (tpv == null) {
			// A detached view has no visible rect
			return false;
		}
		return tpv.getGlobalVisibleRect(rect);
	}

	public void onDestroy() {
		if (tpv == null) {
			// Already destroyed, so ignore.
			return;
		}
		// Clearing the reference first makes repeated calls return early above, so the handler's
		// onDestroy runs at most once. The handler itself stays set and can still be retrieved.
		tpv = null;
		if (orientationHandler != null) {
			orientationHandler.onDestroy();
		}
	}

	public void setOrientationHandler(FullScreenCouplingListener orientationHandler) {
		this.orientationHandler = orientationHandler;
	}

	public FullScreenCouplingListener getOrientationHandler() {
		return orientationHandler;
	}
}
