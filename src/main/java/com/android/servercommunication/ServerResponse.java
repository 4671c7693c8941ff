/*
 * Immutable result of a request: a JSON body, an error, or both. Static readers pull
 * ResponseMessage, ResponseCode or any named field out of the body and fall back to a default when
 * the key is absent or reading throws.
 */
package com.android.servercommunication;

import com.melvifen.error.BaseException;

import org.json.JSONObject;

public final class ServerResponse {
	
	public final BaseException error;
	public final JSONObject body;
	
	/**
	 * The request argument is not stored; the response keeps only the error and gets a null body.
	 */
	public ServerResponse(ServerRequest request, BaseException error) {
		this(null, null, error);
	}

	private ServerResponse(JSONObject body, ServerRequest request, BaseException error) {
		this.error = error;
		this.body = body;
	}
	
	public ServerResponse(JSONObject body, BaseException error) {
		this(body, null, error);
	}
	
	public static String getResponseMessage(ServerResponse response) {
		String s="";
		// A null body throws inside the try, so the reader returns its default: "" here, null from
		// getFieldValue and "-1" from getResponseCode.
		try {
			if(response.body.has("ResponseMessage")) {
				s=response.body.getString("ResponseMessage");
			}
		} catch(Exception e) {
			
		}
		return s;
	}
	
	public static String getFieldValue(ServerResponse response, String param) {
		String s = null;
		try {
			if(response.body.has(param)) {
				s = String.valueOf(response.body.get(param));
			}
		} catch(Exception e) {
			
		}
		return s;
	}
	
	public static String getResponseCode(ServerResponse response) {
		String s = "-1";
		try {
			if(response.body.has("ResponseCode")) {
				// String.valueOf makes a numeric code 1 come out as "1", which is what callers
				// compare against.
				s = String.valueOf(response.body.get("ResponseCode"));
			}
		} catch(Exception e) {
			
		}
		return s;
	}
}
