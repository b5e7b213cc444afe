/*
 * Generic marker interface with no members; Binding extends it with matching type parameters.
 */
package app.data.binding

interface Target<T : Any?, V : Any?>
