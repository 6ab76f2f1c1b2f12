package com.valsavia.jjdd;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
