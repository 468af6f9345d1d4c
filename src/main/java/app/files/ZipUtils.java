package app.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes files into a zip stream. Entry names are the file paths with the first basePathLength
 * characters (the parent folder's path) and the separator after them dropped, so a folder is
 * stored under its own name.
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    /** Adds every file under folder, sub-folders included. */
    public static void zipFolder(ZipOutputStream zos, File folder, int basePathLength) throws IOException {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                zipFolder(zos, child, basePathLength);
            } else {
                zipFile(zos, child, basePathLength);
            }
        }
    }

    /** Adds one file. */
    public static void zipFile(ZipOutputStream zos, File file, int basePathLength) throws IOException {
        String path = file.getPath();
        String name = path.length() > basePathLength ? path.substring(basePathLength + 1) : file.getName();
        zos.putNextEntry(new ZipEntry(name));
        byte[] buffer = new byte[8192];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                zos.write(buffer, 0, read);
            }
        }
        zos.closeEntry();
    }
}
