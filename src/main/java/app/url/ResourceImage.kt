package app.url

import section.Keyed

/** A picture that is a drawable resource of the app. */
data class ResourceImage(val resId: Int) : Keyed, ImageSource {
    /** The "res:" prefix keeps drawable keys apart from URL keys ("url:…"). */
    override fun getKey(): String = "res:$resId"
}
