package com.weltadex.london;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
