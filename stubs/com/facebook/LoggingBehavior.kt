// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the kinds of SDK log
// output.
package com.facebook

enum class LoggingBehavior {
    APP_EVENTS,
    DEVELOPER_ERRORS,
    REQUESTS,
    INCLUDE_RAW_RESPONSES,
}
