/*
 * Checked exception wrapping a Status, with the message "code: text", e.g. code 7 with message
 * timeout gives "7: timeout".
 */
package app.playservices;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        // A null status message becomes empty, giving e.g. "7: "; status itself must be non-null.
        this(status, status.getStatusMessage() != null ? status.getStatusMessage() : "");
    }

    private StatusException(Status status, String str) {
        super(new StringBuilder(String.valueOf(status.getStatusCode()).length() + 2 + String.valueOf(str).length()).append(status.getStatusCode()).append(": ").append(str).toString());
        this.status = status;
    }
}
