package com.belrora.android.evi;

/** Defines UI states of the interaction area. */
public enum ResponseState {
	TIMEPASSING, YES, NO, THINKING, TIMEOUT
}
