/*
 * Base type for the relations list entries; each subtype supplies a describe text.
 */
package app.friends;

public abstract class RelationListItem {
	public abstract String describe();
}
