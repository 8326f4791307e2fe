/*
 * Implements Callback without declaring any members of its own.
 */
package com.solmetro.gd.transfer;

public class NoOpCallback implements Callback {
}
