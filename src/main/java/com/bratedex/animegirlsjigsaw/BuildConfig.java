package com.bratedex.animegirlsjigsaw;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean(null);
}
