package com.netease.nim.uikit.impl.customization;

import java.io.Serializable;

/** Stand-in for the NetEase NIM UIKit (not served): the default look of a one-to-one chat; carries nothing. */
public class DefaultP2PSessionCustomization implements Serializable {
}
