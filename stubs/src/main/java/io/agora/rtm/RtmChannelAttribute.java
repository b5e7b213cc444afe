/** Stand-in for the Agora RTM SDK 1.x (not served): a channel attribute (named by listeners). */
package io.agora.rtm;

/**
 * Empty here, while the Agora RTM SDK's attribute has a key and a value.
 */
public class RtmChannelAttribute {
}
