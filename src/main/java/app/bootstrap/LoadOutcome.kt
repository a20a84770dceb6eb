package app.bootstrap

/**
 * What loading the native database library came to: NoOpChatStore (a plain load), LoadRecovered
 * (loaded from a recovered copy) or LoadFailed.
 */
abstract class LoadOutcome
