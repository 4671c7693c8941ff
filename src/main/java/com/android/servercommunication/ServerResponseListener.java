/*
 * Callback contract for request outcomes. ResultPoster calls the two-argument onSuccess for a
 * negative retryCount, the three-argument one otherwise, and onError when there is an error.
 */
package com.android.servercommunication;

public interface ServerResponseListener {

	public abstract void onSuccess(RequestConfig request, ServerResponse response);
	
	public abstract void onSuccess(RequestConfig request, ServerResponse response, int retryCount);
	
	public abstract void onError(RequestConfig request, ServerResponse response);
}
