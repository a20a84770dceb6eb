package agency;

// Marker interface; declares no members.
public interface AgencyMarker {
}
