/*
 * Holds one process-wide flag that starts false.
 */
package com.bellevex.net;

public class StaticData {
	/** 是否已经载入过 */
	public static boolean isLoaded = false;
}
