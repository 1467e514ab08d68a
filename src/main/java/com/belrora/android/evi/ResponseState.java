package com.belrora.android.evi;

/**
 * The only two states defined; code that switches over it has no other values to handle.
 */
public enum ResponseState {
	THINKING, TIMEOUT
}
