/*
 * Finds, opens and reads the app's expansion files for native code. Initialize records which files
 * should exist (main, plus patch when its version is above zero) and their sizes. It starts the
 * downloader activity if any file is missing or the wrong size, then opens the files as one zip
 * view. OpenFile, OpenFD and FileExist read entries from that view. They return false or -1 until
 * it has been opened, so Initialize must run first. Results go back to native code through native
 * callbacks, along with the opaque pointer the caller supplied.
 */
package com.obdevo.rgbaseandroid.apkextension;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.Helpers;
import com.obdevo.footballheroespro.PROActivity;
import com.obdevo.footballheroespro.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RGAPKExpansionManager 
{
	/**
	 * Static, so every instance shares the list that the last InitXAPKS call built.
	 */
	public static RGXAPKFile[] m_xAPKS = null;
    
	private static final String EXP_PATH = "/Android/obb/";
	private static final String TAG = "RGAPKExpansionManager";
	private static final String FILE_EXT = ".obb";
	/**
	 * Stays null until InitZipResourceFile succeeds, and every reader checks it before use.
	 */
	private ZipResourceFile m_ExpansionFile = null;
	
	private static final int XAPK_MAIN_SIZE = R.string.XAPKMainSize;
	private static final int XAPK_PATCH_SIZE = R.string.XAPKPatchSize;
	
	static 
    {
        // Loads the native library when the class loads, so the two native callback methods below
        // can bind.
        System.loadLibrary("FootballHeroesPro");
    }
	
	/*************************************************************************
	 *  C A L L S   F R O M   C 
	 **************************************************************************/
	
	public boolean Initialize(Activity a_ActivityContext, int a_iMainVersion, int a_iPatchVersion)
	{
		// Must run before ExpansionFileExist, which loops over m_xAPKS.
		InitXAPKS(a_ActivityContext, a_iMainVersion, a_iPatchVersion);
        		
		if (!ExpansionFileExist(a_ActivityContext, a_iMainVersion, a_iPatchVersion))
		{
			Log.w(TAG, "Expansion file doesn't exist. Downloading...");
			Intent downloaderIntent = new Intent(a_ActivityContext, RGAPKExpansionDownloader.class);
			// The request code taken from the activity's enum lets the activity tell this result
			// apart from others.
			a_ActivityContext.startActivityForResult(downloaderIntent, PROActivity.eActivity.eActivity_APKDownloader.GetID());
		}
		
		// The return value is not checked; if opening fails, m_ExpansionFile keeps its earlier
		// value, null on a first call.
		InitZipResourceFile(a_ActivityContext, a_iMainVersion, a_iPatchVersion);
		
		Log.d(TAG, "APKExpansionManager Initialized! Version: " + a_iMainVersion);
		
		return true;
	}
	
	/**
	 * Reads a whole entry into memory and passes the bytes to native code; the callback runs only
	 * when at least one byte was read.
	 */
	public boolean OpenFile(String a_strPath, long a_pCallbackPointer)
	{
		boolean bSuccess = false;
		if (m_ExpansionFile != null)
		{
			Log.d(TAG, "Opening " + a_strPath);
						
			byte[] pBytes = null;
			InputStream iStream = null;
			try 
			{
				iStream = m_ExpansionFile.getInputStream(a_strPath);
				if (iStream == null)
				{
					Log.e(TAG, "File not found!");
					return false;
				}
				
				// Reads until the end of the stream, since one read may give less than the whole entry.
				ByteArrayOutputStream oStream = new ByteArrayOutputStream();
				byte[] pBuffer = new byte[8192];
				for (int iRead; (iRead = iStream.read(pBuffer)) != -1;)
					oStream.write(pBuffer, 0, iRead);
				pBytes = oStream.toByteArray();
				
				int iReadBytes = pBytes.length;
				
				// An empty entry counts as a failure, so native code gets no callback for it.
				if (iReadBytes <= 0)
				{
					Log.e(TAG, "ReadFile error!");
					return false;
				}
			} 
			catch (IOException e) 
			{
				Log.e(TAG, "GetInputStream Error: " + e.getMessage());
				return false;
			}
			catch (NullPointerException e)
			{
				Log.e(TAG, "NullPointerException Error for file: " + a_strPath);
				return false;
			}
			finally
			{
				// Closes the stream on every path, a failed or empty read included.
				try { if (iStream != null) iStream.close(); } catch (IOException e) {}
			}
			
			// Runs after the finally block has closed the stream, so the callback owns only the
			// byte array.
			FileReadCallback(pBytes, a_pCallbackPointer);
			
			Log.d(TAG, "File read success!");
			
			bSuccess = true;
		}
		
		return bSuccess;
	}
	
	/**
	 * Returns the raw descriptor of the file holding the entry, and tells native code through the
	 * callback where the entry sits inside it.
	 */
	public int OpenFD(String a_strPath, long a_pCallbackPointer)
	{
		int fd = -1;
		if (m_ExpansionFile != null)
		{
			Log.d(TAG, "Opening " + a_strPath);
						
			long length = 0;
			long startOffset = 0;
			try 
			{
				// A null descriptor here ends in the NullPointerException branch, which returns
				// -1.
				AssetFileDescriptor AssetFD = m_ExpansionFile.getAssetFileDescriptor(a_strPath);
				ParcelFileDescriptor ParcelFD = AssetFD.getParcelFileDescriptor();
				// Detached, so closing the asset descriptor below leaves the descriptor open for
				// native code, which then owns it.
				fd = ParcelFD.detachFd();
				length = AssetFD.getLength();
				startOffset = AssetFD.getStartOffset();
				AssetFD.close();
			} 
			catch (IOException e) 
			{
				Log.e(TAG, "AssetFD close Error: " + e.getMessage());
				return -1;
			}
			catch (NullPointerException e)
			{
				Log.e(TAG, "NullPointerException Error for file: " + a_strPath);
				return -1;
			}
			
			// For example, an entry 2048 bytes long at byte 1024 of the file gives length 2048 and
			// startOffset 1024, so native code seeks to 1024 on fd before reading.
			FileFDCallback(a_pCallbackPointer, length, startOffset);
			
			Log.d(TAG, "Open file FD success!");			
		}
		
		return fd;
	}
	
	/**
	 * Tests for an entry by opening and at once closing a stream for it; no callback is made.
	 */
	public boolean FileExist(String a_strPath)
	{
		boolean bSuccess = false;
		if (m_ExpansionFile != null)
		{
			try 
			{
				InputStream iStream = m_ExpansionFile.getInputStream(a_strPath);
				if (iStream == null)
				{
					return false;
				}
												
				iStream.close();
				bSuccess = true;
			} 
			catch (IOException e) 
			{
				Log.e(TAG, "GetInputStream Error: " + e.getMessage());
				return false;
			}
			catch (NullPointerException e)
			{
				Log.e(TAG, "NullPointerException Error for file: " + a_strPath);
				return false;
			}
		}
		
		return bSuccess;		
	}
	
	/*************************************************************************
	 *  C A L L S   T O   C 
	 **************************************************************************/
	
	private native void FileReadCallback(byte[] a_pBytes, long a_pCallbackPointer);	
	/**
	 * Both callbacks are implemented in the loaded native library and receive the caller's pointer
	 * unchanged.
	 */
	private native void FileFDCallback(long a_pCallbackPointer, long a_lLength, long a_lStartOffset);
	
	/*************************************************************************
	 *  P R I V A T E   S T U F F
	 **************************************************************************/
	
	private boolean ExpansionFileExist(Context a_Context, int a_iMainVersion, int a_iPatchVersion)
	{		
		// Every listed file must be present at its expected size; the first one that is not makes
		// the result false.
		for (RGXAPKFile eXAPKFile : m_xAPKS) 
		{
			// Builds the expected file name from the main or patch flag and the version.
			String strFileName = Helpers.getExpansionAPKFileName(a_Context, eXAPKFile.m_bIsMain, eXAPKFile.m_iFileVersion);
            if (!Helpers.doesFileExist(a_Context, strFileName, eXAPKFile.m_lFileSize, false))
                return false;
        }
		
		return true;
	}
	
	private void InitXAPKS(Context a_Context, int a_iMainVersion, int a_iPatchVersion)
	{
		// For example, patch version 0 gives a one-element array with only the main file, while 3
		// gives two elements.
		if (a_iPatchVersion > 0)
			m_xAPKS = new RGXAPKFile[2];
		else 
			m_xAPKS = new RGXAPKFile[1];
		
		// Long.parseLong throws NumberFormatException on a non-numeric size string, and nothing
		// here catches it, so it leaves Initialize.
		m_xAPKS[0] = new RGXAPKFile(true, a_iMainVersion, Long.parseLong(a_Context.getString(R.string.XAPKMainSize)));
		 
		if (a_iPatchVersion > 0)
			m_xAPKS[1] = new RGXAPKFile(false, a_iPatchVersion, Long.parseLong(a_Context.getString(R.string.XAPKPatchSize)));
	}
	
	private boolean InitZipResourceFile(Context a_Context, int a_iMainVersion, int a_iPatchVersion)
	{
		try 
		{
			// Opens the main and patch files of the given versions as one zip view.
			m_ExpansionFile = APKExpansionSupport.getAPKExpansionZipFile(a_Context, a_iMainVersion, a_iPatchVersion);
		}
		catch (IOException e) 
		{
            Log.e(TAG, "Can't getAPKExpansionZipFile! Error: " + e.getMessage());
            return false;
        }
		return true;
	}
}
