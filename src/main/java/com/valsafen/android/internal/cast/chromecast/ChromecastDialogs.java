/*
 * Picks the media-route dialog for a Cast session: a controller dialog when the router's selected
 * route is a non-default route matching the selector, otherwise a chooser dialog filtered by that
 * same selector.
 */
package com.valsafen.android.internal.cast.chromecast;

import android.app.Dialog;
import android.content.Context;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

public class ChromecastDialogs {

  /**
   * The device's own default route never counts as connected, even when it matches the selector,
   * so it leads to the chooser.
   */
  private static boolean matchesNonDefaultRoute(MediaRouteSelector routeSelector, MediaRouter.RouteInfo selectedRoute) {
    return !selectedRoute.isDefault() && selectedRoute.matchesSelector(routeSelector);
  }

  public static Dialog createDialog(MediaRouter router, MediaRouteSelector selector, Context context) {
    Dialog dialog;
    MediaRouter.RouteInfo connectedRoute = router.getSelectedRoute();
    if (matchesNonDefaultRoute(selector, connectedRoute)) {
      dialog = new MediaRouteControllerDialog(context);
    } else {
      MediaRouteChooserDialog mrDialog = new MediaRouteChooserDialog(context);
      dialog = mrDialog;
      mrDialog.setRouteSelector(selector);
    }
    return dialog;
  }
}
