/*
 * Empty interface with no members.
 */
package app.ui.animation2;

public interface PlayerOverlay {
}
