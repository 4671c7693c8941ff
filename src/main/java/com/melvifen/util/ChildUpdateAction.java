package com.melvifen.util;

/**
 * What the children screen still has to do when it shows again.
 */
public enum ChildUpdateAction {
	NOACTION,
	UPDATECHILDE
}
