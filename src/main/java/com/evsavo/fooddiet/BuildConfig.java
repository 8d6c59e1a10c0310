package com.evsavo.fooddiet;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
