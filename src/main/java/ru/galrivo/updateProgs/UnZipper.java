/*
 * Extracts every entry of a zip file into an output directory and reports progress. The
 * constructor opens the archive and records failure instead of throwing when the file is missing,
 * unreadable or not a zip. unZip then walks the entries, creates folders and copies file contents,
 * closing the archive on both success and error. Each target path is checked to lie inside
 * outputDir before anything is written.
 */
package ru.galrivo.updateProgs;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import ru.galrivo.util.InterformListener;

public class UnZipper {

    private ZipFile zip = null;
    private String outputDir;
    private boolean failure = false;

    public UnZipper(String zipFileName, String outputDir) {
        failure = false;
        File file = new File(zipFileName);
        this.outputDir = outputDir;
        try {
            if (file.exists() && file.canRead()) {
                zip = new ZipFile(file);
            } else {
                failure = true;
            }
        } catch (IOException ex) {
            failure = true;
            Logger.getLogger(UnZipper.class.getName()).log(Level.INFO, null, ex);
        }
    }

    /**
     * Needs a successful construction: zip stays null when isFailure() is true.
     */
    public int getSize() {
        return zip.size();
    }

    public boolean isFailure() {
        return failure;
    }

    public boolean unZip(InterformListener observer) {
        try {
            Enumeration entries = zip.entries();
            int i = 1;
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String fileName = outputDir + File.separator + entry.getName();
                if (observer != null) {
                    // Progress is a 1-based entry count sent before each entry is handled,
                    // directory entries included; a three-entry archive sends 1, 2, 3.
                    observer.action(i);
                }
                i++;
                File target = resolveEntryFile(fileName);
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parent folders are created first because an archive need not list directory
                // entries before their files.
                target.getParentFile().mkdirs();
                write(zip.getInputStream(entry),
                        new BufferedOutputStream(new FileOutputStream(target)));
            }
            zip.close();
            return true;
        } catch (IOException ex) {
            failure = true;
            Logger.getLogger(UnZipper.class.getName()).log(Level.SEVERE, null, ex);
            try {
                zip.close();
            } catch (IOException e) {
                Logger.getLogger(UnZipper.class.getName()).log(Level.SEVERE, null, e);
            }
            return false;
        }
    }

    private File resolveEntryFile(String fileName) throws IOException {
        // Canonicalising a child of outputDir and taking its parent gives the canonical outputDir
        // itself; with outputDir "out", an entry "../a.txt" resolves beside "out" and is rejected.
        File base = new File(outputDir + File.separator + "x").getCanonicalFile().getParentFile();
        File target = new File(fileName).getCanonicalFile();
        if (base == null || !target.toPath().startsWith(base.toPath())) {
            throw new IOException("Entry is outside of the target directory: " + fileName);
        }
        return target;
    }

    private static void write(InputStream in, OutputStream out) throws IOException {
        // Both streams are closed when the copy ends or fails; read returns -1 at the end of the
        // entry.
        try (in; out) {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) >= 0) {
                out.write(buffer, 0, len);
            }
        }
    }

    public static void main(String[] args) {
        String output = "D:\\HTML\\Projects\\Examination302_Test";

        String zipFileName = "D:\\HTML\\output\\Examination302\\updateExam302.zip";

        UnZipper unzip = new UnZipper(zipFileName, output);
        unzip.unZip(null);
    }

}
