package com.lanmetra.thechurchapp.handlers.settings;

import com.lanmetra.thechurchapp.TheChurchApp;
import com.lanmetra.thechurchapp.api.ApiClient;
import com.lanmetra.thechurchapp.handlers.browser.InternalBrowserHandler;
import com.lanmetra.thechurchapp.handlers.common.HandlerType;
import com.lanmetra.util.StringUtils;

/**
 * Shows the app's notification settings page (the address it is built with, e.g. the inbox's
 * settingsUrl) in the in-app browser.
 */
public class SettingsHandler extends InternalBrowserHandler {
    /**
     * The preference in which PushRegistration keeps the device's push token.
     */
    private static final String PREF_PUSH_TOKEN = "PushDeviceToken";

    /**
     * Notifications are on when the current app has them (feature_notifications, see
     * ApiClient.getPushTokenUrl) and this device has registered for them (a push token is kept).
     */
    public static boolean notificationsEnabled() {
        // A null token and an empty one both count as not registered, so notifications are off
        // either way.
        return (ApiClient.getInstance().getPushTokenUrl() != null)
                && StringUtils.isNotEmpty(TheChurchApp.getPreferences().getString(PREF_PUSH_TOKEN, null));
    }

    public SettingsHandler() {
        super();
        // Set after super() so this type replaces whatever the base constructor chose.
        this.type = HandlerType.Settings;
    }
}
