package com.quavedex.mosip.qamill.utility;

import java.net.http.HttpHeaders;

/**
 * The answer to one RestClient call: its code, headers and body, the body of an error answer too.
 */
public class RestClientOutput {

	private final int responseCode;
	private final HttpHeaders headers;
	private final String responseBody;

	public RestClientOutput(int responseCode, HttpHeaders headers, String responseBody)
	{
		this.responseCode = responseCode;
		this.headers = headers;
		this.responseBody = responseBody;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseBody() {
		return responseBody;
	}

	/**
	 * Returns the first value of the response header, matched without regard to case, or null.
	 */
	public String getHeader(String name) {
		return headers.firstValue(name).orElse(null);
	}
}
