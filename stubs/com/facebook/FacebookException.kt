// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: its error type.
package com.facebook

open class FacebookException(message: String?) : RuntimeException(message)
