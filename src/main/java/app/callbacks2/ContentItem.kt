package app.callbacks2

/** One block of a notification's detail content (Text, Amount, Rows, Steps, Code, Prize …). */
interface ContentItem
