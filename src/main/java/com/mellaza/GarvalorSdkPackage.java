/*
 * React Native asks the package for its modules. Each call returns a fresh list holding one new
 * GarvalorSdkModule bound to the given context. The package supplies no view managers.
 */
package com.mellaza;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Supplies the GarvalorSdk native module to React Native.
 */
public class GarvalorSdkPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new GarvalorSdkModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An immutable empty list, meaning no native views are exposed to JavaScript.
        return Collections.emptyList();
    }
}
