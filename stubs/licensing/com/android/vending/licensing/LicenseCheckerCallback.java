/*
 * Stand-in for the Android Market licensing library and its licence server, which can't be had
 * here: only what AxCore calls. The server always refuses.
 */
package com.android.vending.licensing;

/**
 * Receives the answer of a licence check.
 */
public interface LicenseCheckerCallback {

	public void allow();

	public void dontAllow();

	/**
	 * The stub's error code enum has no constants, while the library's names several set-up
	 * errors.
	 */
	public void applicationError(ApplicationErrorCode errorCode);

	/**
	 * Errors of the library's set-up; the stand-in reports none.
	 */
	public enum ApplicationErrorCode {
	}
}
