/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package app.lantaren.chat;

public interface MarkerInterface {
}
