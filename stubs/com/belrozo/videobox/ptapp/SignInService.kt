// Stand-in for the sign-in service (not rebuilt): it only holds whether an account is signed in.
package com.belrozo.videobox.ptapp

object SignInService {
    var isSignedIn: Boolean = false

    fun logout() {
        isSignedIn = false
    }
}
