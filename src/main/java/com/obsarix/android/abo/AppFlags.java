/*
 * Holds the DEBUG constant, which is fixed at false.
 */
package com.obsarix.android.abo;

public final class AppFlags {
	public static final boolean DEBUG = false;
}
