package com.solnodor.standin;

import org.robolectric.annotation.Implements;

import com.solnodor.utl.MediaModule;

/**
 * Stand-in for the native library behind com.solnodor.utl.MediaModule (Robolectric shadow).
 */
@Implements(MediaModule.class)
public class ShadowMediaModule {
}
