/*
 * Mutable holder for one server request: params, request type, context, url, action name and a
 * JSON array body are set one at a time and read back through getters. ChangePasswordActivity
 * fills one and hands it to ServerRequest. RequestTask reads its context to look up error strings,
 * and listeners get it back so they can check the action name.
 */
package com.android.servercommunication;

import android.content.Context;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public final class RequestConfig {
	private List<BasicNameValuePair> params;
    private ServerAction requestType;
    private Context context;
    private String url;
    private int connectTimeout;
    private int readTimeout;
    private String action;
    private JSONArray body;
    
    /**
     * Both timeouts start at 30000 and have no setters, so every config carries that value. Every
     * other field stays null until its setter runs.
     */
    public RequestConfig() {
    	this.connectTimeout = 30000;
    	this.readTimeout = 30000;
    }
    
    public final void setParams(List<BasicNameValuePair> params) {
    	this.params = params;
    }
    
    public final void setRequestType(ServerAction requestType) {
    	this.requestType = requestType;
    }
    
    public final void setContext(Context context) {
    	this.context = context;
    }
    
    public final void setUrl(String url) {
    	this.url = url;
    }
    
    public final void setAction(String action) {
    	this.action = action;
    }
    
    public final void setBody(JSONArray body) {
    	this.body = body;
    }
    
    public final List<BasicNameValuePair> getParams() {
    	return params;
    }
    
    public final ServerAction getRequestType() {
    	return requestType;
    }
    
    public final Context getContext() {
    	return context;
    }
    
    public final String getUrl() {
    	return url;
    }
    
    public final String getAction() {
    	return action;
    }
    
    public final JSONArray getBody() {
    	return body;
    }
    
    public final int getConnectTimeout() {
    	return connectTimeout;
    }
    
    public final int getReadTimeout() {
    	return readTimeout;
    }
    
}
