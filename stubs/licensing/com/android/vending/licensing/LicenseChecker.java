/*
 * Stand-in for the Android Market licensing library and its licence server, which can't be had
 * here: only what AxCore calls. The server always refuses.
 */
package com.android.vending.licensing;

import android.content.Context;

/**
 * Asks the licence server whether the app is licensed. The stand-in's server always refuses:
 * no key, policy, setting or date makes it allow.
 */
public class LicenseChecker {

	public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
	}

	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		// This stub refuses at once on the caller's thread, while the library asks the licensing
		// service and answers later.
		callback.dontAllow();
	}

	public synchronized void onDestroy() {
	}
}
