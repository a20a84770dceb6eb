package agency;

import app.util4.ImageLoader;

// Singleton state shown as "Network"; it has no key.
public final class NetworkConnectivity2 implements ConnectivityState {
    public static final NetworkConnectivity2 instance = new NetworkConnectivity2();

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

    /**
     * All instances compare equal, so any copy counts as the singleton.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return !(obj instanceof NetworkConnectivity2) ? false : true;
    }

    @Override
    public final ErrorKey getKey() {
        return null;
    }

    /**
     * Constant hash keeps hashCode consistent with the type-only equality.
     */
    public final int hashCode() {
        return 1417151216;
    }

    public final String toString() {
        return "Network";
    }
}
