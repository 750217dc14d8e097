/*
 * Stand-in for the Android Market licensing library and its licence server, which can't be had
 * here: only what AxCore calls. The server always refuses.
 */
package com.android.vending.licensing;

/**
 * Obfuscates the policy's stored answers; the stand-in stores none, so it is only handed on.
 */
public class AESObfuscator {

	/**
	 * This stub ignores its arguments, while the library's derives an AES key from them.
	 */
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
