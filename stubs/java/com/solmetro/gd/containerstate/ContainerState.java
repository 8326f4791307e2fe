// Stand-in for the secure-container SDK class com.solmetro.gd.containerstate.ContainerState (follows GDAndroid's state).
package com.solmetro.gd.containerstate;

import com.solmetro.gd.GDAndroid;

public class ContainerState {
    public boolean isAuthorized() { return GDAndroid.getInstance().isAuthorized(); }
}
