package app.settings.about;

import app.agency.AgencyRepository;

/**
 * Starts each probe as PENDING with an empty message until a result is recorded.
 */
public final class ProbeState {
    public final AgencyRepository binding;
    public String message = "";
    public CheckOutcome status;

    public ProbeState(AgencyRepository agencyRepository) {
        this.binding = agencyRepository;
        this.status = CheckOutcome.PENDING;
    }
}
