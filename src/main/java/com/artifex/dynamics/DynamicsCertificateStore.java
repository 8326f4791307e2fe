/*
 * Java face of a native certificate store: the handle made at construction backs native queries
 * for all certificates, signing certificates, or a leaf's auxiliary ones, plus per-index DER and
 * signer details, and is freed on finalization.
 */
package com.artifex.dynamics;

import com.artifex.sonui.editor.NUICertificate;
import com.artifex.sonui.editor.NUICertificateStore;

public class DynamicsCertificateStore extends NUICertificateStore
{
	// the native store is created when the object is constructed
	private long internal = initialiseInternal();
	
	/**
	 * Left empty because all setup already happened in the field initializer, so calling it has no
	 * effect.
	 */
	@Override
	public void initialise()
	{
	}
	
	@Override
    public void finalize()
    {
    	finaliseInternal();
    }
	
	@Override
	public native NUICertificate[] getAllCertificates();

	@Override
	public native NUICertificate[] getSigningCertificates();
	
	@Override
	public native NUICertificate[] getAuxCertificates(NUICertificate leaf);
	
	public native int getNumSigningCerts();
	
	public native byte[] getX509DER(int whichCert);
	
	public native String getSignerDetails(int whichCert);
	
	public native long initialiseInternal();
	public native void finaliseInternal();
}
