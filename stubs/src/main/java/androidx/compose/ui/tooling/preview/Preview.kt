/** Stand-in for Compose's ui-tooling-preview (not served): the design-time preview marker. */
package androidx.compose.ui.tooling.preview

/**
 * Only showBackground and showSystemUi are declared, while Compose's Preview also takes name,
 * device, widthDp and more.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION, AnnotationTarget.ANNOTATION_CLASS)
annotation class Preview(
    val showBackground: Boolean = false,
    val showSystemUi: Boolean = false
)
