package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.MediaFile;
import com.valsafen.android.internal.util.jsonwrapper.impl.JsonArrayWrapper;
import com.valsafen.android.internal.util.jsonwrapper.impl.JsonObjectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory for MediaFileImpl classes.
 */
class MediaFileFactory {

    /**
     * Construct a list of mediaFiles based on the provided JSON array.
     *
     * @param mediaFiles the mediaFiles in JSON format
     * @return a list of mediaFiles
     */
    public static List<MediaFile> createMediaFiles(JsonArrayWrapper mediaFiles) {
        // Builds one MediaFileImpl per array element, in array order. An empty array yields an
        // empty list.
        List<MediaFile> objectifiedMediaFiles = new ArrayList<>();
        for (int i = 0; i < mediaFiles.length(); i++) {
            JsonObjectWrapper mediaFile = new JsonObjectWrapper(mediaFiles.getJSONObject(i));
            // Height comes before width, matching the MediaFileImpl constructor. Swapping them
            // would silently transpose the dimensions.
            objectifiedMediaFiles.add(new MediaFileImpl(
                mediaFile.getString("delivery"),
                mediaFile.getString("resourceURI"),
                mediaFile.getString("type"),
                mediaFile.getInt("height"),
                mediaFile.getInt("width")
            ));
        }
        return objectifiedMediaFiles;
    }

}
