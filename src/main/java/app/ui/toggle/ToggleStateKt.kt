/*
 * Maps true to ToggleableState.On and false to Off; it never returns Indeterminate.
 */
package app.ui.toggle

import androidx.compose.ui.state.ToggleableState

fun ToggleableState(boolean: Boolean): ToggleableState {
    return if (boolean) ToggleableState.On else ToggleableState.Off
}
