// Stand-in for the native game engine: records RGAPKExpansionManager's calls into it.
package com.obdevo.engine;

import com.obdevo.rgbaseandroid.apkextension.RGAPKExpansionManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RGAPKExpansionManager.class)
public class ShadowRGAPKExpansionManager
{
    @Implementation
    protected void FileReadCallback(byte[] a_pBytes, long a_pCallbackPointer)
    {
        Engine.record("FileReadCallback", a_pBytes, a_pCallbackPointer);
    }

    @Implementation
    protected void FileFDCallback(long a_pCallbackPointer, long a_lLength, long a_lStartOffset)
    {
        Engine.record("FileFDCallback", a_pCallbackPointer, a_lLength, a_lStartOffset);
    }
}
