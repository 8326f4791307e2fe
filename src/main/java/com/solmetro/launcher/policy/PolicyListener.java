package com.solmetro.launcher.policy;

/**
 * Implementations are held weakly by their sources, so callers must keep a strong reference.
 */
public interface PolicyListener {
    /**
     * Called in case when launcher local policies were updated
     */
    void onPoliciesUpdated();
}
