package app.withdraw;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Fixed set of server error codes that are grouped as PIN problems; membership is an exact,
 * case-sensitive string match.
 */
public abstract class PinErrors {
    public static final Set pinErrorCodes = SetsKt.setOf(new String[]{"PIN_REQUIRED", "PIN_NOT_SET", "PIN_INCORRECT", "PIN_LOCKED", "PIN_INVALID", "PIN_RESET_HOLD"});
}
