/*
 * Connects the React view type named ReactNativeBridgeTheo to ReactNativeBridgeTheoView. It
 * creates one view per instance and routes the channel and polygon props, plus the unmountTheo
 * command, to the view's methods.
 */
package com.ralrizo;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

public class ReactNativeBridgeTheoManager extends SimpleViewManager<ReactNativeBridgeTheoView> {
    public static final String REACT_CLASS = "ReactNativeBridgeTheo";

    @Override
    protected ReactNativeBridgeTheoView createViewInstance(ThemedReactContext reactContext) {
        return new ReactNativeBridgeTheoView(reactContext);
    }

    @ReactProp(name = "channel")
    public void setChannel(ReactNativeBridgeTheoView view, String channel) {
        view.setChannel(channel);
    }

    @ReactProp(name = "polygon")
    public void setPolygon(ReactNativeBridgeTheoView view, ReadableArray polygons) {
        // The polygon prop goes to compareLatLong, which stores it and may start location
        // tracking.
        view.compareLatLong(polygons);
    }



    @Override
    public void receiveCommand(ReactNativeBridgeTheoView root, String commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        // The base handler runs first; only unmountTheo is acted on here, and any other command id
        // is ignored.
        switch (commandId) {
            case "unmountTheo":
                root.unmountTheo();
                break;
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
