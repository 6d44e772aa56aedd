package com.bellano.connectivity;

/**
 * A server's answer other than 200, with its status code and reason phrase.
 */
public class ServerException extends Exception {
	/**
	 * Both stay 0 and null until their setters are called, because the constructor sets only the
	 * message.
	 */
	private int responseCode;
	private String responseMsg;

	public ServerException(String msg) {
		super(msg);
	}

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}
}
