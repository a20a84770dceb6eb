/*
 * Pending result created without a client that holds a Status fixed at construction.
 */
package app.playservices;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ImmediateResult extends BasePendingResult {
    public final Status status;

    public ImmediateResult(Status status) {
        super((com.google.android.gms.common.api.GoogleApiClient) null);
        this.status = status;
    }

    @Override // com.google.android.gms.common.api.internal.BasePendingResult
    public final Status createFailedResult(Status status) {
        return this.status;
    }
}
