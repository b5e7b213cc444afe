/*
 * Declares InvitationBean as an empty Serializable class with no fields or behavior.
 */
package com.health.liaoyu.utils.RTM

import java.io.Serializable

class InvitationBean: Serializable {
}
