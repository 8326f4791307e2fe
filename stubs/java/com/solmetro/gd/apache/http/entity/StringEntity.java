// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.entity.StringEntity
// (a text body encoded in the given charset).
package com.solmetro.gd.apache.http.entity;

import com.solmetro.gd.apache.http.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class StringEntity implements HttpEntity {
    private final byte[] bytes;

    public StringEntity(String text, String charset) throws UnsupportedEncodingException {
        // A null charset throws here, unlike Apache HttpCore, which then uses ISO-8859-1.
        bytes = text.getBytes(charset);
    }

    public InputStream getContent() { return new ByteArrayInputStream(bytes); }

    public byte[] getBytes() { return bytes; }
}
