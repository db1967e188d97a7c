/*
 * Tests RGAPKExpansionManager's startup check and its reads from OBB zips. The check accepts a
 * 20000-byte main file and rejects 19999; when a patch version is given, it also needs a
 * 10000-byte patch, and otherwise it starts the download screen. Reads go through OpenFile, OpenFD
 * and FileExist, with data and places reported as engine calls. writeObb builds the OBB files at
 * exact sizes in the app's OBB folder.
 */
package com.obdevo.rgbaseandroid.apkextension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.obdevo.engine.Engine;
import com.obdevo.footballheroespro.PROActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ExpansionFilesTest
{
    /**
     * Version 1 is the main version that Initialize checks here, both at startup and in the
     * explicit calls.
     */
    static final String MAIN = "main.1.com.obdevo.footballheroespro.obb";

    // Writes an OBB zip into the app's OBB folder, padded by its comment to a_iSize bytes;
    // entries are name, text pairs, stored unless the name ends in ".z".
    public static File writeObb(String a_strName, int a_iSize, String... a_Entries) throws Exception
    {
        File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/com.obdevo.footballheroespro/" + a_strName);
        file.getParentFile().mkdirs();
        // The zip is built once with an empty comment to measure it, then rebuilt with an x-filled
        // comment that makes up the rest. For example, a 300-byte zip padded to 20000 gets a
        // 19700-char comment. a_iSize must be at least the unpadded size, or repeat throws, and at
        // most 65535 above it, which is the zip comment limit.
        Files.write(file.toPath(), zip("x".repeat(a_iSize - zip("", a_Entries).length), a_Entries));
        return file;
    }

    static byte[] zip(String a_strComment, String... a_Entries) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zos = new ZipOutputStream(bytes))
        {
            // Entries come in name, text pairs; an odd count runs past the end of the array.
            for (int i = 0; i < a_Entries.length; i += 2)
            {
                ZipEntry entry = new ZipEntry(a_Entries[i]);
                byte[] data = a_Entries[i + 1].getBytes();
                // Stored entries must have their size and CRC set before putNextEntry; deflated .z
                // entries have them filled in by the stream.
                if (!a_Entries[i].endsWith(".z"))
                {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(data.length);
                    entry.setCrc(crc.getValue());
                }
                zos.putNextEntry(entry);
                zos.write(data);
            }
            zos.setComment(a_strComment);
        }
        return bytes.toByteArray();
    }

    static PROActivity start()
    {
        PROActivity activity = Robolectric.buildActivity(PROActivity.class).setup().get();
        Engine.clear();
        return activity;
    }

    static void assertDownloadStarted(PROActivity a_Activity)
    {
        ShadowActivity.IntentForResult started = shadowOf(a_Activity).getNextStartedActivityForResult();
        assertEquals(PROActivity.eActivity.eActivity_APKDownloader.GetID(), started.requestCode);
        assertEquals(RGAPKExpansionDownloader.class.getName(), started.intent.getComponent().getClassName());
    }

    String read(RGAPKExpansionManager a_Manager, String a_strPath)
    {
        Engine.clear();
        // OpenFile answers through one engine call, with the bytes at index 0 and the caller's 7
        // as a long at index 1.
        assertTrue(a_Manager.OpenFile(a_strPath, 7));
        assertEquals(7L, Engine.calls.get(0).args[1]);
        return new String((byte[]) Engine.calls.get(0).args[0]);
    }

    @Test
    public void checkAtStartOpensMainAndPatch() throws Exception
    {
        writeObb(MAIN, 20000, "data/a.txt", "main", "m.txt", "only main");
        PROActivity activity = start();
        RGAPKExpansionManager manager = activity.GetAPKExpansionManager();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("main", read(manager, "data/a.txt"));

        // Asking for patch version 2 while no patch file is on disk starts the download screen
        // again.
        manager.Initialize(activity, 1, 2);
        assertDownloadStarted(activity);
        writeObb("patch.2.com.obdevo.footballheroespro.obb", 10000, "data/a.txt", "patch");
        manager.Initialize(activity, 1, 2);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // With the patch present, its data/a.txt replaces the main one, while m.txt, which exists
        // only in main, is still read from main.
        assertEquals("patch", read(manager, "data/a.txt"));
        assertEquals("only main", read(manager, "m.txt"));
    }

    @Test
    public void checkAtStartDownloadsMissingOrWrongSizeFile() throws Exception
    {
        PROActivity activity = start();
        RGAPKExpansionManager manager = activity.GetAPKExpansionManager();
        assertDownloadStarted(activity);
        assertFalse(manager.OpenFile("data/a.txt", 7));
        assertEquals(-1, manager.OpenFD("data/a.txt", 7));
        assertFalse(manager.FileExist("data/a.txt"));

        // A file one byte short of the expected 20000 still counts as missing, and the check makes
        // no engine calls.
        writeObb(MAIN, 19999, "data/a.txt", "main");
        manager.Initialize(activity, 1, 0);
        assertDownloadStarted(activity);
        assertTrue(Engine.calls.isEmpty());
    }

    @Test
    public void openFileGivesEntryBytes() throws Exception
    {
        // Random text inflates in pieces, so one read of it gives only a part.
        byte[] random = new byte[90000];
        new Random(1).nextBytes(random);
        String big = Base64.getEncoder().encodeToString(random);
        writeObb(MAIN, 120000, "data/a.txt", "main", "big.z", big);
        RGAPKExpansionManager manager = start().GetAPKExpansionManager();
        assertEquals("main", read(manager, "data/a.txt"));
        assertEquals(big, read(manager, "big.z"));
        // A missing entry returns false and adds no engine call, so the count stays at the one
        // from the last read.
        assertFalse(manager.OpenFile("data/none.txt", 7));
        assertEquals(1, Engine.calls.size());
    }

    @Test
    public void openFDGivesStoredEntryPlace() throws Exception
    {
        File obb = writeObb(MAIN, 20000, "a.z", "deflated", "data/b.bin", "stored bytes");
        RGAPKExpansionManager manager = start().GetAPKExpansionManager();
        int fd = manager.OpenFD("data/b.bin", 5);
        // The descriptor stays open on the OBB file for the engine to read.
        assertEquals(obb.toPath().toRealPath(), Files.readSymbolicLink(Paths.get("/proc/self/fd/" + fd)));
        assertEquals(-1, manager.OpenFD("data/none.bin", 6));
        // A deflated entry gets -1 just like a missing one, and neither makes an engine call.
        assertEquals(-1, manager.OpenFD("a.z", 6));
        assertEquals(1, Engine.calls.size());
        Object[] args = Engine.calls.get(0).args;
        // The one call carries the caller's 5, the entry length at index 1 and its offset in the
        // OBB file at index 2, checked below by reading those bytes back.
        assertEquals(5L, args[0]);
        byte[] bytes = Files.readAllBytes(obb.toPath());
        assertEquals("stored bytes", new String(bytes, ((Long) args[2]).intValue(), ((Long) args[1]).intValue()));
    }

    @Test
    public void fileExist() throws Exception
    {
        writeObb(MAIN, 20000, "data/a.txt", "main");
        RGAPKExpansionManager manager = start().GetAPKExpansionManager();
        assertTrue(manager.FileExist("data/a.txt"));
        assertFalse(manager.FileExist("data/none.txt"));
    }
}
