// Stand-in for the APK expansion zip library's APKExpansionSupport: opens the app's expansion files from its OBB folder.
package com.android.vending.expansion.zipfile;

import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.IOException;

public class APKExpansionSupport
{
    // The main file first, so the patch's entries take the place of the main file's; null when neither exists.
    public static ZipResourceFile getAPKExpansionZipFile(Context a_Context, int a_iMainVersion, int a_iPatchVersion) throws IOException
    {
        ZipResourceFile zip = null;
        for (int i = 0; i < 2; i++)
        {
            // Version 0 is looked for too, while the library skips versions below 1.
            File file = new File(Helpers.generateSaveFileName(a_Context, Helpers.getExpansionAPKFileName(a_Context, i == 0, i == 0 ? a_iMainVersion : a_iPatchVersion)));
            if (!file.exists())
                continue;
            if (zip == null)
                zip = new ZipResourceFile(file.getPath());
            else
                zip.addFile(file.getPath());
        }
        return zip;
    }
}
