package com.vellavio.app.camera;

import android.content.Context;

import eyesight.android.tools.Tools;
import eyesight.service.common.ServiceProperties;

import java.util.Properties;

public class AppTools {

    static final String CONTROL_FILE = "control_file";

    static final String ENABLE_RECORD = "record.enable";

    static final Properties HARD_DEFAULT_PROPERTIES = new Properties();

    private Context oCtx;

    public AppTools(Context applicationContext) {
        oCtx = applicationContext;
    }

    /**
     * Recording is enabled when either the shared control file or the service properties
     * set record.enable to true.
     *
     * @return true if recording is enabled in one of the two sources
     */
    public boolean shouldEnableRecorder() {
        // The || short-circuits, so the service properties are read only when the shared control
        // file does not give true.
        return isRecorderEnabledInSharedPropFile(oCtx, ENABLE_RECORD, "false") || isRecorderEnabledInPropFile(oCtx);
    }

    private static boolean isRecorderEnabledInSharedPropFile(Context ctx, String key, String defaultValue) {
        String sEnabled = Tools.getOrCreateStringSharedProperty(ctx, CONTROL_FILE, 0, key, defaultValue);
        // Boolean.parseBoolean returns true only for "true" in any letter case. A missing or
        // malformed value counts as disabled.
        return Boolean.parseBoolean(sEnabled);
    }


    private static boolean isRecorderEnabledInPropFile(Context ctx) {
        Properties oProper = ServiceProperties.getServiceProperties(ctx);
        // The same key and the same "false" default as the shared file.
        return Boolean.parseBoolean(oProper.getProperty(ENABLE_RECORD, "false"));
    }
}
