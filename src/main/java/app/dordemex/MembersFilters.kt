package app.dordemex

/** Members filter: everyone in the agency. */
object AllMembersFilter : ProgressMarker

/** Members filter: the members under broker id 0 (no broker). */
object NoBrokerFilter : ProgressMarker

/** Members filter: the agency's direct members. */
object DirectMembersFilter : ProgressMarker
