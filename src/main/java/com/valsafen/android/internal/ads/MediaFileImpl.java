package com.valsafen.android.internal.ads;

import com.valsafen.android.api.ads.MediaFile;

/**
 * Implementation Class for {@link MediaFile}
 */
public class MediaFileImpl implements MediaFile {

    /**
     * Immutable value holder. Values are stored exactly as given with no validation, so the
     * strings may be null and the dimensions can be any int.
     */
    private final String delivery;
    private final String resourceURI;
    private final String type;
    private final int height;
    private final int width;

    /**
     * Argument order is height then width, the reverse of the usual width-by-height order.
     */
    public MediaFileImpl(String delivery, String resourceURI, String type, int height, int width){
        this.delivery = delivery;
        this.resourceURI = resourceURI;
        this.type = type;
        this.height = height;
        this.width = width;
    }

    /**
     * The delivery mechanism for the given {@link MediaFile}.
     *
     * @return The mechanism for the given {@link MediaFile}.
     */
    @Override
    public String getDelivery() {
        return delivery;
    }

    /**
     * The height attribute for the given {@link MediaFile}.
     *
     * @return The height of the given {@link MediaFile}.
     */
    @Override
    public int getHeight() {
        return height;
    }

    /**
     * The URI of the given {@link MediaFile}
     *
     * @return The URI of the given {@link MediaFile}
     */
    @Override
    public String getResourceURI() {
        return resourceURI;
    }

    /**
     * The type for the given {@link MediaFile}.
     *
     * @return The type
     */
    @Override
    public String getType() {
        return type;
    }

    /**
     * The width attribute for the given {@link MediaFile}.
     *
     * @return The width of the given {@link MediaFile}.
     */
    @Override
    public int getWidth() {
        return width;
    }
}
