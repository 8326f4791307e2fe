/*
 * Wraps a native certificate handle, returns its DER encoding through a native call, and releases
 * the native side when the object is finalized.
 */
package com.artifex.dynamics;

import com.artifex.sonui.editor.NUICertificate;

public class DynamicsCertificate extends NUICertificate
{
	private long internal;
	
	protected DynamicsCertificate(long internal)
	{
		this.internal = internal;
	}
	
	@Override
    public void finalize()
    {
    	finaliseInternal();
    }
	
	public byte[] binaryDER()
	{
		return binaryDERInternal();
	}
	
	public native void finaliseInternal();
	public native byte[] binaryDERInternal();
}
