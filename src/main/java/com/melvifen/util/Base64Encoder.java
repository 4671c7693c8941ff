package com.melvifen.util;

import android.util.Base64;

/**
 * Base64 text of bytes, with android.util.Base64's flags.
 */
public final class Base64Encoder {

	private Base64Encoder() {
	}

	public static String encode(byte[] data, int flags) {
		return Base64.encodeToString(data, flags);
	}
}
