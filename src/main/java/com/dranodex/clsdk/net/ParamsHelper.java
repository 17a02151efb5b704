/*
 * Builds the form body the SDK's requests start with from the host app's BuildConfig id and
 * version values; nothing is URL-encoded, and callers append extra pairs beginning with &.
 */
package com.dranodex.clsdk.net;

import com.sq.sgrsmn.BuildConfig;

public final class ParamsHelper {
    private static final ParamsHelper INSTANCE = new ParamsHelper();

    public static ParamsHelper getInstance() {
        return INSTANCE;
    }

    public String buildParams() {
        return "app_id=" + BuildConfig.APPLICATION_ID + "&version_name=" + BuildConfig.VERSION_NAME
                + "&version_code=" + BuildConfig.VERSION_CODE;
    }
}
