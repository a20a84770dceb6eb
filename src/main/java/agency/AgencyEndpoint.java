/*
 * Fixed set of eight shared constants, each binding one DTO class to a short key string. Code that
 * needs an agency data kind picks a constant and reads its path and dtoClass. The class has no
 * behavior beyond carrying these two values. Equality is by identity because equals is not
 * overridden, so only the constants themselves match each other.
 */
package agency;

import com.solvifen.app.core.network.model.BrokerEarningsDto;
import com.solvifen.app.core.network.model.BrokerStatusDto;
import com.solvifen.app.core.network.model.DordeMexBrokersDto;
import com.solvifen.app.core.network.model.DordeMexEarningsDto;
import com.solvifen.app.core.network.model.DordeMexEntryDto;
import com.solvifen.app.core.network.model.DordeMexInvitesDto;
import com.solvifen.app.core.network.model.DordeMexJoinRequestsDto;
import com.solvifen.app.core.network.model.DordeMexStatusDto;

// Agency data kinds, each paired with its DTO class and a key string.
public final class AgencyEndpoint {
    public static final AgencyEndpoint entry = new AgencyEndpoint(DordeMexEntryDto.class, "entry");
    public static final AgencyEndpoint status = new AgencyEndpoint(DordeMexStatusDto.class, "status");
    /**
     * The key here is "requests", not the field name, so anything keyed by string must use this
     * value.
     */
    public static final AgencyEndpoint joinRequests = new AgencyEndpoint(DordeMexJoinRequestsDto.class, "requests");
    public static final AgencyEndpoint earnings = new AgencyEndpoint(DordeMexEarningsDto.class, "earnings");
    public static final AgencyEndpoint brokers = new AgencyEndpoint(DordeMexBrokersDto.class, "brokers");
    public static final AgencyEndpoint invites = new AgencyEndpoint(DordeMexInvitesDto.class, "invites");
    /**
     * Both broker kinds use underscored keys and the broker DTO types instead of the DordeMex
     * ones.
     */
    public static final AgencyEndpoint brokerStatus = new AgencyEndpoint(BrokerStatusDto.class, "broker_status");
    public static final AgencyEndpoint brokerEarnings = new AgencyEndpoint(BrokerEarningsDto.class, "broker_earnings");

    public final String path;
    /**
     * Raw Class, so the compiler does not check this type against the key; a cast of a decoded
     * value must match it by hand.
     */
    public final Class dtoClass;

    public AgencyEndpoint(Class dtoClass, String path) {
        this.path = path;
        this.dtoClass = dtoClass;
    }
}
