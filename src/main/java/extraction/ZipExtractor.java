/*
 * Extracts every entry of a zip archive, which may be password-protected, into a destination
 * folder with zip4j, and returns the absolute paths of the extracted files. Each returned path may
 * be renamed to a ".bin" extension. A caller-owned AtomicBoolean can stop the work: it is checked
 * before extraction and once per listed file, and a cancel makes the method return null rather
 * than a partial list. Any failure, including zip4j's checked ZipException, reaches the caller
 * unchanged through sneakyThrow.
 */
package extraction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.util.Zip4jUtil;

public class ZipExtractor {
    /**
     * Returns null when the archive file does not exist or the call is cancelled. Otherwise it
     * returns a list that may be empty. ignoreExt is compared with endsWith, so an ignoreExt of
     * ".txt" drops "notes.txt" from the result but still extracts it.
     */
    public static List<String> extractAll(String password, String destination, File zipFile, AtomicBoolean isCanceled, String ignoreExt, boolean isSrt, boolean rename) {
        try {
            if (!zipFile.exists()) {
                return null;
            }
            ZipFile zip = new ZipFile(zipFile);
            // An encrypted archive needs a non-null, non-empty password. Without one a
            // NullPointerException is thrown before any folder is created.
            if (zip.isEncrypted()) {
                if (!Zip4jUtil.isStringNotNullAndNotEmpty(password)) {
                    throw new NullPointerException();
                }
                char[] passwordChars = password.toCharArray();
                zip.setPassword(passwordChars);
            }

            // The destination is created before the cancel check, so a call cancelled here can
            // still leave an empty folder behind.
            File outputDir = new File(destination);
            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }
            if (isCanceled.get()) {
                return null;
            }
            if (!Zip4jUtil.isStringNotNullAndNotEmpty(destination)) {
                throw new ZipException("output path is null or invalid");
            }
            if (!Zip4jUtil.isStringNotNullAndNotEmpty(destination)) {
                throw new ZipException(new NullPointerException("output path is null"));
            }
            // An existing path must be a writable directory. A missing one is created, and any
            // failure inside that creation block, including the two ZipExceptions thrown there,
            // surfaces as "Cannot create destination folder".
            File outputFolder = new File(destination);
            if (outputFolder.exists()) {
                if (!outputFolder.isDirectory()) {
                    throw new ZipException("output folder is not valid");
                }
                if (!outputFolder.canWrite()) {
                    throw new ZipException("no write access to output folder");
                }
            } else {
                try {
                    outputFolder.mkdirs();
                    if (!outputFolder.isDirectory()) {
                        throw new ZipException("output folder is not valid");
                    }
                    if (!outputFolder.canWrite()) {
                        throw new ZipException("no write access to destination folder");
                    }
                } catch (Exception e) {
                    throw new ZipException("Cannot create destination folder");
                }
            }

            // Extraction of all entries runs as one blocking call; the cancel flag is not
            // consulted until it returns.
            zip.extractAll(destination);

            // With isSrt only the "data" subfolder is listed. A missing folder gives a null
            // listing, which is treated as zero files, so the result is an empty list.
            if (isSrt) {
                File[] listFile = new File(destination, "data").listFiles();
                List<String> result = new ArrayList<>();
                int length = listFile == null ? 0 : listFile.length;

                for (int i = 0; i < length; i++) {
                    File file = listFile[i];
                    // Names ending in ".DS_Store" are skipped before the cancel check, so they
                    // never appear in the result.
                    if (!file.getName().endsWith(".DS_Store")) {
                        if (isCanceled.get()) {
                            return null;
                        }

                        if (!file.getName().endsWith(ignoreExt)) {
                            if (rename) {
                                String filePath;
                                // The extension is cut at the last dot of the absolute path:
                                // "/out/data/a.srt" becomes "/out/data/a.bin", and
                                // "/out/data/README" becomes "/out/data/README.bin".
                                int indexOfDot = file.getAbsolutePath().lastIndexOf('.');
                                if (indexOfDot > 0) {
                                    filePath = file.getAbsolutePath().substring(0, indexOfDot) + ".bin";
                                } else {
                                    filePath = file.getAbsolutePath() + ".bin";
                                }
                                file.renameTo(new File(filePath));

                                result.add(filePath);
                            } else {

                                result.add(file.getAbsolutePath());
                            }

                        }
                    }
                }

                return result;
            } else {
                // Without isSrt only the top-level entries of destination are listed, folders
                // included. Files nested deeper are not returned.
                File[] listFile = new File(destination).listFiles();
                List<String> result = new ArrayList<>();
                for (File file : listFile) {
                    if (!file.getName().endsWith(".DS_Store")) {
                        if (isCanceled.get()) {
                            return null;
                        }
                        if (!file.getName().endsWith(ignoreExt)) {
                            if (rename) {
                                String filePath;

                                int indexOfDot = file.getAbsolutePath().lastIndexOf('.');
                                if (indexOfDot > 0) {
                                    filePath = file.getAbsolutePath().substring(0, indexOfDot) + ".bin";
                                } else {
                                    filePath = file.getAbsolutePath() + ".bin";
                                }
                                file.renameTo(new File(filePath));

                                result.add(filePath);
                            } else {

                                result.add(file.getAbsolutePath());
                            }

                        }
                    }
                }

                return result;
            }
        } catch (Throwable throwable) {
            // Checked exceptions are passed on to the caller without being declared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rethrows any Throwable without a throws clause. The unchecked cast to T is erased at
     * runtime, and T is inferred as an unchecked type at the call site. The declared return value
     * never happens; it exists so callers can write "throw sneakyThrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
