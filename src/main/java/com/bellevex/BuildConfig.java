package com.bellevex;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
