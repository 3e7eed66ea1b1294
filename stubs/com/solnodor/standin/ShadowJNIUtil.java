package com.solnodor.standin;

import org.robolectric.annotation.Implements;

import com.solnodor.utl.JNIUtil;

/**
 * Stand-in for the native library behind com.solnodor.utl.JNIUtil (Robolectric shadow).
 */
@Implements(JNIUtil.class)
public class ShadowJNIUtil {
}
