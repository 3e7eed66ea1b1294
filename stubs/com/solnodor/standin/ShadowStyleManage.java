package com.solnodor.standin;

import org.robolectric.annotation.Implements;

import com.solnodor.utl.StyleManage;

/**
 * Stand-in for the native library behind com.solnodor.utl.StyleManage (Robolectric shadow).
 */
@Implements(StyleManage.class)
public class ShadowStyleManage {
}
