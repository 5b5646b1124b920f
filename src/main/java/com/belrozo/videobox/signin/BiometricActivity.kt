/*
 * Gates the app behind a biometric check, showing either the system prompt or a two-button screen
 * and relaunching itself after each outcome. onCreate reads the SHOW_PROMPT extra into
 * isShowingPrompt, and onResume rebuilds the Compose content from that flag and from whether
 * biometrics are enabled. BiometricProtector reports back through the callback methods: they
 * restart this activity with SHOW_PROMPT false to show a retry screen, restart it with no extras
 * to prompt again, or call logout. Authentication is cancelled on pause and before each relaunch,
 * and the back key does nothing.
 */
package com.belrozo.videobox.signin

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.belrozo.videobox.WelcomeActivity
import com.belrozo.videobox.billing.ThemeOverlay
import com.belrozo.videobox.ptapp.LogoutHandler
import us.zoom.proguard.ActivityStartHelper
import us.zoom.proguard.BiometricAuthCallback
import us.zoom.proguard.BiometricProtector
import us.zoom.proguard.LauncherActivityProvider
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.videomeetings.R

class BiometricActivity : ZMActivity(), BiometricAuthCallback {
    companion object {
        /**
         * Key of a boolean extra; false asks for the retry or OK screen instead of the prompt.
         */
        private const val SHOW_PROMPT = "SHOW_PROMPT"
    }

    /**
     * Stays true when the activity is started with no extras, so a plain launch shows the prompt.
     */
    private var isShowingPrompt: Boolean = true

    private fun logout() {
        BiometricProtector.cancelAuthentication()
        // The stored biometric state is reset before logout starts.
        BiometricProtector.setBiometricState(0)
        LogoutHandler.getInstance().startLogout(this, {
            // Finish every activity in the stack except the launcher activity and this one
            var idx = getInProcessActivityCountInStack() - 1
            while (idx > -1) {
                val activityInStackAt = getInProcessActivityInStackAt(idx)
                if (activityInStackAt != null && activityInStackAt.javaClass != LauncherActivityProvider.getLauncherActivityClass() &&
                            activityInStackAt != this) {
                    activityInStackAt.finish()
                }
                idx--
            }
        }, 0)
        // After 500 ms on the main thread, opens the welcome screen and finishes this activity,
        // which the stack sweep above deliberately left open.
        Handler(Looper.getMainLooper()).postDelayed({
            WelcomeActivity.show(this, false, false)
            finish()
        }, 500)
    }

