/*
 * A lazily created singleton wraps HttpURLConnection for simple requests and JSON POSTs. Each
 * public method validates its input, opens a connection with a 5000 ms connect timeout, checks the
 * status code, reads the body through readStream and disconnects in its finally block. Failures
 * are logged through LemLog and become an empty string, false, or an empty status range, so
 * callers see no exception. The POST methods write the body through writeStream before asking for
 * the status code, because HttpURLConnection sends the request at that point and refuses output
 * afterwards.
 */
package co.garvalor.app.android;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Manage connections
 */

public class ConnectionManager {
	/**
	 * Set once by getInstance and reused for every later call.
	 */
	private static ConnectionManager instance = null;

	//constructor
	private ConnectionManager() {
	}

	/**
	 * Reads the stream line by line in the platform default charset and appends '\n' after each
	 * line, so a body "a\r\nb" comes back as "a\nb\n". Both the reader and the stream are closed,
	 * and a failure while closing is only logged.
	 */
	private String readStream(InputStream inputStream) throws IOException {
		// An error status without a body has no error stream.
		if (inputStream == null)
			return "";
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();

			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}

			return sb.toString();
		} finally {
			try {
				if (reader != null)
					reader.close();
				if (inputStream != null)
					inputStream.close();
			} catch (Exception e) {
				LemLog.error("Error While closing reader or stream in ConnectionManager: " + e);
			}
		}
	}

	/**
	 * The method is synchronized so that two threads cannot both see null and create two
	 * instances.
	 */
	public static synchronized ConnectionManager getInstance() {
		if(instance == null) {
			instance = new ConnectionManager();
		}
		return instance;
	}

	public String getDataFromServer(String urlString) {
		if (TextUtils.isEmpty(urlString)) {
			LemLog.debug("getDataFromServer. empty url passed");
			return "";
		}

		LemLog.debug("getting data with url " + urlString);

		InputStream is = null;

		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			int responseCode = conn.getResponseCode();
			LemLog.debug("Response code of the data sent " + responseCode);
			// Only exactly 200 counts as success here, so a 204 also returns an empty string.
			if (responseCode != 200) {
				// Error
				LemLog.error("Error response body " + readStream(conn.getErrorStream()));
				return "";
			}
			is = conn.getInputStream();

			// Read the InputStream into a String
			return readStream(is);

		} catch (IOException e) {
			LemLog.error("IOExcetion while getting the data from server " + e);
		} catch (Exception e) {
			LemLog.error("Exception while getting the data from server " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		// Reached only after one of the exceptions above has been caught and logged.
		return "";
	}

	// Posts the JSON body and returns the response body together with its status range (2xx, 4xx or 5xx).
	public String[] getDataFromServerPost(String urlString, JSONObject jsonObject) {
		String responseBody = "";
		// Both conditions must hold to return early. With a valid URL and a null body,
		// jsonObject.toString() throws below, the general catch logs it, and the result is {"",
		// ""}.
		if (TextUtils.isEmpty(urlString) & jsonObject == null) {
			LemLog.debug("getDataFromServerPost. empty url passed");
			return new String[] { responseBody, "" };
		}

		LemLog.debug("getting data with url " + urlString);
		LemLog.debug("And body " + jsonObject);

		InputStream responseStream = null;
		HttpURLConnection conn = null;
		String responseCode_range = "";
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			// send json
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			writeStream(conn.getOutputStream(), jsonObject.toString());

			int responseCode = conn.getResponseCode();
			LemLog.debug("Response code of post request " + responseCode);
			// Integer division groups the status by its first digit, so 404 / 100 = 4 and 503 /
			// 100 = 5. Any non-2xx code that is not 5xx, such as 302, is labelled "4xx".
			if (responseCode / 100 != 2) {
				if (responseCode / 100 == 5) {
					// Error 5xx
					responseBody = readStream(conn.getErrorStream());
					LemLog.error("Error response body " + responseBody);
					responseCode_range = "5xx";
				} else {
					responseBody = readStream(conn.getErrorStream());
					LemLog.error("Error response body " + responseBody);
					responseCode_range = "4xx";
				}
			} else {
				// Success 2xx
				responseStream = conn.getInputStream();
				// Read the InputStream into a String
				responseBody = readStream(responseStream);
				responseCode_range = "2xx";
			}
		} catch (IOException e) {
			LemLog.error("IOExcetion while getting the data from server " + e);
		} catch (Exception e) {
			LemLog.error("Exception while getting the data from server " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}

		// After a caught exception the range stays "", which tells callers that no status was
		// read, as distinct from an HTTP error.
		return new String[] { responseBody, responseCode_range };
	}

	public boolean sendDataToServer(String urlString) {
		if (TextUtils.isEmpty(urlString)) {
			LemLog.debug("sendDataToServer. empty url passed");
			return false;
		}
		LemLog.debug("sending data with url " + urlString);

		HttpURLConnection conn = null;
		try {

			URL url = new URL(urlString);

			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);

			int responseCode = conn.getResponseCode();
			LemLog.debug("Response code of the data sent " + responseCode);
			// As in getDataFromServer, any status other than 200 counts as a failure.
			if (responseCode != 200) {
				// Error
				LemLog.error("Error response body " + readStream(conn.getErrorStream()));
				return false;
			}

			// Drain the response body
			readStream(conn.getInputStream());

		} catch (IOException e) {
			LemLog.error("IOExcetion while sending the data to server " + e);
			return false;
		} catch (Exception e) {
			LemLog.error("Exception while sending the data to server " + e);
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return true;
	}

	public boolean sendDataToServerPost(String urlString, JSONObject jsonObject) {
		if (TextUtils.isEmpty(urlString) & jsonObject == null) {
			LemLog.debug("sendDataToServer. empty url passed");
			return false;
		}
		LemLog.debug("sending data with url " + urlString);
		LemLog.debug("And body " + jsonObject);

		HttpURLConnection conn = null;
		try {

			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);

			// send json
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			writeStream(conn.getOutputStream(), jsonObject.toString());

			int responseCode = conn.getResponseCode();
			LemLog.debug("Response code of the data sent " + responseCode);
			// Unlike sendDataToServer, any 2xx status counts as success here.
			if (responseCode / 100 != 2) {
				// Error
				LemLog.error("Error response body " + readStream(conn.getErrorStream()));
				return false;
			}

			// Drain the response body
			readStream(conn.getInputStream());

		} catch (IOException e) {
			LemLog.error("IOExcetion while sending the data to server " + e);
			return false;
		} catch (Exception e) {
			LemLog.error("Exception while sending the data to server " + e);
			return false;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return true;
	}

	/**
	 * The writer uses the platform default charset and buffers its output, so flush is needed
	 * before the underlying stream is closed. That stream is closed in the finally block even if
	 * writing fails, and the exception still reaches the caller.
	 */
	private void writeStream(OutputStream outputStream, String body) throws IOException {
		try {
			OutputStreamWriter osw = new OutputStreamWriter(outputStream);
			osw.write(body);
			osw.flush();
		} finally {
			if (outputStream != null)
				outputStream.close();
		}
	}
}
