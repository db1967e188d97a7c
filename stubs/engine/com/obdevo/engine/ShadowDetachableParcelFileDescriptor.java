// Stand-in for Android's ParcelFileDescriptor.detachFd, which Robolectric's host can't run (its
// FileDescriptor lacks Android's owner calls): hands the open file's descriptor number to the
// caller, who then owns it, and closing the ParcelFileDescriptor leaves it open.
package com.obdevo.engine;

import android.os.ParcelFileDescriptor;

import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

@Implements(ParcelFileDescriptor.class)
public class ShadowDetachableParcelFileDescriptor extends ShadowParcelFileDescriptor
{
    // Detached files stay reachable, so that no cleaner closes their descriptors.
    private static final List<RandomAccessFile> s_Detached = new ArrayList<RandomAccessFile>();

    @Implementation
    protected int detachFd()
    {
        int fd = getFd();
        s_Detached.add(ReflectionHelpers.getField(this, "file"));
        ReflectionHelpers.setField(this, "file", null);
        return fd;
    }
}
