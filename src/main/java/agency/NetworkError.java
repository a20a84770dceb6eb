/*
 * Stateless singleton connectivity state labelled "Network". Each of its three checks is answered
 * by an ImageLoader helper that receives this object. Every NetworkError equals every other and
 * all share one fixed hash, so an extra instance acts like the singleton in maps and sets.
 */
package agency;

import app.util4.ImageLoader;

// Singleton state shown as "Network"; it has no key.
public final class NetworkError implements ConnectivityState {
    public static final NetworkError instance = new NetworkError();

    @Override
    public final boolean isAvailable() {
        return ImageLoader.isOwnerOrBrokerError(this);
    }

    @Override
    public final boolean isWifi() {
        return ImageLoader.isNotFoundError(this);
    }

    @Override
    public final boolean isMetered() {
        return ImageLoader.isRequestError(this);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Returns false for null, because instanceof is false for null.
        return !(obj instanceof NetworkError) ? false : true;
    }

    @Override
    public final ErrorKey getKey() {
        // Callers get null here and must handle a missing key.
        return null;
    }

    public final int hashCode() {
        // A constant hash stays consistent with equals, since all instances are equal.
        return 1417151216;
    }

    public final String toString() {
        return "Network";
    }
}
