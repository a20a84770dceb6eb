// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: the install-referrer
// helper, named by the referrer listener as the owner its crash shield marks.
package com.facebook.appevents.internal

object InstallReferrerUtil
