/*
 * Declares an empty public class with no fields or methods.
 */
package com.solnodor.accompanycube.sina;

public class AccessTokenKeeper {
}
