/*
 * Robolectric tests of the biometric sign-in screen, driven through the shadowed biometric manager
 * and prompt. Each test starts signed in, with biometrics available and retries reset, launches
 * screens through helpers that idle the main looper, and checks prompt display, success, failure,
 * cancel and the no-biometrics path. The retry screen's buttons are clicked through ComposeTree,
 * and logout is checked through the signed-in flag, the stored state and which activities finish.
 */
package com.belrozo.videobox.signin

import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager as FrameworkBiometricManager
import android.os.Looper
import androidx.biometric.BiometricPrompt
import com.belrozo.videobox.WelcomeActivity
import com.belrozo.videobox.ptapp.SignInService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import us.zoom.proguard.BiometricProtector
import us.zoom.uicommon.activity.ZMActivity
import us.zoom.videomeetings.ComposeTree
import us.zoom.videomeetings.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BiometricActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Preferences the tests seed and read back for the biometric state and setup flag.
     */
    private val prefs = app.getSharedPreferences("biometric_sp", Context.MODE_PRIVATE)

    @Before
    fun setUp() {
        // Every test starts from the same state: biometrics available, retry count reset and
        // signed in.
        biometricsAvailable(true)
        BiometricProtector.resetRetries()
        SignInService.isSignedIn = true
    }

    private fun biometricsAvailable(available: Boolean) =
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(FrameworkBiometricManager::class.java)).setCanAuthenticate(available)

    private fun launch(intent: Intent = Intent(app, BiometricActivity::class.java)): BiometricActivity =
        Robolectric.buildActivity(BiometricActivity::class.java, intent).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Fails once while retries remain; gives the retry screen that replaces the prompt. */
    private fun retryScreen(): BiometricActivity {
        val activity = launch()
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idle()
        assertTrue(activity.isFinishing)
        val next = shadowOf(activity).nextStartedActivity
        // The default here is true, so the assert passes only when the screen set SHOW_PROMPT to
        // false.
        assertFalse(next.getBooleanExtra("SHOW_PROMPT", true))
        return launch(next)
    }

    @Test
    fun promptShownAgainOnResumeThenSuccessCloses() {
        val screen = Robolectric.buildActivity(BiometricActivity::class.java, Intent(app, BiometricActivity::class.java)).setup()
        val activity = screen.get()
        idle()
        // Pausing must take the prompt down and resuming bring it back.
        screen.pause()
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        screen.resume()
        idle()
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt())
        assertFalse(activity.isFinishing)
        // After a full stop and restart the prompt shows again, with the required-biometric title.
        screen.pause().stop().restart().resume()
        idle()
        assertEquals(app.getString(R.string.zm_biometric_require_697820), ShadowBiometricPrompt.getCurrentPrompt()!!.title)
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failureShowsRetryScreenWhoseRetryBringsThePromptBack() {
        val retry = retryScreen()
        assertTrue(ComposeTree.texts(retry).containsAll(listOf("Retry", "Cancel")))
        ComposeTree.click(retry, "Retry")
        assertTrue(retry.isFinishing)
        val next = shadowOf(retry).nextStartedActivity
        assertEquals(BiometricActivity::class.java.name, next.component!!.className)
        // Retry restarts the screen with no extras at all, unlike the failure path that sets
        // SHOW_PROMPT.
        assertNull(next.extras)
    }

    @Test
    fun cancelOnRetryScreenLogsOutSparingLauncherAndItself() {
        val launcher = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        // A plain ZMActivity stands for any other open screen, which cancel must finish.
        val other = Robolectric.buildActivity(ZMActivity::class.java).setup().get()
        val retry = retryScreen()
        // A non-zero state is stored first so the reset to 0 can be seen.
        prefs.edit().putInt("biometric_state", 7).commit()
        ComposeTree.click(retry, "Cancel")
        assertEquals(0, prefs.getInt("biometric_state", -1))
        assertFalse(SignInService.isSignedIn)
        assertTrue(other.isFinishing)
        assertFalse(launcher.isFinishing)
        assertFalse(retry.isFinishing)
        // The retry screen finishes only after the looper has run 500 ms, and then starts the
        // welcome screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertTrue(retry.isFinishing)
        assertEquals(WelcomeActivity::class.java.name, shadowOf(retry).nextStartedActivity.component!!.className)
    }

    @Test
    fun failuresPastTheRetriesLogOut() {
        // Two failures each give the retry screen; canRetry is still true before the third, yet
        // that failure logs out.
        repeat(2) {
            assertTrue(BiometricProtector.canRetry())
            retryScreen()
        }
        assertTrue(BiometricProtector.canRetry())
        val activity = launch()
        ShadowBiometricPrompt.failCurrentSessionOnce()
        idle()
        assertFalse(SignInService.isSignedIn)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(WelcomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // After the logout, one more failure again gives the retry screen and leaves the user
        // signed in.
        SignInService.isSignedIn = true
        retryScreen()
        assertTrue(SignInService.isSignedIn)
    }

    @Test
    fun userCancelBringsThePromptBackOtherErrorsGiveTheRetryScreen() {
        val activity = launch()
        // A lockout error counts as a failure and gives the retry screen.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_LOCKOUT, "locked")
        idle()
        assertTrue(activity.isFinishing)
        val retry = launch(shadowOf(activity).nextStartedActivity)
        assertTrue(ComposeTree.texts(retry).containsAll(listOf("Retry", "Cancel")))
        val again = launch()
        // User cancel restarts the screen with no extras rather than opening the retry screen.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.ERROR_USER_CANCELED, "cancelled")
        idle()
        assertTrue(again.isFinishing)
        assertNull(shadowOf(again).nextStartedActivity.extras)
    }

    @Test
    fun withoutBiometricsOkStoresStateAndCloses() {
        biometricsAvailable(false)
        val states = mutableListOf<Int>()
        // Records each write of biometric_state in order, so the test can check for 45 then 0.
        prefs.registerOnSharedPreferenceChangeListener { p, key -> if (key == "biometric_state") states.add(p.getInt(key, -1)) }
        val activity = launch()
        ComposeTree.click(activity, "OK")
        assertEquals(listOf(45, 0), states)
        // With a default of true, the assert passes only when the setup flag was stored as false.
        assertFalse(prefs.getBoolean("biometric_need_setup", true))
        assertTrue(activity.isFinishing)
        val other = launch()
        // Cancel also closes the screen when biometrics are unavailable.
        ComposeTree.click(other, "Cancel")
        assertTrue(other.isFinishing)
    }

    @Test
    fun backDoesNothing() {
        val activity = launch()
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }
}
