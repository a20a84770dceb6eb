/*
 * Interface with no members; implementing it only tags a class as this type.
 */
package app.reward.upload;

public interface Marker {
}
