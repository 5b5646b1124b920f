/*
 * Checks web profile routing on a runtime without multi-profile support. The router answers with
 * the default profile for any name, while the Jetpack provider throws, which leaves the fallback
 * to the router.
 */
package us.zoom.hybrid.profile

import androidx.webkit.Profile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WebProfileRouterTest {
    @Test
    fun withoutMultiProfileSupportTheDefaultProfileServesEveryName() {
        val router = WebProfileRouter.WebProfileRouterHolder.getInstance()
        assertEquals(listOf(Profile.DEFAULT_PROFILE_NAME), router.profileNames)
        assertEquals(Profile.DEFAULT_PROFILE_NAME, router.getProfile("work")!!.name)
        assertEquals(Profile.DEFAULT_PROFILE_NAME, router.getOrCreateProfile("other")!!.name)
        // The default profile can't be deleted, and the router reports this with false rather than
        // an exception.
        assertFalse(router.deleteProfile(Profile.DEFAULT_PROFILE_NAME))
    }

    @Test
    fun anUnsupportedProfileStoreReachesTheRouterForItsFallback() {
        val jetpack = JetpackProfileProvider.JetpackProfileProviderHolder.getInstance()
        // Both calls throw UnsupportedOperationException on this runtime.
        assertThrows(UnsupportedOperationException::class.java) { jetpack.profileNames }
        assertThrows(UnsupportedOperationException::class.java) { jetpack.getProfile("work") }
    }
}
