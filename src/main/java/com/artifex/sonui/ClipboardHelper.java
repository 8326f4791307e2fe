/*
 * Adapts the ClipboardHandler interface to the ClipboardManager obtained in attach, reading and
 * writing plain text.
 */
package com.artifex.sonui;

import android.app.Activity;
import android.content.ClipData;

import com.artifex.solib.ClipboardHandler;
import com.solmetro.gd.content.ClipboardManager;

/**
 * Wraps com.solmetro.gd.content.ClipboardManager. attach must run before any other call, and after
 * detach every call throws NullPointerException.
 */
public class ClipboardHelper implements ClipboardHandler {
	private ClipboardManager clipboard;
	private Activity activity;

	public ClipboardHelper() {
	}

	@Override
	public boolean hasClipText() {
		return clipboard.hasPrimaryClip();
	}

	@Override
	public String getClipText() {
		String text = "";
		if (clipboard.hasPrimaryClip()) {
			// Only the first item of the primary clip is read; coerceToText uses the stored
			// activity to turn non-text items into text, and an empty clipboard gives an empty
			// string.
			ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
			text = item.coerceToText(activity).toString();
		}
		return text;
	}

	@Override
	public void attach(Activity activity) {
		this.activity = activity;
		clipboard = ClipboardManager.getInstance(this.activity);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setClipText(String text) {
		// Replaces the primary clip with a plain-text clip labelled "text".
		ClipData clip = ClipData.newPlainText("text", text);
		clipboard.setPrimaryClip(clip);
	}

	public void detach() {
		activity = null;
		clipboard = null;
	}
}
