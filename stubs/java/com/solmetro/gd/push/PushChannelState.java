// Stand-in for the secure-container SDK enum com.solmetro.gd.push.PushChannelState.
package com.solmetro.gd.push;

public enum PushChannelState { None, Connecting, Open, Disconnected, Error }
