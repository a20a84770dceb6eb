/*
 * Empty abstract base type that declares no fields or methods.
 */
package app.recharge.agency;

public abstract class RechargeOutcome {
}
