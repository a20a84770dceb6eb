/*
 * Callback pair reporting that a connection was established or suspended, with an int reason.
 */
package app.playservices;

public interface ConnectionCallbacks {
    void onConnected();

    void onConnectionSuspended(int i);
}
