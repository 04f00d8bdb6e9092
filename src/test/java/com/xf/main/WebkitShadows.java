/*
 * Robolectric shadows for WebIconDatabase and GeolocationPermissions that mark, in two static
 * flags, whether all icons were removed and all location permissions cleared. ShellTest installs
 * them through @Config and checks the flags after the page clears its cache.
 */
package com.xf.main;

import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/** The test host has no web engine behind these two stores; these keep what was cleared. */
public class WebkitShadows {
    public static boolean iconsRemoved;
    public static boolean locationsCleared;

    @Implements(WebIconDatabase.class)
    public static class Icons {
        @Implementation
        protected static WebIconDatabase getInstance() {
            // Each call returns a new instance whose methods do nothing, except removeAllIcons,
            // which sets the shared flag.
            return new WebIconDatabase() {
                public void open(String path) { }
                public void close() { }
                public void removeAllIcons() { iconsRemoved = true; }
                public void requestIconForPageUrl(String url, IconListener listener) { }
                public void bulkRequestIconForPageUrl(android.content.ContentResolver cr, String where, IconListener listener) { }
                public void retainIconForPageUrl(String url) { }
                public void releaseIconForPageUrl(String url) { }
            };
        }
    }

    @Implements(GeolocationPermissions.class)
    public static class Locations {
        @Implementation
        protected static GeolocationPermissions getInstance() {
            // Builds a real instance through reflection; its clearAll is then replaced by the
            // shadow method below.
            return ReflectionHelpers.callConstructor(GeolocationPermissions.class);
        }

        @Implementation
        protected void clearAll() {
            locationsCleared = true;
        }
    }
}
