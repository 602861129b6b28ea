/*
 * Mutable holder for one request, filled through its setters before RestClient.makeRestCall reads
 * it; it checks nothing and sets no defaults beyond Java's.
 */
package com.quavedex.mosip.qamill.utility;

import java.util.Map;

/**
 * One request for RestClient: url, method, query params, headers, and either a request body or,
 * when isRequestBodyFileAttachment is true, the file at filePath sent as the multipart part
 * fieldName with the given mime type.
 */
public class RestClientInput {

	private String url;
	/**
	 * Passed unchanged to HttpRequest.Builder.method, so it must be an HTTP method name such as
	 * GET or POST.
	 */
	private String requestMethod;
	/**
	 * Null or empty means RestClient appends no query string.
	 */
	private Map<String, String> params;
	/**
	 * RestClient skips any entry whose value is null instead of sending it.
	 */
	private Map<String, String> headers;
	/**
	 * Sent only when the file flag is false; null then means no body.
	 */
	private String requestBody;
	/**
	 * False by default, so RestClient sends requestBody and ignores filePath, fieldName and
	 * mimeType unless this is set.
	 */
	private boolean isRequestBodyFileAttachment;
	private String filePath;
	/**
	 * The form-data part name; the part's filename is the last element of filePath.
	 */
	private String fieldName;
	/**
	 * The Content-Type of the file part, not of the whole request.
	 */
	private String mimeType;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public String getRequestBody() {
		return requestBody;
	}

	public void setRequestBody(String requestBody) {
		this.requestBody = requestBody;
	}

	public boolean getIsRequestBodyFileAttachment() {
		return isRequestBodyFileAttachment;
	}

	public void setIsRequestBodyFileAttachment(boolean isRequestBodyFileAttachment) {
		this.isRequestBodyFileAttachment = isRequestBodyFileAttachment;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
