package com.jalrodex.tuofu.a;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
