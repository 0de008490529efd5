package com.obsarix.im.service;

/**
 * Result of binding ADService through ConnectionManager.startService.
 */
public interface BindListener {

	void onBindSuccess();

	void onBindFailed();
}
