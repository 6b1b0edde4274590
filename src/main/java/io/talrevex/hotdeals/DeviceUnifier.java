/*
 * Static helpers that read device identity from the default shared preferences: a device UUID
 * cached under CACHE_DEVICE_ID and a stored token under regId.
 */
package io.talrevex.hotdeals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUnifier {

    /**
     * Parses a cached value when one exists. Otherwise it derives a name-based UUID from the
     * ANDROID_ID bytes, which gives the same id again after the cache is lost, or a random UUID
     * when ANDROID_ID is null. The result is written back on every call. A malformed cached string
     * makes UUID.fromString throw.
     */
    public static String findDevicesUUID(Context context) {

        SharedPreferences sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(context);

        UUID uuid;
        String cacheDeviceUUID = sharedPreferences.getString("CACHE_DEVICE_ID", "");
        if (!"".equals(cacheDeviceUUID)) {
            uuid = UUID.fromString(cacheDeviceUUID);
        } else {

            final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                if (androidId != null) {

                    uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf-8"));

                } else {
                    uuid = UUID.randomUUID();
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset that every Java platform must support, so this wrapper is not
                // expected to fire.
                throw new RuntimeException(e);
            }

        }

        sharedPreferences.edit().putString("CACHE_DEVICE_ID", uuid.toString()).apply();

        return uuid.toString();
    }

    public static String findToken(Context context) {

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns an empty string when no regId has been stored.
        String deviceToken = prefs.getString("regId", "");

        return deviceToken;
    }
}
