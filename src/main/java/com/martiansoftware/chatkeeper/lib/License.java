package com.martiansoftware.chatkeeper.lib;

import licenseserver.LicenseServer;

/**
 * The user's licence: held only once the licence server has accepted its code.
 */
public final class License {

    private static final License instance = new License();

    private volatile String acceptedCode = null;

    private License() {}

    public static License getInstance() {
        return instance;
    }

    /**
     * Hands the code to the licence server; the licence is held only if the server accepts it.
     * @return whether the code was accepted
     */
    public boolean install(String code) {
        if (!LicenseServer.accepts(code)) return false;
        acceptedCode = code;
        return true;
    }

    public boolean isLicensed() {
        return acceptedCode != null;
    }
}
