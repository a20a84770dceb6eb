/*
 * Empty marker interface that declares no members, so implementing it adds no behaviour.
 */
package app.agency.portal;

public interface PortalMarker {}
