/*
 * Generic marker interface with two type parameters and no members.
 */
package app.data.binding

interface Source<T : Any?, D : Any?>
