package app.url

/** A picture that is a drawable resource of the app. */
data class ResourceImage(val resId: Int) : ImageSource
