/*
 * Turns one RestClientInput into a single HTTP call on a shared JDK HttpClient and wraps the
 * status, headers and body in a RestClientOutput. makeRestCall first appends non-empty params to
 * the url as a URL-encoded query string, then copies the headers that have a value, then picks the
 * body: a multipart body around the file when the attachment flag is set, else the request body
 * string, else no body.
 */
package com.quavedex.mosip.qamill.utility;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublisher;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

/**
 * Sends a RestClientInput with the JDK's HTTP client. Params go URL-encoded into the query string;
 * a file attachment goes as a multipart/form-data body.
 */
public class RestClient {

	/**
	 * The JDK's HttpClient may be shared between threads, so every call from every RestClient
	 * reuses this one instance.
	 */
	private static final HttpClient httpClient = HttpClient.newHttpClient();

	public RestClientOutput makeRestCall(RestClientInput restClientInput) throws Exception
	{
		String url = restClientInput.getUrl();
		if(null != restClientInput.getParams()
		&& false == restClientInput.getParams().isEmpty())
		{
			// The prefix is added once before the first pair and "&" only between pairs: params
			// {count=1, a b=x&y} give "?count=1&a+b=x%26y", in the map's iteration order.
			StringJoiner query = new StringJoiner("&", "?", "");
			for(Map.Entry<String, String> param : restClientInput.getParams().entrySet())
			{
				query.add(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
			}
			url = url + query;
		}
		
		HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url));
		// A null value, such as the session id of a failed login, sends no header at all.
		restClientInput.getHeaders().forEach((name, value) -> { if(null != value) builder.header(name, value); });
		
		BodyPublisher body = BodyPublishers.noBody();
		if(restClientInput.getIsRequestBodyFileAttachment())
		{
			Path file = Paths.get(restClientInput.getFilePath());
			// A new random boundary per call; the part header, the file bytes and the closing
			// "--boundary--" line are streamed in that order.
			String boundary = UUID.randomUUID().toString();
			String partHead = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + restClientInput.getFieldName()
					+ "\"; filename=\"" + file.getFileName() + "\"\r\nContent-Type: " + restClientInput.getMimeType() + "\r\n\r\n";
			// ofFile reads the file only when the request is sent, and throws
			// FileNotFoundException here when the path does not exist.
			body = BodyPublishers.concat(BodyPublishers.ofString(partHead), BodyPublishers.ofFile(file), BodyPublishers.ofString("\r\n--" + boundary + "--\r\n"));
			// The header must carry the same boundary as the body, or the server cannot split the
			// parts.
			builder.header("Content-Type", "multipart/form-data; boundary=" + boundary);
		}
		else if(null != restClientInput.getRequestBody())
		{
			body = BodyPublishers.ofString(restClientInput.getRequestBody());
		}
		
		// send blocks until the whole body is read as a string; an error status does not throw, so
		// the caller gets its code and body, while connection failures surface as exceptions.
		HttpResponse<String> response = httpClient.send(builder.method(restClientInput.getRequestMethod(), body).build(), HttpResponse.BodyHandlers.ofString());
		return new RestClientOutput(response.statusCode(), response.headers(), response.body());
	}
}
