/*
 * Loads plugin settings from a classpath properties file once, into a shared map.
 */
package com.dranodex.clsdk;

import com.dranodex.clsdk.utils.LogUtil;

import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

public final class PluginHandler {
    private static final PluginHandler INSTANCE = new PluginHandler();
    private final Properties params = new Properties();

    private PluginHandler() {
        // A missing file gives a null stream; load then throws, and the map stays empty.
        try (InputStream in = PluginHandler.class.getResourceAsStream("/cl_plugin_params.properties")) {
            params.load(in);
        } catch (Exception e) {
            LogUtil.i("no plugin params: " + e);
        }
    }

    public static PluginHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live Properties, so a put is seen by every later reader.
     */
    public Map<Object, Object> getParams() {
        return params;
    }
}
