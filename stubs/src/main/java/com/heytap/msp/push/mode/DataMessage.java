/** Stand-in for the OPPO (HeyTap) push SDK (not served; no HeyTap push service on this device): a data message. */
package com.heytap.msp.push.mode;

public class DataMessage {
}
