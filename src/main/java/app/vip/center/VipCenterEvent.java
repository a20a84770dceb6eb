/*
 * Empty abstract class with no members, so it serves only as a common supertype.
 */
package app.vip.center;

public abstract class VipCenterEvent {
}
