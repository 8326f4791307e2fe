/*
 * Exposes the inherited NotifHandler init() through a public initialize() method.
 */
package com.solmetro.gd.config;

import com.solmetro.gd.ndkproxy.util.NotifHandler;

public class Notifier extends NotifHandler {

    public void initialize() {
        init();
    }
}
