/*
 * Empty abstract base type with no fields or methods of its own.
 */
package app.recharge.agency;

public abstract class RechargeUiEvent {
}
