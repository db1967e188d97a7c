package com.obdevo.rgbaseandroid.apkextension;

/**
 * One expected expansion file: its kind, its version and the byte size used to check an existing
 * download.
 */
public final class RGXAPKFile 
{
    public final boolean m_bIsMain; // true = main expansion file, false = patch file
    public final int m_iFileVersion;
    public final long m_lFileSize;
    
    public RGXAPKFile(boolean m_bIsMain, int m_iFileVersion, long m_lFileSize) 
    {
    	this.m_bIsMain = m_bIsMain;
        this.m_iFileVersion = m_iFileVersion;
        this.m_lFileSize = m_lFileSize;
    }
}
