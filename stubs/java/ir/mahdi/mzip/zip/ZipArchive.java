// Stand-in for the unzip library's extractor: unpacks a zip with java.util.zip. Encrypted
// entries are not supported (a non-empty password is ignored, and such entries fail).
package ir.mahdi.mzip.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipArchive {
    public ZipArchive() {
    }

    // Writes every entry (directories too) under destDir, which is created first. I/O errors and
    // entries that would land outside destDir come out as UncheckedIOException.
    public void unzip(String zipPath, String destDir, String password) {
        try {
            File base = new File(destDir).getCanonicalFile();
            if (!base.isDirectory() && !base.mkdirs()) {
                throw new IOException("Cannot create " + base);
            }
            String basePrefix = base.getPath() + File.separator;
            try (ZipFile zip = new ZipFile(zipPath)) {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry entry = entries.nextElement();
                    File target = new File(base, entry.getName()).getCanonicalFile();
                    if (!target.equals(base) && !target.getPath().startsWith(basePrefix)) {
                        throw new IOException("Entry outside destination: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        if (!target.isDirectory() && !target.mkdirs()) {
                            throw new IOException("Cannot create " + target);
                        }
                        continue;
                    }
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("Cannot create " + parent);
                    }
                    try (InputStream in = zip.getInputStream(entry);
                         OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[16 * 1024];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
