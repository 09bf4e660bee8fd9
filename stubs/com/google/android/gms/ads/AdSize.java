// Stand-in for the Google ads SDK (no ad server here): a banner size.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}
