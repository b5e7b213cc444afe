/** Stand-in for the Agora RTM SDK 1.x (not served): options of a sent message. */
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
}
