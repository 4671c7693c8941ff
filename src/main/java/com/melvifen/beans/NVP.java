/*
 * Makes a name and value pair usable both as an HttpClient NameValuePair and as a Serializable
 * object. It does this by wrapping a BasicNameValuePair and writing its two strings by hand.
 */
package com.melvifen.beans;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NVP implements Serializable, NameValuePair  {

	/**
	 * Fixed so the stream version stays stable while the serialized form stays name then value.
	 */
	private static final long serialVersionUID = 1L;
	
	private BasicNameValuePair nvp;
	
	public NVP(String name, String value) {
		super();
		nvp = new BasicNameValuePair(name, value);
	}

	@Override
	public String getName() {
		return nvp.getName();
	}

	@Override
	public String getValue() {
		return nvp.getValue();
	}

	/**
	 * @serialData The name followed by the value.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException {
		// Writes the name and then the value as two separate objects. readObject reads them back
		// in this same order, so the two methods must change together.
		stream.writeObject(nvp.getName());
		stream.writeObject(nvp.getValue());
	}
	
	private void readObjectNoData() throws ObjectStreamException {
		//nothing to do here
	}
	
	/**
	 * Rebuilds the wrapped pair from the two strings, read in writeObject's order.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// A stored null comes back as null.
		final String name = (String) stream.readObject();
		final String value = (String) stream.readObject();
		
		this.nvp = new BasicNameValuePair(name, value);
	}
}
