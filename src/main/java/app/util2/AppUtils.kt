package app.util2

/**
 * Shared type of several owners (a merged class). Its instances are the outcomes of
 * TextValidator.validate: ValidResult with the accepted text or InvalidResult with the message. The
 * helpers other screens call on it join as those screens come into the build.
 */
abstract class AppUtils
