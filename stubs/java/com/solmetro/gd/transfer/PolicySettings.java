// Stand-in for the secure-container SDK class com.solmetro.gd.transfer.PolicySettings (analytics policy values).
package com.solmetro.gd.transfer;

public class PolicySettings {
    private final boolean userCorrelation;

    public PolicySettings(boolean userCorrelation) { this.userCorrelation = userCorrelation; }

    public boolean isUserCorrelationEnabled() { return userCorrelation; }
}
