package com.netease.nimlib.sdk.mixpush;

import java.io.Serializable;

/** Stand-in for the NetEase NIM IM SDK (not served): the vendor push ids the IM server pushes offline messages through; held only. */
public class MixPushConfig implements Serializable {
    public String xmAppId;
    public String xmAppKey;
    public String xmCertificateName;
    public String hwAppId;
    public String hwCertificateName;
    public String vivoCertificateName;
    public String oppoAppId;
    public String oppoAppKey;
    public String oppoAppSercet;
    public String oppoCertificateName;
    public String honorCertificateName;
}
