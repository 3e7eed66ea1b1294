package com.solnodor.accompanycube.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
