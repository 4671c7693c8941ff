package com.android.servercommunication;

public interface ServerResponseListener {

	public abstract void onSuccess(RequestConfig requestconfig, ServerResponse serverresponse);
	
	/**
	 * Called instead when the sender's retry count is zero or more.
	 */
	public abstract void onSuccess(RequestConfig requestconfig, ServerResponse serverresponse, int i);
	
	public abstract void onError(RequestConfig requestconfig, ServerResponse serverresponse);
}
