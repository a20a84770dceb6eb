// Stand-in for Facebook Login (facebook-login), which no registry here serves: a finished login.
// The stand-in never produces one.
package com.facebook.login

import com.facebook.AccessToken

class LoginResult(val accessToken: AccessToken)
