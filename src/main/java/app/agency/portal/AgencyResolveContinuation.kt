package app.agency.portal

/** The portal was created: the portal screen opens the password screen for it. */
object AgencyResolveContinuation : PortalMarker
