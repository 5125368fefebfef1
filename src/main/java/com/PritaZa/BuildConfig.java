package com.PritaZa;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
