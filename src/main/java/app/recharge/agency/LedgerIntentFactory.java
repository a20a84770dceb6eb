/*
 * Publishes one shared instance of an AgeCalculator subclass that adds no members.
 */
package app.recharge.agency;

import app.buffer.AgeCalculator;

public final class LedgerIntentFactory extends AgeCalculator {
    public static final LedgerIntentFactory instance = new LedgerIntentFactory();
}
