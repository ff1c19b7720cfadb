/*
 * Computes folder paths under a download root for archives and per-component content. Every public
 * method resolves through an archives subfolder except getCorrespondingEncFolderLocation, which
 * uses whatever root it is given; getLocationForComponentArchives combines the two. A component
 * goes to a doc_ folder for its language when its name and locale match, otherwise to its single
 * platform's folder or to the common folder.
 */
package com.mathworks.install_impl.input;

import com.mathworks.install.ComponentData;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Static helpers only; the private constructor keeps it from being instantiated.
 */
public class DownloadLocationUtility
{
    private DownloadLocationUtility()
    {

    }

    private static final String COMMON_FOLDER = "common";
    private static final String ARCHIVES_FOLDER = "archives";

    public static File getPathForReadingArchives(final File downloadRoot)
    {
        return getArchivesFolderPath(downloadRoot);
    }


    public static File getLocationForComponentArchives(final File downloadRoot, final ComponentData componentData)
    {
        // Component archive locations are resolved relative to the archives folder
        return getCorrespondingEncFolderLocation(getArchivesFolderPath(downloadRoot), componentData);
    }

    /**
     * Example: a component named x_doc_ja with locale ja_JP maps to root/doc_ja; with an empty
     * locale and platforms [win64] it maps to root/win64; with two platforms, or none, to
     * root/common.
     */
    public static File getCorrespondingEncFolderLocation(final File downloadRoot, final ComponentData componentData)
    {
        // A raw list; its first element is cast to String below when it is the only platform.
        final ArrayList platforms = componentData.getPlatforms();
        final String locale = componentData.getLocale();
        File downloadLocation = getDocFolderPath(downloadRoot,componentData,locale);

        if (downloadLocation == null)
        {
            if (platforms.size() == 1 )
            {
                final String platform = (String) platforms.get(0);
                downloadLocation = new File(downloadRoot, platform);
            }
            else
            {
                downloadLocation = new File(downloadRoot, COMMON_FOLDER);
            }
        }
        return downloadLocation;
    }

    private static File getDocFolderPath(final File downloadRoot, final ComponentData componentData, final String locale)
    {
        File downloadLocation = null;

        // Returns null when the locale is empty or the name lacks the doc marker, which makes the
        // caller fall back to platform folders.
        if(!locale.isEmpty())
        {
            String language;

            // Only the text before the first underscore is kept, so en_US yields en.
            if(locale.contains("_"))
            {
                StringTokenizer st = new StringTokenizer(locale, "_");
                language = st.nextToken();
            }
            else
                language = locale;

            // A substring match, so the marker may sit anywhere in the component name.
            if (componentData.getName().contains("_doc_" + language))
                downloadLocation = new File(downloadRoot, "doc_" +language) ;
        }

        return  downloadLocation;

    }

    public static File getLocationForProductdata(final File downloadRoot, String encFolderName)
    {
        if(encFolderName.equals(COMMON_FOLDER))
            return new File(getArchivesFolderPath(downloadRoot ), COMMON_FOLDER);
        else
            return new File(getArchivesFolderPath(downloadRoot),encFolderName);
    }

    private static File getArchivesFolderPath(final File downloadRoot)
    {
        // Joins the path with the platform separator, giving root/archives.
        return new File(downloadRoot.getPath() + File.separator + ARCHIVES_FOLDER);
    }
}
