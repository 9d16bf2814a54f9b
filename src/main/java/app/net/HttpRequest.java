/*
 * Performs an HTTPS GET and returns its status code and body as an HttpResponse. execute builds
 * the final URL with appendParams, which uses buildQuery to encode the parameter map. It then
 * opens the connection with 10-second timeouts, applies the headers added through addHeader and
 * reads the body with readStream. Headers must be added before execute runs, because they are read
 * only while the connection is being set up.
 */
package app.net;

import app.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public class HttpRequest {
	private final String url;
	private final Map<String, String> params;
	private final Map<String, String> headers;

	public HttpRequest(String url, Map<String, String> params) {
		this.url = url;
		this.params = params;
		this.headers = new HashMap<String, String>();
	}

	/**
	 * Joins entries as key=value pairs separated by & in the map's iteration order. Only values
	 * are URL-encoded as UTF-8, and a null value yields "key=", so {a: "x y", b: null} gives
	 * "a=x+y&b=". An empty map gives "".
	 */
	private String buildQuery(final Map<String, String> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();

		Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();

		if (!iter.hasNext())
			return "";

		Map.Entry<String, String> entry = iter.next();

		result.append(entry.getKey()).append("=")
				.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");

		while (iter.hasNext()) {
			entry = iter.next();
			result.append("&")
					.append(entry.getKey())
					.append("=")
					.append(entry.getValue() != null ? URLEncoder.encode(entry.getValue(), "UTF-8") : "");
		}

		String resultString = result.toString();

		return !resultString.isEmpty() ? resultString : "";
	}

	private String appendParams(String url, Map<String, String> requestParams)
			throws UnsupportedEncodingException {
		String result = buildQuery(requestParams);

		if (result.isEmpty())
			return url;

		// A URL that already has a query gets the parameters after an &, unless it already ends
		// with one: "p?x=1" with "a=2" becomes "p?x=1&a=2", while "p" becomes "p?a=2".
		if (url.contains("?"))
			return url + (!url.endsWith("&") ? "&" + result : result);

		return url + "?" + result;
	}

	/**
	 * Reads in 8K-character chunks until end of stream; the stream is not closed here, because
	 * execute closes it in its finally block.
	 */
	private String readStream(InputStream stream) throws IOException {
		StringBuilder response = new StringBuilder();
		Reader reader =
				new BufferedReader(new InputStreamReader(stream, "UTF-8"));
		int bufSize = 8 * 1024;
		char[] buffer = new char[bufSize];
		while (true) {
			int read = reader.read(buffer);
			if (read == -1)
				break;
			response.append(buffer, 0, read);
		}

		return response.toString();
	}

	public HttpResponse execute() throws IOException {
		HttpsURLConnection urlConnection = null;
		InputStream in = null;

		int statusCode;
		String data = null;

		try {
			String requestUrl = appendParams(url, params);
			Logger.getInstance().info("GET Request URL: " + requestUrl);

			// This local shadows the url field; from here on url means the parsed request URL.
			URL url = new URL(requestUrl);
			urlConnection = (HttpsURLConnection) url.openConnection();

			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(10000);
            urlConnection.setRequestMethod("GET");

			for(Map.Entry<String, String> e: headers.entrySet()) {
				urlConnection.addRequestProperty(e.getKey(), e.getValue());
			}

            urlConnection.connect();

			// For an error status, HttpURLConnection's getInputStream throws IOException, which
			// leaves execute only after the finally block has closed the stream and disconnected.
			statusCode = urlConnection.getResponseCode();

			in = urlConnection.getInputStream();
			if (in != null) {
				data = readStream(in);
			}
		} finally{
			if (in != null) {
				in.close();
			}
			if(urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		return new HttpResponse(statusCode, data);
	}

	public HttpRequest addHeader(String name, String value) {
		headers.put(name, value);
		return this;
	}
}
