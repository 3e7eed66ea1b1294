package com.solnodor.standin;

import org.robolectric.annotation.Implements;

import com.solnodor.utl.ClientService;

/**
 * Stand-in for the native library behind com.solnodor.utl.ClientService (Robolectric shadow).
 */
@Implements(ClientService.class)
public class ShadowClientService {
}
