/*
 * Helpers for storage sizes and checksums: block-rounded directory sizes, free space from StatFs,
 * human-readable size text, and an MD5 hex digest of a file. totalBytes ties two of them together
 * by reading the block size of the filesystem holding dir and passing it to the recursive
 * directoryBlockSize.
 */
package app.storage;

import android.os.Build;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {

    // Every file is counted as a whole number of blocks
    public static long directoryBlockSize(File dir, long blockSize) {

        long total = 0;
        File[] files = dir.listFiles();

        // A directory that cannot be listed gives a null array and adds 0.
        if (files != null) {
            for (File fileOrFolder : files) {
                // A file counts as length/blockSize + 1 blocks, so an exact multiple gains a spare
                // block. With blockSize 4096, a 4096-byte file counts 8192 and an empty file
                // counts 4096.
                total += (fileOrFolder.isDirectory()) ? directoryBlockSize(fileOrFolder, blockSize) : ((fileOrFolder.length() / blockSize) + 1) * blockSize;
            }
        }

        return total;
    }

    public static String formatSize(long size) {
        // A null suffix means the size is plain bytes with no unit appended.
        String suffix = null;

        // Sizes from 1024 bytes are shown in KB, and in MB from 10240 KB on
        if (size >= 1024L) {
            // Integer division truncates. For example, 5,000,000 bytes becomes 4882 KB, which is
            // under 10240, giving "4,882KB". And 20,000,000 bytes becomes 19531 KB, then 19 MB,
            // giving "19MB".
            size /= 1024L;
            if (size >= 10240L) {
                size /= 1024L;
                suffix = "MB";
            } else {
                suffix = "KB";
            }
        }

        // Group the digits in threes with commas
        StringBuilder out = new StringBuilder(Long.toString(size));
        // Commas are inserted from the right, so each insert leaves the positions still to its
        // left unchanged. For "1234567", pos 4 gives "1234,567", then pos 1 gives "1,234,567".
        for (int pos = out.length() - 3; pos > 0; pos -= 3) {
            out.insert(pos, ',');
        }

        if (suffix != null) {
            out.append(suffix);
        }
        return out.toString();
    }

    public static String fileMd5(File file) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Returns null when MD5 is unavailable or the file cannot be opened. Read errors
            // instead become a RuntimeException.
            return null;
        }

        try {
            InputStream is = new FileInputStream(file);
            try {
                final byte[] buffer = new byte[8192];
                int read;

                while ((read = is.read(buffer)) > 0) {
                    md.update(buffer, 0, read);
                }

                byte[] bytes = md.digest();

                // Signum 1 keeps the digest positive. toString(16) drops leading zeros, so the
                // %32s pad, with spaces replaced by '0', restores all 32 hex digits: a digest
                // starting 0x0a yields "0a…", not "a…".
                BigInteger bigInt = new BigInteger(1, bytes);
                String output = bigInt.toString(16);

                return String.format("%32s", output).replace(' ', '0');
            } catch (IOException e) {
                throw new RuntimeException("Unable to process file for MD5", e);
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static long availableBytes(File path) {
        StatFs stat = new StatFs(path.getPath());

        // From API 18 the long getters are used; older devices fall back to the int versions.
        long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getBlockSizeLong() : stat.getBlockSize();
        long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks();

        // Free bytes equal the available blocks times the block size.
        return availableBlocks * blockSize;
    }

    /**
     * Not the filesystem size: this is the block-rounded size of everything under dir, using that
     * filesystem's block size.
     */
    public static long totalBytes(File dir) {
        StatFs stat = new StatFs(dir.getAbsolutePath());

        long blockSize = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? stat.getBlockSizeLong() : stat.getBlockSize();

        return directoryBlockSize(dir, blockSize);
    }
}
