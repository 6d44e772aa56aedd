/*
 * Collects name/value pairs with addParam, then execute builds one Apache HttpClient request from
 * them, runs it on the calling thread and stores the status code, reason phrase and decoded body
 * for the getters. Calls must come in that order; until execute has returned, the getters give 0
 * and null.
 */
package com.bellano.connectivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * One blocking HTTP call for RestClient: the parameters go in the query string, or form encoded
 * in the body for POST and PUT. GETBINARY is a GET whose body is kept byte for byte (ISO-8859-1).
 */
public class RestFunctions {

	private final String url;
	private final List<NameValuePair> params = new ArrayList<NameValuePair>();
	private int responseCode;
	private String response;
	private String errorMessage;

	public RestFunctions(String url) {
		this.url = url;
	}

	public void addParam(String name, String value) {
		params.add(new BasicNameValuePair(name, value));
	}

	public void execute(RequestMethod method) throws Exception {
		// Only POST and PUT carry the parameters as a form body; every other method puts them in
		// the URL.
		boolean inBody = method == RequestMethod.POST || method == RequestMethod.PUT;
		String query = URLEncodedUtils.format(params, "UTF-8");
		String target = inBody || query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		HttpRequestBase request;
		switch (method) {
		case HEAD: request = new HttpHead(target); break;
		case POST: request = new HttpPost(target); break;
		case PUT: request = new HttpPut(target); break;
		case DELETE: request = new HttpDelete(target); break;
		case OPTIONS: request = new HttpOptions(target); break;
		case TRACE: request = new HttpTrace(target); break;
		// Any method not listed above, GETBINARY included, is sent as a GET.
		default: request = new HttpGet(target);
		}
		if (inBody) {
			((HttpEntityEnclosingRequest) request).setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		}
		// A new client is created for every call, so nothing is shared between requests.
		HttpResponse httpResponse = new DefaultHttpClient().execute(request);
		responseCode = httpResponse.getStatusLine().getStatusCode();
		// The reason phrase is kept on success as well, not only for error codes.
		errorMessage = httpResponse.getStatusLine().getReasonPhrase();
		// A response with no entity leaves response null; ISO-8859-1 maps each byte to one char,
		// so binary data survives the String.
		response = httpResponse.getEntity() == null ? null
				: EntityUtils.toString(httpResponse.getEntity(), method == RequestMethod.GETBINARY ? "ISO-8859-1" : "UTF-8");
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponse() {
		return response;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
