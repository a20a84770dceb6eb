/*
 * Empty marker interface; it declares no members and adds no behavior.
 */
package app.profile.relations;

public interface UiMarker {
}
