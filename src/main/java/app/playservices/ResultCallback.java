/*
 * Receives a StatusEvent through onResult when a result arrives.
 */
package app.playservices;

import app.common.StatusEvent;

public interface ResultCallback {
    void onResult(StatusEvent statusEvent);
}
