/*
 * Compares b before a, so larger last-modified times come first; Long.compare avoids the overflow
 * that subtracting could cause.
 */
package com.selvitor.coachbase.util;

import java.io.File;
import java.util.Comparator;

/**
 * Orders play files newest first.
 */
public final class PlayFileComparator implements Comparator<File> {
	@Override
	public final int compare(File a, File b) {
		return Long.compare(b.lastModified(), a.lastModified());
	}
}
