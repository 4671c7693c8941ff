package com.melvifen.beans;

/**
 * Pairs any object with an int index in two public fields.
 */
public class TagObject {
	public Object tagObject;
	public int objectIndex;
	
	public TagObject(Object tagObject , int objectIndex )
	{
		this.tagObject = tagObject;
		this.objectIndex = objectIndex;
	}
}
