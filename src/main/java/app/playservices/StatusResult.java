package app.playservices;

import com.google.android.gms.common.api.Status;

/**
 * Anything that can report a Status. ImmediateResult returns one as its result.
 */
public interface StatusResult {
    Status getStatus();
}
