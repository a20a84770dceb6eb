package app.playservices;

import com.google.android.gms.common.api.Status;

public class StatusException extends Exception {
    public final Status status;

    public StatusException(Status status) {
        this(status, status.statusMessage != null ? status.statusMessage : "");
    }

    private StatusException(Status status, String str) {
        // The message is "code: text". For example, code 7 with a null message gives "7: ".
        super(new StringBuilder(String.valueOf(status.statusCode).length() + 2 + String.valueOf(str).length()).append(status.statusCode).append(": ").append(str).toString());
        this.status = status;
    }
}
