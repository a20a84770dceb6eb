/*
 * Holds the shared java.util.logging logger named okio.Okio, used for socket timeout warnings.
 */
package io.buffer;

import java.util.logging.Logger;

public abstract class Okio {
    public static final Logger LOGGER = Logger.getLogger("okio.Okio");
}
