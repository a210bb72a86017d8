/*
 * Supplies a new ReactNativeBridgeTheoManager as the only view manager each time view managers are
 * requested, and supplies no native modules.
 */
package com.ralrizo;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactNativeBridgeTheoPackage  implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new ReactNativeBridgeTheoManager());
        return viewManagers;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // An empty list, so this package adds no modules.
        return Collections.emptyList();
    }
}
