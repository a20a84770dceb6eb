/*
 * Marker type for fills; it declares no methods, and SolidFill implements it.
 */
package app.badge2;

public interface Fill {
}
