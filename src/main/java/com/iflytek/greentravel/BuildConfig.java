package com.iflytek.greentravel;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
