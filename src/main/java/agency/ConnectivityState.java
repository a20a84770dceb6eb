package agency;

/**
 * Contract for a connectivity or error condition, giving three boolean checks and an optional
 * ErrorKey.
 */
public interface ConnectivityState {
    boolean isAvailable();

    boolean isWifi();

    boolean isMetered();

    ErrorKey getKey();
}
