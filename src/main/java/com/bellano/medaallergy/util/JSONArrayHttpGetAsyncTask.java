/*
 * Performs an HTTP GET on a background thread for the URL passed as the first parameter and
 * returns the body parsed as a JSONArray. Basic credentials are attached for the URL's host, and
 * the whole body is buffered in memory before parsing. On any failure in the request, the read or
 * the parse, the result is null and the exception is kept for getException. Each run builds and
 * shuts down its own client, so runs share no connections.
 */
package com.bellano.medaallergy.util;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;

public class JSONArrayHttpGetAsyncTask extends AsyncTask<String, Void, JSONArray> {

	private final static String UTF_8 = "UTF-8";
    private static final int BUFFER_SIZE = 2048;
    private static final int CONNECTION_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 20000;
	String name = "YOUR_USERNAME";
	String password = "YOUR_PASSWORD";

	/**
	 * Set only by doInBackground when something throws, and it then stays non-null. Callers should
	 * check it once the task has finished, because a null result alone does not say why.
	 */
	private Exception exception = null;

	/**
	 * Builds an HTTP/1.1 client whose thread-safe connection manager lets several threads share
	 * it. The client maps http to port 80 and https to port 443 using the default socket
	 * factories.
	 */
	private HttpClient createHttpClient () {
        
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
       
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        
		// Request bodies are sent only after the server answers "100 Continue" to the Expect
		// header.
		HttpProtocolParams.setUseExpectContinue(params, true);
                
		SchemeRegistry schReg = new SchemeRegistry();
        
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
        
		return new DefaultHttpClient(conMgr, params);
	}

	@Override
	protected JSONArray doInBackground(String... params) {

		HttpUriRequest httpGet = null;
		HttpResponse response = null;
		JSONArray json = null;
		
        HttpParams httpParameters = new BasicHttpParams();
        
        
        // Connecting gives up after 10 seconds, reading after 20.
        HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
        
        HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
        
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        
        // The account is offered to the requested host alone, and only on the https port.
        ((AbstractHttpClient)httpClient).getCredentialsProvider()
        .setCredentials(new AuthScope(URI.create(params[0]).getHost(), 443),
                new UsernamePasswordCredentials(name, password));
		
		httpGet = new HttpGet(params[0]);
		InputStream is = null;
		try {
			response = httpClient.execute(httpGet);
			is = response.getEntity().getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int len;
			// read returns -1 at end of stream, and the loop also stops on a 0-byte read. This
			// leaves baos holding the full body.
			len = is.read(buffer);
			while (len > 0) {
				baos.write(buffer, 0, len);
				len = is.read(buffer);
			}
			// The bytes are decoded with the platform default charset, whatever charset the
			// response declares.
			String stringResponse = new String(baos.toByteArray());
			baos.close();
			// The brackets turn an object body into a one-element array. A body that is already an
			// array gets nested: [1,2] becomes [[1,2]], and an empty body gives an empty array.
			json = new JSONArray("[" +stringResponse+"]");
			
		} catch (Exception ex) {
			// A JSONException from a malformed body lands here too, and json stays null.
			exception = ex;
		} finally {
			// A failure to close the stream is swallowed so that cleanup continues.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		
			// Consuming whatever remains of the entity releases the connection before the manager
			// shuts down.
			if (response != null) {
				if (response.getEntity() != null) {
					try {
						response.getEntity().consumeContent();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
			// Each run has its own client: close its connections.
			httpClient.getConnectionManager().shutdown();
		}
		// Null whenever exception was set.
		return json;
	}

	public Exception getException() {
		return exception;
	}

}
