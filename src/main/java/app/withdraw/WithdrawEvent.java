package app.withdraw;

/**
 * Base type for withdraw events; it declares no members, so subclasses such as ItemsEvent carry
 * their own data.
 */
public abstract class WithdrawEvent {
}
