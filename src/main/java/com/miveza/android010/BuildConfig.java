package com.miveza.android010;

public final class BuildConfig {
	 public static final boolean DEBUG = Boolean.parseBoolean("false");
}
