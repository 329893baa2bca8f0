/*
 * Robolectric shadow of AppWidgetManager that turns a provider-wide updateAppWidget into the
 * per-id call of ShadowAppWidgetManager, so tests can read the new views of each placed widget.
 */
package com.ixsatia.astrology.widget.transit.free;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The host's part that Robolectric's AppWidgetManager lacks: an update addressed to a provider
 * reaches every widget of that provider, as on a device.
 */
@Implements(AppWidgetManager.class)
public class HostAppWidgetManager extends ShadowAppWidgetManager {
    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // getAppWidgetIds lists the ids created for that provider.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
