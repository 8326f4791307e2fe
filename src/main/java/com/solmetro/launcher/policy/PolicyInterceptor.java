/*
 * Hook that receives each Config the store reports as saved.
 */
package com.solmetro.launcher.policy;

import com.solmetro.launcher.model.Config;

public interface PolicyInterceptor {
    void intercept(Config source);
}
