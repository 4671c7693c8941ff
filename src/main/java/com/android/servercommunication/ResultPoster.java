package com.android.servercommunication;

import com.melvifen.error.AppLogger;

final class ResultPoster implements Runnable {
	private final ServerResponse response;
	private RequestTask task;
	
	ResultPoster(RequestTask task, ServerResponse serverresponse) {
		this.task = task;
		this.response = serverresponse;
	}
	
	public final void run() {
		boolean flag;
		flag = response.error == null ? true : false;
		
		// Success needs no error and a callback; a negative retryCount picks the two-argument
		// onSuccess, otherwise the count is passed on. With no callback nothing is told.
		if(flag && task.sender.callback != null) {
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
