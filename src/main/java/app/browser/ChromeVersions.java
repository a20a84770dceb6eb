package app.browser;

import fe.h_2;

public abstract class ChromeVersions {
    /**
     * Captures the major version number, the digits between "Chrome/" and the first dot.
     */
    public static final h_2 pattern = new h_2("Chrome/(\\d+)\\.");
}
