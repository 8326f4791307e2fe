// Stand-in for the secure-container SDK's repackaged HTTP API: com.solmetro.gd.apache.http.HttpEntity (a body).
package com.solmetro.gd.apache.http;

import java.io.IOException;
import java.io.InputStream;

public interface HttpEntity {
    InputStream getContent() throws IOException;
}