    override fun onBiometricAuthenticateError(errorCode: Int, errMsg: String) {
        // A user cancel relaunches this activity with no extras, which brings the prompt back.
        // ERROR_CANCELED comes from this screen's own cancelAuthentication (on pause or before a
        // relaunch) and is ignored. Every other error, a lockout among them, reopens this screen
        // with the retry buttons, so the user can try again or log out.
        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED) {
            ActivityStartHelper.startActivity(this, Intent(this, BiometricActivity::class.java))
            finish()
        } else if (errorCode != BiometricPrompt.ERROR_CANCELED) {
            val intent = Intent(this, BiometricActivity::class.java)
            intent.putExtra(SHOW_PROMPT, false)
            ActivityStartHelper.startActivity(this, intent)
            finish()
        }
    }

    override fun onAuthenticationFailed() {
        if (BiometricProtector.canRetry()) {
            // Reopen this screen showing the retry buttons instead of the prompt
            val intent = Intent(this, BiometricActivity::class.java)
            intent.putExtra(SHOW_PROMPT, false)
            ActivityStartHelper.startActivity(this, intent)
            // Cancelling after the new instance is started raises ERROR_CANCELED, which
            // onBiometricAuthenticateError ignores, so it causes no second relaunch.
            BiometricProtector.cancelAuthentication()
            finish()
        } else {
            // Once BiometricProtector reports no retries left, a failed match ends the session.
            logout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no extras the flag keeps its default of true. If extras exist but lack SHOW_PROMPT,
        // getBoolean returns false, so any other extra selects the button screen.
        intent.extras?.let {
            isShowingPrompt = it.getBoolean(SHOW_PROMPT)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops a pending prompt whenever the activity leaves the foreground. Because onResume
        // composes again, the prompt comes back on return.
        BiometricProtector.cancelAuthentication()
    }

    override fun onResume() {
        super.onResume()

        // Content is set on every resume, not in onCreate, so the screen follows the current
        // enabled state each time.
        setContent {
            if (BiometricProtector.isBiometricEnabled(this)) {
                if (isShowingPrompt) {
                    BiometricPromptScreen()
                } else {
                    // With isRetry true only the retry and cancel callbacks can fire, so the OK
                    // lambda is an empty placeholder. Retry relaunches with no extras, which
                    // brings the prompt back, and cancel logs out.
                    BiometricSetupScreen(true, {}, {
                        BiometricProtector.cancelAuthentication()
                        ActivityStartHelper.startActivity(this, Intent(this, BiometricActivity::class.java))
                        finish()
                    }, {
                        logout()
                    })
                }
            } else {
                // With isRetry false the retry callback is never called. OK writes the setup flags
                // and closes the screen, and cancel only stops authentication and closes it.
                BiometricSetupScreen(false, {
                    BiometricProtector.setBiometricState(45)
                    BiometricProtector.setBiometricState(0)
                    BiometricProtector.setNeedSetup(false)
                    finish()
                }, {}, {
                    BiometricProtector.cancelAuthentication()
                    finish()
                })
            }
        }
    }

    @Composable
    fun BiometricPromptScreen() {
        ThemeOverlay {}
        // Called in the composable body, so the prompt is requested again whenever this screen is
        // composed. Results come back through this activity's BiometricAuthCallback methods.
        BiometricProtector.showBiometricPrompt(
            allowText = getString(R.string.zm_biometric_require_697820),
            callback = this,
            owner = this,
            fragment = null
        )
    }

    @Composable
    fun BiometricSetupScreen(
        isRetry: Boolean,
        onOkClicked: () -> Unit,
        onRetryClicked: () -> Unit,
        onCancelClicked: () -> Unit
    ) {
        ThemeOverlay {
            Surface(modifier = Modifier.fillMaxSize()) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    // A single button serves both modes: isRetry chooses both its label and which
                    // of the two callbacks it runs.
                    TextButton(onClick = { if (isRetry) onRetryClicked() else onOkClicked() }) {
                        Text(
                            text = stringResource(
                                id = if (isRetry) {
                                    R.string.zm_biometric_retry_697820
                                } else {
                                    R.string.zm_biometric_ok_697820
                                }
                            ),
                            color = colorResource(id = R.color.zm_v1_white),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // The cancel button runs the caller's cancel action in both modes.
                    TextButton(onClick = onCancelClicked) {
                        Text(text = stringResource(id = android.R.string.cancel))
                    }
                }
            }
        }
    }

    /**
     * The preview functions pass no-op callbacks. The Dark variants use the same arguments as
     * their light counterparts.
     */
    @Preview
    @Composable
    fun SetupScreen() {
        BiometricSetupScreen(
            false,
            {},
            {},
            {}
        )
    }

    @Preview
    @Composable
    fun SetupScreenDark() {
        BiometricSetupScreen(
            false,
            {},
            {},
            {}
        )
    }

    @Preview
    @Composable
    fun RetryScreen() {
        BiometricSetupScreen(
            true,
            {},
            {},
            {}
        )
    }

    @Preview
    @Composable
    fun RetryScreenDark() {
        BiometricSetupScreen(
            true,
            {},
            {},
            {}
        )
    }

    override fun onBackPressed() {
        /**
         * Intercept and disable onBackPressed anywhere in this activity
         */
    }

    override fun onBiometricAuthenticateSuccess(result: BiometricPrompt.AuthenticationResult) {
        // Success only finishes, which uncovers whatever activity lies beneath this one in the
        // stack.
        finish()
    }
}
