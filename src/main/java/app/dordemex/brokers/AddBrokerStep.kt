package app.dordemex.brokers

/**
 * The pages of the add-broker screen, in the order its step bar shows them: the member to promote, the broker's
 * percent, the confirmation; DONE shows the broker that was created.
 */
enum class AddBrokerStep { MEMBER, PERCENT, CONFIRM, DONE }
