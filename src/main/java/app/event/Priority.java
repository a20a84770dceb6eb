/*
 * Lists the three priority levels an event can carry, in this declaration order.
 */
package app.event;

public enum Priority {
   DEFAULT,
   VERY_LOW,
   HIGHEST;
}
