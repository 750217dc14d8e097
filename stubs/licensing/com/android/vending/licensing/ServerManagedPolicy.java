/*
 * Stand-in for the Android Market licensing library and its licence server, which can't be had
 * here: only what AxCore calls. The server always refuses.
 */
package com.android.vending.licensing;

import android.content.Context;

/**
 * Follows the licence server's answers; the stand-in's server only refuses, so it is only handed on.
 */
public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
