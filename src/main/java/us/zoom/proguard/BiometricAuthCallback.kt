/*
 * Receives biometric prompt outcomes: a success result, an error code and message, or a rejected
 * attempt.
 */
package us.zoom.proguard

import androidx.biometric.BiometricPrompt

interface BiometricAuthCallback {
    fun onBiometricAuthenticateSuccess(result: BiometricPrompt.AuthenticationResult)

    fun onBiometricAuthenticateError(errorCode: Int, errMsg: String)

    fun onAuthenticationFailed()
}
