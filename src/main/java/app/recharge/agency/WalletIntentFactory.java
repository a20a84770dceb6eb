/*
 * Publishes one shared instance of an AgeCalculator subclass that adds no members.
 */
package app.recharge.agency;

import app.buffer.AgeCalculator;

public final class WalletIntentFactory extends AgeCalculator {
    public static final WalletIntentFactory instance = new WalletIntentFactory();
}
