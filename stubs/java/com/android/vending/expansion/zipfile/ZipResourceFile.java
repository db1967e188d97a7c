// Stand-in for the APK expansion zip library's ZipResourceFile: the entries of one or more zips, read through java.util.zip.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile
{
    /**
     * Unlike the library's ZipEntryRO, this keeps no data offset and has no getOffset or
     * getAssetFileDescriptor of its own; getAssetFileDescriptor below works the offset out from
     * the zip on each call.
     */
    public static final class ZipEntryRO
    {
        public final String mFileName;
        public final long mCompressedLength;
        public final long mUncompressedLength;
        public final long mCRC32;
        final String mZipFileName;
        final boolean mStored;

        ZipEntryRO(String a_strZipFileName, ZipEntry a_Entry)
        {
            mZipFileName = a_strZipFileName;
            mFileName = a_Entry.getName();
            mCompressedLength = a_Entry.getCompressedSize();
            mUncompressedLength = a_Entry.getSize();
            mCRC32 = a_Entry.getCrc();
            mStored = a_Entry.getMethod() == ZipEntry.STORED;
        }

        public String getZipFileName()
        {
            return mZipFileName;
        }
    }

    private final Map<String, ZipEntryRO> m_Entries = new LinkedHashMap<String, ZipEntryRO>();

    public ZipResourceFile(String a_strZipFileName) throws IOException
    {
        addFile(a_strZipFileName);
    }

    // A later file's entries take the place of earlier ones of the same name.
    void addFile(String a_strZipFileName) throws IOException
    {
        try (ZipFile zip = new ZipFile(a_strZipFileName))
        {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();)
            {
                ZipEntryRO entry = new ZipEntryRO(a_strZipFileName, e.nextElement());
                m_Entries.put(entry.mFileName, entry);
            }
        }
    }

    public ZipEntryRO[] getAllEntries()
    {
        return m_Entries.values().toArray(new ZipEntryRO[0]);
    }

    // The entry's data, read (and inflated) from the zip as the caller reads; closing the stream
    // closes the zip.
    public InputStream getInputStream(String a_strPath) throws IOException
    {
        ZipEntryRO entry = m_Entries.get(a_strPath);
        if (entry == null)
            return null;
        final ZipFile zip = new ZipFile(entry.mZipFileName);
        // Stored entries also go through ZipFile, where the library hands them out as a stream
        // over the entry's AssetFileDescriptor.
        return new FilterInputStream(zip.getInputStream(zip.getEntry(a_strPath)))
        {
            @Override
            public void close() throws IOException
            {
                zip.close();
            }
        };
    }

    public AssetFileDescriptor getAssetFileDescriptor(String a_strPath) throws IOException
    {
        ZipEntryRO entry = m_Entries.get(a_strPath);
        if (entry == null || !entry.mStored)
            return null;
        File file = new File(entry.mZipFileName);
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), dataOffset(file, a_strPath), entry.mUncompressedLength);
    }

    // The central directory (found from the end record) gives the entry's local header, whose
    // name and extra field lengths lead to its data.
    private static long dataOffset(File a_File, String a_strPath) throws IOException
    {
        try (RandomAccessFile file = new RandomAccessFile(a_File, "r"))
        {
            ByteBuffer end = read(file, Math.max(0, file.length() - 65557), (int) Math.min(file.length(), 65557));
            int e = end.limit() - 22;
            while (end.getInt(e) != 0x06054b50)
                e--;
            ByteBuffer dir = read(file, end.getInt(e + 16) & 0xffffffffL, end.getInt(e + 12));
            for (int p = 0; p < dir.limit(); p += 46 + (dir.getShort(p + 28) & 0xffff) + (dir.getShort(p + 30) & 0xffff) + (dir.getShort(p + 32) & 0xffff))
            {
                if (a_strPath.equals(new String(dir.array(), p + 46, dir.getShort(p + 28) & 0xffff, StandardCharsets.UTF_8)))
                {
                    long local = dir.getInt(p + 42) & 0xffffffffL;
                    ByteBuffer header = read(file, local, 30);
                    return local + 30 + (header.getShort(26) & 0xffff) + (header.getShort(28) & 0xffff);
                }
            }
            throw new IOException("No central directory record for " + a_strPath);
        }
    }

    private static ByteBuffer read(RandomAccessFile a_File, long a_lOffset, int a_iLength) throws IOException
    {
        byte[] bytes = new byte[a_iLength];
        a_File.seek(a_lOffset);
        a_File.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
