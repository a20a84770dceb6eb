/*
 * Empty marker interface with no methods to implement.
 */
package app.wallet2;

public interface WalletTag {
}
