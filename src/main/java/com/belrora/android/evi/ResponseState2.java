package com.belrora.android.evi;

/** Defines UI states of the interaction area. */
enum ResponseState2 { TIMEPASSING, YES, NO, THINKING, TIMEOUT }
