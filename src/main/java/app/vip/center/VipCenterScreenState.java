/*
 * Empty abstract class used as the declared type of the view model's screen state value.
 */
package app.vip.center;

public abstract class VipCenterScreenState {
}
