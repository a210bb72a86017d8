/*
 * Sends a license request over HTTP on its own thread and passes the response body or an error
 * message to a LicenseCallback. The request bytes are appended to the URL as a signedRequest
 * parameter, and the request is sent with POST. A status outside 2xx, or any exception, is
 * reported as a failure. destroy interrupts the thread and, because it locks the same monitor as
 * the final callback block, suppresses a callback that has not run yet.
 */
package com.valsafen.mediacodec.drm.widevine;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class LicenseRequestThread extends Thread {
    public interface LicenseCallback {
        void onSuccess(byte[] licenseResponseData);
        void onFailure(String errorMessage);
    }

    private final String licenseUrl;
    private final byte[] requestData;
    private final LicenseCallback session;
    /**
     * Refers to this thread until destroy clears it. run checks for null before calling back.
     */
    private Thread worker = this;
    private String errorMessage;

    public LicenseRequestThread(LicenseCallback session, String licenseUrl, byte[] requestData) {
        this.session = session;
        this.licenseUrl = licenseUrl;
        this.requestData = requestData;
    }

    synchronized public void destroy() {
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
    }

    public void run() {
        errorMessage = null;

        // The parameter is joined with '&', so licenseUrl is expected to already carry a query
        // string.
        String requestUrlWithSid = licenseUrl + "&signedRequest=" + new String(requestData);

        byte[] responseBody = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)new URL(requestUrlWithSid).openConnection();
            // The connect timeout is 7 s and the read timeout is 10 s. Exceeding either throws,
            // and the exception is reported through onFailure.
            connection.setConnectTimeout( 7000 );
            connection.setReadTimeout( 10000 );
            connection.setRequestProperty( "User-Agent", "THEO" );
            connection.setInstanceFollowRedirects(true);
            connection.setDoOutput(true);
            connection.setRequestMethod( "POST" );
            connection.connect();

            final int responseCode = connection.getResponseCode();
            connection.getResponseMessage();
            // Any status outside 200..299 fails with the code in the message, e.g. 404 gives
            // "responseCode error: 404".
            if( responseCode < 200 || responseCode > 299 ) {
                errorMessage = "responseCode error: " + responseCode;
                try {
                    connection.disconnect();
                } catch( Exception ignore ) {
                }
            } else {
                InputStream is = connection.getInputStream();
                byte[] buffer = new byte[4096];
                int len;
                ByteArrayOutputStream os = new ByteArrayOutputStream();

                // Copies the body in chunks of up to 4096 bytes until read returns -1 at the end
                // of the stream.
                while( (len=is.read(buffer)) != -1 ) {
                    os.write(buffer, 0, len);
                }
                // Close streams and disconnect
                is.close();
                os.close();
                connection.disconnect();
                responseBody = os.toByteArray();
            }
        }
        catch( Exception e ) {
            // Catches URL, connect and I/O errors alike. responseBody is reset so that the failure
            // branch is taken below.
            errorMessage = "Request exception: " + e;
            try {
                if( connection != null ) {
                    connection.disconnect();
                }
            } catch( Exception ignore ) {
            }
            responseBody = null;
        }

        // The callback runs on this thread at most once per run, either onSuccess or onFailure, and
        // not at all once destroy has been called.
        synchronized (this) {
            if (worker == null) {
                return;
            }
            if (responseBody != null) {
                session.onSuccess(responseBody);
            } else {
                session.onFailure(errorMessage);
            }
        }
    }
}
