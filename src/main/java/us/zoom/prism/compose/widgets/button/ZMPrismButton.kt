/*
 * PrismButtonStyles maps each style to Material3 button colours. ZMPrismButton draws a Material3
 * Button containing a single Text, coloured by the chosen style. Basic is the only style and uses
 * the default button colours.
 */
package us.zoom.prism.compose.widgets.button

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The UI kit's button styles.
 */
enum class PrismButtonStyles {
    Basic;

    @Composable
    internal fun colors(): ButtonColors = ButtonDefaults.buttonColors()
}

/**
 * The UI kit's Compose button, showing its text.
 */
@Composable
fun ZMPrismButton(
    modifier: Modifier = Modifier,
    text: String,
    style: PrismButtonStyles = PrismButtonStyles.Basic,
    onClick: () -> Unit,
) {
    Button(onClick = onClick, modifier = modifier, colors = style.colors()) {
        Text(text = text)
    }
}
