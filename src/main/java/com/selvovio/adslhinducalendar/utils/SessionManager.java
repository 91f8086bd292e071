/*
 * A process-wide static counter that only ever increases; it starts from zero in each new process.
 */
package com.selvovio.adslhinducalendar.utils;

/** Counts the user's interactions in this process. */
public class SessionManager {
	private static int interactionCount;

	public static void incrementInteractionCount() {
		interactionCount++;
	}
}
