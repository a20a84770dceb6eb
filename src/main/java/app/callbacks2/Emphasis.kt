package app.callbacks2

/** The tone of a block of detail rows, from plain to danger. */
enum class Emphasis { PLAIN, INFO, WARNING, DANGER }
