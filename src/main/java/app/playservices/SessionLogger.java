/*
 * Contract for a client of a remote service: connecting and disconnecting, querying connection
 * state, features, scopes and version, registering a connection listener, and supplying an account
 * name and callbacks.
 */
package app.playservices;

import java.util.Set;

import app.common.Feature;
import app.delegate.DelegatingAdapter;
import app.playservices.internal.ConnectionListener;
import app.playservices.internal.ServiceCallbacks;

public interface SessionLogger {
    void connect();

    void disconnect();

    void getRemoteService(ServiceCallbacks serviceCallbacks, Set set);

    Feature[] getFeatures();

    String getEndpointPackageName();

    Set getScopes();

    int getVersion();

    boolean isConnected();

    boolean isConnecting();

    void registerListener(ConnectionListener connectionListener);

    boolean requiresSignIn();

    void setAccountName(String str);

    void setCallbacks(DelegatingAdapter delegatingAdapter);
}
