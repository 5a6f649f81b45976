package com.dorvodex.calcpro;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
