/*
 * Declares a single callback that receives an exception to report.
 */
package app.event;

public interface ErrorListener {
   void onError(Exception exception);
}
