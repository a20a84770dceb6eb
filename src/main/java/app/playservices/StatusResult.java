package app.playservices;

import com.google.android.gms.common.api.Status;

/**
 * Anything that can report a Status.
 */
public interface StatusResult {
    Status getStatus();
}
