/*
 * Holds one expected expansion file's kind, version and size in bytes, fixed at construction; the
 * manager checks the files on storage against these values.
 */
package com.obdevo.rgbaseandroid.apkextension;

public final class RGXAPKFile 
{
    public final boolean m_bIsMain; // true = main expansion file, false = patch file
    public final int m_iFileVersion;
    public final long m_lFileSize;
    
    public RGXAPKFile(boolean a_bIsMain, int a_iFileVersion, long a_lFileSize) 
    {
    	this.m_bIsMain = a_bIsMain;
        this.m_iFileVersion = a_iFileVersion;
        this.m_lFileSize = a_lFileSize;
    }
}
