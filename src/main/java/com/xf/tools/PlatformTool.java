/*
 * Loads the properties on the first lookup and answers every later lookup from the cache, with ""
 * for a missing name.
 */
package com.xf.tools;

import java.io.InputStream;
import java.util.Properties;

/** Values of the app's own settings file, assets/xf_config.properties. */
public class PlatformTool {
    private static Properties config;

    public static String GetCommonDataByTagName(String name) {
        if (config == null) {
            Properties p = new Properties();
            try (InputStream in = ActivityTool.getContext().getAssets().open("xf_config.properties")) {
                p.load(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            config = p;
        }
        return config.getProperty(name, "");
    }
}
