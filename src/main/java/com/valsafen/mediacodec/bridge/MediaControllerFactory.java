/*
 * Creates MediaController instances backed by MediaControllerImpl. Each one is held in a static
 * list and stays referenced until destroy removes it.
 */
package com.valsafen.mediacodec.bridge;

import app.media.MediaControllerImpl;

import java.util.ArrayList;
import java.util.List;

public class MediaControllerFactory {
    private static final List<MediaController> controllers = new ArrayList<>();

    public static MediaController create() {
        MediaControllerImpl impl = new MediaControllerImpl();
        controllers.add(impl);
        return impl;
    }

    public static void destroy(MediaController controller) {
        controllers.remove(controller);
    }
}
