// Stand-in for the secure-container SDK enum com.solmetro.gd.GDServiceType.
package com.solmetro.gd;

public enum GDServiceType { GD_SERVICE_TYPE_APPLICATION, GD_SERVICE_TYPE_SERVER }
