package com.bellano.connectivity;

import android.os.Handler;
import android.util.Log;

import com.bellano.util.threading.Async;
import com.bellano.util.threading.Notifiers;
import com.bellano.util.threading.Outcome;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

public class RestClient{

	private static final String TAG = "RESTCLIENT";

	HashMap<String, Object> callMap;
	String webServiceUrl;
	/** <parmName, parmValue> */
	HashMap<String, String> params = new HashMap<String, String>();
	private RestConsumer caller;
	private int key;
	private RequestMethod reqMethod;
	
	public RestClient(RestConsumer caller, int key, RequestMethod reqMethod, String webServiceUrl, HashMap<String, String> params){
		this.webServiceUrl = webServiceUrl;
		this.params = params;
		this.caller = caller;
		this.key = key;
		this.reqMethod = reqMethod;
	}

	/**
	 * Launches the blocking call in the background and sends the result back to
	 * the main thread.
	 */
	public void execute() {

		// key is echoed back to the outcome so the consumer can tell concurrent calls apart.
		Async.doAsync(key,

		new Callable<String>() {
			@Override
			public String call() throws Exception {
				/*
				 * Do any work that need to not block the main thread here.
				 * Anything returned here will be given to the succeeded()
				 * method in the Outcome class.
				 */
				return helper();
			}

		},

		new Outcome<Integer, String>() {
			@Override
			protected void succeeded(Integer key, String result) {
				outComeHelper(key, true, result);
			}

			@Override
			protected void failed(Integer key, Throwable error) {
				outComeHelper(key, false, error);
			}
		},

		Notifiers.newThreadSpecificNotifier(new Handler()));
	}

	protected void outComeHelper(Integer key, boolean success, Throwable error) {
		Log.e(TAG, "outComeHelperErr key: " + key + ", success: " + success + ", err: " + error);
		// Every failure, whatever its type, is passed to the consumer's error callback.
		caller.restCallbackError(key, error);
	}

	protected void outComeHelper(int key, boolean success, String result) {
		/*
		 * Anything returned from the call() method will be given to the
		 * succeeded() method as the second parameter.
		 */
		if(result == null || result.length() == 0){
			// an empty response is reported as a connectivity error
			Log.e(TAG, "outComeHelper: Server Returned Empty String");
			ConnectivityException error = new ConnectivityException("The Internet connection appears to be offline.");
			outComeHelper(key, false, error);
		}
		else{
			Log.i(TAG, "outComeHelperzResult key: " + key + ", success: " + success + ", resultLen: "
				+ (result == null? 0: result.length()));
			// callMap is passed through unchanged so the consumer can match the response to its
			// request context.
			caller.restCallback(key, result, callMap);
		}
		
	}

	public String helper() throws Exception {
		String responseBody = null;
		
		RestFunctions client = new RestFunctions(webServiceUrl);

		// add some REST parms if there are any...
		Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, String> pairs = it.next();
			client.addParam(pairs.getKey(), pairs.getValue());
		}
		
		try {
			client.execute(reqMethod);
			// Any status other than 200, including other 2xx codes, is treated as a server error.
			if(client.getResponseCode() == 200){
				responseBody = client.getResponse();
			} 
			else{
				Log.e(TAG, "helper not a 200, but: " + client.getResponseCode() + ", msg: " + client.getErrorMessage());

				ServerException error = new ServerException("Sorry, there was a server error: " + client.getResponseCode() + ". Please try again later.");
				error.setResponseCode(client.getResponseCode());
				error.setResponseMsg(client.getErrorMessage());
				
				throw error;
			}
		} catch (Exception e) {
			// every failure, including the ServerException above, is wrapped as a ConnectivityException
			Log.e(TAG, "helper exception: " + e.toString() + ", cause: " + e.getCause());
			
			// The ServerException is wrapped too, so its response code is only reachable through
			// getThing().
			ConnectivityException error = new ConnectivityException("The Internet connection appears to be offline.");
			error.setThing(e);
			throw error;
		}
		
		return responseBody;
	}

	public HashMap<String, Object> getCallMap(){
		return callMap;
	}

	public void setCallMap(HashMap<String, Object> callMap){
		this.callMap = callMap;
	}


}
