/*
 * Abstract type with no members, serving only as a shared supertype.
 */
package app.wallet2;

public abstract class WalletState {
}
