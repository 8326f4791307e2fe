// Stand-in for the secure-container SDK enum of push channel events (the order is the one the code switches on).
package com.solmetro.gd.push;

public enum PushChannelEventType { None, Open, Close, Error, Message, PingFail }
