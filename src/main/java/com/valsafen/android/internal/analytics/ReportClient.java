/*
 * Sends encoded report strings over HTTP and supplies a session id. The id is kept in the app's
 * session storage: the first call creates a random UUID and saves it, and later calls reuse it.
 * sendReport posts the body as form data and reports success as a boolean.
 */
package com.valsafen.android.internal.analytics;

import com.valsafen.android.core.jsenv.AppContextHelper;
import com.valsafen.android.internal.util.network.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.UUID;

public class ReportClient {

	private static final String SESSION_KEY_STORAGE = "sessionId";

	public String getSessionId() {
		// Reading the stored id first keeps one session id for every report until the storage is
		// cleared.
		String sessionId = AppContextHelper.getSingleTon().getSessionStorage().getProperty(SESSION_KEY_STORAGE);
		if (sessionId == null) {
			sessionId = UUID.randomUUID().toString();
			AppContextHelper.getSingleTon().getSessionStorage().setProperty(SESSION_KEY_STORAGE, sessionId);
		}
		return sessionId;
	}

	public boolean sendReport(String report, String analyticsAPIAddress) {
		try {
			HashMap<String, String> requestProperties = new HashMap<>();
			requestProperties.put("Content-Type", "application/x-www-form-urlencoded");
			requestProperties.put("Accept", "text");
			HttpRequest request = new HttpRequest("POST", new URL(analyticsAPIAddress), requestProperties);
			request.open();
			// The body is the already URL-encoded report, matching the form-urlencoded content
			// type set above.
			request.send(new ByteArrayInputStream(report.getBytes()));
			// receive a response but ignore it
			request.receive(new ByteArrayOutputStream());
			// True only means no IOException was thrown while opening, sending or receiving.
			return true;
		} catch (IOException e) {
			return false;
		}
	}


}
