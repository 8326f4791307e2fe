// Stand-in for the secure-container SDK enum com.solmetro.gd.GDServiceProviderType.
package com.solmetro.gd;

public enum GDServiceProviderType { GDSERVICEPROVIDERAPPLICATION, GDSERVICEPROVIDERSERVER }
