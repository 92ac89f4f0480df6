package com.lanmetra.thechurchapp;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's ShadowTabHost (which records addTab() specs instead of adding the tab
 * indicator views to the TabWidget) with a shadow that implements nothing, so the framework's
 * real TabHost code runs and the tab strip is drawn. Registered in robolectric.properties,
 * together with {@link TabSpec} (ShadowTabHost.ShadowTabSpec swallows setIndicator()).
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class TabSpec {
    }
}
