// Stand-in for the secure-container SDK interface com.solmetro.gd.GDEntitlementVersionsRequestCallback.
package com.solmetro.gd;

import java.util.List;

public interface GDEntitlementVersionsRequestCallback {
    void onReceivedEntitlementVersions(int requestId, int result, List<GDVersion> versions);
}
