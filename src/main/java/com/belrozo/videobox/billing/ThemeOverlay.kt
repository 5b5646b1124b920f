package com.belrozo.videobox.billing

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Lays the app's Material3 theme, with a dark colour scheme, over its content.
 */
@Composable
fun ThemeOverlay(content: @Composable () -> Unit) {
    // The scheme is always dark, whatever the system's light or dark setting.
    MaterialTheme(colorScheme = darkColorScheme(), content = content)
}
