package app.callbacks2

/** What a notification card shows as its main figure: an amount or a prize's art. */
interface CardContent
