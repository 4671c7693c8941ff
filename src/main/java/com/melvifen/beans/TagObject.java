package com.melvifen.beans;

/**
 * Pairs any object with an index; both fields are public and mutable.
 */
public class TagObject {
	public Object tagObject;
	public int objectIndex;
	
	public TagObject(Object Object , int byIndex )
	{
		this.tagObject = Object;
		this.objectIndex = byIndex;
	}
}
