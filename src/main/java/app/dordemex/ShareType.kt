package app.dordemex

/**
 * How the broker's share of a reward is worked out: none, in proportion, or by the reached level;
 * and whose it is as the members loader sets it: the agency's own preview ([MINE]) or a broker's
 * share of the agency's reward ([BROKER_OF_AGENCY]).
 */
enum class ShareType {
    NONE,
    PROPORTIONAL,
    BY_LEVEL,
    MINE,
    BROKER_OF_AGENCY,
}
