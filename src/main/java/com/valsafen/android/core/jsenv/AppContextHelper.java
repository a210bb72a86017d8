package com.valsafen.android.core.jsenv;

import android.app.Application;

import com.valsafen.android.core.player.env.SessionStorage;

/**
 * The application-wide environment of the player core: the application and the session storage.
 * Created once by the player's global set-up.
 */
public class AppContextHelper {

    private static AppContextHelper instance;

    private final Application application;
    private final SessionStorage sessionStorage = new SessionStorage();

    private AppContextHelper(Application application) {
        this.application = application;
    }

    public static synchronized AppContextHelper createInstance(Application application) {
        instance = new AppContextHelper(application);
        return instance;
    }

    public static synchronized AppContextHelper getSingleTon() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public SessionStorage getSessionStorage() {
        return sessionStorage;
    }
}
