/*
 * Contract that maps an array of stack trace elements to a filtered array.
 */
package trace.filter;

public interface StackTraceFilter {
    StackTraceElement[] filter(StackTraceElement[] stackTraceElements);
}
