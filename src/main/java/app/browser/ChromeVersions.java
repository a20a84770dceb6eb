/*
 * Regex that captures the run of digits after "Chrome/" that is followed by a dot.
 */
package app.browser;

import kotlin.text.Regex;

public abstract class ChromeVersions {
    public static final Regex pattern = new Regex("Chrome/(\\d+)\\.");
}
