package extraction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import zipmodel.CentralDirectory;
import zipmodel.FileHeader;
import zipmodel.Zip64ExtendedInfo;
import zipmodel.ZipModel;

import zipexception.ZipException;

import zipunzip.Unzip;

import zipprogress.ProgressMonitor;

import ziputil.Zip4jUtil;

import zipcore.ZipFile;

public class ZipExtractor {
    public static List<String> extractAll(String password, String destination, File zipFile, AtomicBoolean isCanceled, String ignoreExt, boolean isSrt, boolean rename) {
        try {
            if (!zipFile.exists()) {
                return null;
            }
            ZipFile zip = new ZipFile(zipFile);
            if (zip.zipModel == null) {
                zip.readZipInfo();
                if (zip.zipModel == null) {
                    throw new ZipException("Zip Model is null");
                }
            }
            CentralDirectory centralDirectory = zip.zipModel.centralDirectory;
            if (centralDirectory == null || centralDirectory.fileHeaders == null) {
                throw new ZipException("invalid zip file");
            }
            ArrayList fileHeaders = centralDirectory.fileHeaders;
            for (int i = 0; i < fileHeaders.size(); i++) {
                FileHeader header = (FileHeader) fileHeaders.get(i);
                if (header != null && header.isEncrypted) {
                    zip.isEncrypted = true;
                    break;
                }
            }
            if (zip.isEncrypted) {
                if (!Zip4jUtil.isStringNotNullAndNotEmpty(password)) {
                    throw new NullPointerException();
                }
                char[] passwordChars = password.toCharArray();
                if (zip.zipModel == null) {
                    zip.readZipInfo();
                    if (zip.zipModel == null) {
                        throw new ZipException("Zip Model is null");
                    }
                }
                CentralDirectory directory = zip.zipModel.centralDirectory;
                if (directory == null || directory.fileHeaders == null) {
                    throw new ZipException("invalid zip file");
                }
                ArrayList headers = directory.fileHeaders;
                for (int i = 0; i < headers.size(); i++) {
                    FileHeader header = (FileHeader) headers.get(i);
                    if (header != null && header.isEncrypted) {
                        header.password = passwordChars;
                    }
                }
            }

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

            if (zip.zipModel == null) {
                zip.readZipInfo();
            }
            ZipModel zipModel = zip.zipModel;
            if (zipModel == null) {
                throw new ZipException("Internal error occurred when extracting zip file");
            }
            // State 1 means the monitor is already running an operation.
            if (zip.progressMonitor.state == 1) {
                throw new ZipException("invalid operation - Zip4j is in busy state");
            }
            Unzip task = new Unzip(zipModel);
            ProgressMonitor progressMonitor = zip.progressMonitor;
            CentralDirectory extractDirectory = zipModel.centralDirectory;
            if (extractDirectory == null || extractDirectory.fileHeaders == null) {
                throw new ZipException("invalid central directory in zipModel");
            }
            ArrayList headersToExtract = extractDirectory.fileHeaders;
            long totalWork = 0L;
            for (int i = 0; i < headersToExtract.size(); i++) {
                FileHeader header = (FileHeader) headersToExtract.get(i);
                Zip64ExtendedInfo info = header.zip64ExtendedInfo;
                totalWork += info != null && info.uncompressedSize > 0L ? info.compressedSize : header.compressedSize;
            }
            progressMonitor.totalWork = totalWork;
            progressMonitor.state = 1;
            task.initExtractAll(headersToExtract, null, progressMonitor, destination);

            if (isSrt) {
                File[] listFile = new File(destination, "data").listFiles();
                List<String> result = new ArrayList<>();
                int length = listFile.length;

                for (int i = 0; i < length; i++) {
                    File file = listFile[i];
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
            } else {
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

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
