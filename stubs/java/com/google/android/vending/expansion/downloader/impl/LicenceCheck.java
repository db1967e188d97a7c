// Stand-in for the Google Play licence check the download service runs; Play's licence server can't be reached, so it always refuses.
package com.google.android.vending.expansion.downloader.impl;

class LicenceCheck
{
    static boolean allow(String a_strPublicKey, byte[] a_Salt)
    {
        return false;
    }
}
