package com.valsafen.android.api.tellezo;

/**
 * HTTP methods of a content protection request.
 */
public enum RequestMethod {
    GET, HEAD, POST, PUT, DELETE, OPTIONS, PATCH
}
