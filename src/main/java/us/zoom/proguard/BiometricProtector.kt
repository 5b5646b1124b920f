/*
 * Shows a biometric prompt whose callbacks run on the main thread and passes each outcome on to
 * the caller's callback. Rejected attempts are counted in shared state, which canRetry compares
 * against a limit of three. Only a success or resetRetries sets the count back to zero; errors
 * leave it unchanged. The latest prompt is kept so that cancelAuthentication can stop it. The lock
 * state and the setup flag go into a private preferences file, and only when the app context is
 * available.
 */
package us.zoom.proguard

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import us.zoom.libtools.ZmBaseApplication

/**
 * The biometric lock over androidx.biometric. Failed attempts are counted until a success or a logout.
 */
object BiometricProtector {
    private const val PREFS_NAME = "biometric_sp"
    private const val KEY_STATE = "biometric_state"
    private const val KEY_NEED_SETUP = "biometric_need_setup"
    private const val MAX_FAILED_ATTEMPTS = 3

    private var prompt: BiometricPrompt? = null
    private var failedAttempts = 0

    fun showBiometricPrompt(allowText: String, callback: BiometricAuthCallback, owner: FragmentActivity?, fragment: Fragment?) {
        val promptCallback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                failedAttempts = 0
                callback.onBiometricAuthenticateSuccess(result)
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                callback.onBiometricAuthenticateError(errorCode, errString.toString())
            }

            override fun onAuthenticationFailed() {
                failedAttempts++
                callback.onAuthenticationFailed()
            }
        }
        // An activity is used in preference to a fragment. With neither, the method returns, no
        // prompt is shown and the callback is never called.
        val context = owner ?: fragment?.requireContext() ?: return
        val executor = ContextCompat.getMainExecutor(context)
        val newPrompt = if (owner != null) {
            BiometricPrompt(owner, executor, promptCallback)
        } else {
            // The fragment is non-null here, because owner is null and so the context above came
            // from the fragment.
            BiometricPrompt(fragment!!, executor, promptCallback)
        }
        prompt = newPrompt
        newPrompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(allowText)
                .setNegativeButtonText(context.getString(android.R.string.cancel))
                .build()
        )
    }

    fun cancelAuthentication() {
        prompt?.cancelAuthentication()
        prompt = null
    }

    fun isBiometricEnabled(context: Context): Boolean =
        BiometricManager.from(context).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) ==
            BiometricManager.BIOMETRIC_SUCCESS

    /**
     * Counts 0, 1 and 2 allow another try; at 3 rejections there are no more.
     */
    fun canRetry(): Boolean = failedAttempts < MAX_FAILED_ATTEMPTS

    /** A logout ends the lock, so the next one starts with its full retries. */
    fun resetRetries() {
        failedAttempts = 0
    }

    fun setBiometricState(state: Int) {
        // When the app context is missing, nothing is stored; apply writes in the background.
        prefs()?.edit()?.putInt(KEY_STATE, state)?.apply()
    }

    fun setNeedSetup(needSetup: Boolean) {
        prefs()?.edit()?.putBoolean(KEY_NEED_SETUP, needSetup)?.apply()
    }

    private fun prefs() = ZmBaseApplication.getAppContext()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
}
