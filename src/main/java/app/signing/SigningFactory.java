/*
 * Supplies the editor with signing objects: a lazily created shared instance hands out a new
 * DynamicsSigner or DynamicsVerifier, each tied to the Activity passed in, on every request.
 */
package app.signing;

import android.app.Activity;

import com.artifex.dynamics.DynamicsSigner;
import com.artifex.dynamics.DynamicsVerifier;
import com.artifex.sonui.editor.NUIPKCS7Signer;
import com.artifex.sonui.editor.NUIPKCS7Verifier;
import com.artifex.sonui.editor.Utilities;

public class SigningFactory implements Utilities.SigningFactoryListener {

	private static SigningFactory instance;

	public static SigningFactory getInstance() {
		if (instance == null) {
			synchronized (SigningFactory.class) {
				instance = new SigningFactory();
			}
		}
		return instance;
	}

	@Override
	public NUIPKCS7Signer getSigner(Activity context) {
		return new DynamicsSigner(context);
	}

	@Override
	public NUIPKCS7Verifier getVerifier(Activity context) {
		return new DynamicsVerifier(context);
	}
}
