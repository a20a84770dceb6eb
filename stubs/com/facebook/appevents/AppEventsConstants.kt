// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the names of the
// app events the app logs.
package com.facebook.appevents

object AppEventsConstants {
    const val EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration"
    const val EVENT_PARAM_REGISTRATION_METHOD = "fb_registration_method"
    const val EVENT_PARAM_CONTENT_ID = "fb_content_id"
    const val EVENT_PARAM_CONTENT_TYPE = "fb_content_type"
    const val EVENT_PARAM_NUM_ITEMS = "fb_num_items"
}
