/*
 * Marker interface: a Target with the same type parameters, adding no members.
 */
package app.data.binding

interface Binding<T : Any?, V : Any?> : Target<T, V>
