/*
 * Signs document data with a certificate the user picks. doSign shows a picker on first use and
 * stores the chosen serial and designated name before reporting readiness. sign then streams the
 * input through native begin, data and sign calls in 16 KB chunks to get the signature bytes. name
 * returns the stored designated name, which stays null until a certificate is picked.
 */
package com.artifex.dynamics;

import android.app.Activity;
import android.util.Log;

import com.artifex.mupdf.fitz.FitzInputStream;
import com.artifex.mupdf.fitz.PKCS7DesignatedName;
import com.artifex.sonui.DynamicsCertificatePicker;
import com.artifex.sonui.editor.NUICertificatePicker;
import com.artifex.sonui.editor.NUIPKCS7Signer;

public class DynamicsSigner extends NUIPKCS7Signer
{
	public static final int BUF_SIZE = 16 * 1024;

	private long internal;
	private Activity mActivity;

	protected PKCS7DesignatedName mDesignatedName;
	protected String mSerial;

	public DynamicsSigner(Activity context)
	{
		mActivity = context;
	}

	@Override
	public void doSign(final NUIPKCS7SignerListener listener)
	{
		// select a certificate, then call listener.onSignatureReady
		if (mSerial == null)
		{
			// The picker appears only while no serial is stored; once one is chosen, later calls
			// go straight to onSignatureReady.
			DynamicsCertificatePicker.start(mActivity, new NUICertificatePicker.NUICertificatePickerListener()
			{
				@Override
				public void onCancel()
				{
					listener.onCancel();
				}

				@Override
				public void onOK(String theSerial, PKCS7DesignatedName theDesignatedName)
				{
					Log.d("DIGISIG", "Selected Certificate Serial: [" + theSerial + "]");
					mSerial = theSerial;
					mDesignatedName = theDesignatedName;
					listener.onSignatureReady();
				}
			});
		}
		else
		{
			listener.onSignatureReady();
		}
	}

	@Override
	public PKCS7DesignatedName name()
	{
		return mDesignatedName;
	}

	@Override
	public int maxDigest()
	{
		return 5 * 1024;
	}

	@Override
	public byte[] sign(FitzInputStream is)
	{
		// read in, and sign the data
		byte buf[] = new byte[BUF_SIZE];

		// The native calls run in a fixed order: begin once, data for each chunk read, then sign
		// to produce the result.
		beginInternal();

		while (true)
		{
			int n = is.read(buf, 0, BUF_SIZE);
			// A read count of zero or less ends the loop; only the first n bytes go to the native
			// side, so a short last chunk carries no stale bytes from the previous read.
			if (n <= 0)
				break;
			dataInternal(buf, n);
		}

		return signInternal();
	}

	private native void beginInternal();

	private native void dataInternal(byte buf[], int len);

	private native byte[] signInternal();
}
