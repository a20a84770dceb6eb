/*
 * Empty abstract base for view events; it declares no members.
 */
package app.profile.relations;

public abstract class ViewEvent {
}
