// Stand-in for the Facebook SDK (facebook-core), which no registry here serves: a Graph API request,
// with the token it is sent with. Nothing is sent: there is no Graph API here.
package com.facebook

class GraphRequest(val accessToken: AccessToken?)
