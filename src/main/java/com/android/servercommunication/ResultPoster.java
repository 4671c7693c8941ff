package com.android.servercommunication;

import com.melvifen.error.AppLogger;

final class ResultPoster implements Runnable {
	private final ServerResponse response;
	private RequestTask task;
	
	ResultPoster(RequestTask task, ServerResponse response) {
		this.task = task;
		this.response = response;
	}
	
	public final void run() {
		// Success needs no error and a callback; a negative retryCount picks the two-argument
		// onSuccess, otherwise the count is passed on. With no callback nothing is told.
		if(response.error == null && task.sender.callback != null) {
			if(task.sender.retryCount < 0) {
				task.sender.callback.onSuccess(task.sender.request, response);
			} else {
				task.sender.callback.onSuccess(task.sender.request, response, task.sender.retryCount);
			}
		} else if(task.sender.callback != null) {
			AppLogger.log("ReqResHandler", "onPostExecute:error");
			task.sender.callback.onError(task.sender.request, response);
		}
	}
}
