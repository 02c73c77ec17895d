/*
 * File helpers for font loading: copying a raw resource or stream into a file, creating a uniquely
 * named empty file in the cache directory, mapping a content URI read-only into memory, and
 * closing streams without raising IOException. TypefaceCompatBaseImpl pairs createTempFile with a
 * write method, then loads and deletes the file. Failures come back as false or null rather than
 * as exceptions, except runtime errors such as a missing resource id.
 */
package font.compat;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.StrictMode;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class TypefaceCompatUtil {

    /**
     * Copies the given raw resource to the destination file.
     */
    public static boolean writeResourceToFile(File destFile, Resources resources, int id) {
        // A missing id makes openRawResource throw Resources.NotFoundException out of this method;
        // is is then still null, and closeQuietly skips it.
        InputStream is = null;
        try {
            is = resources.openRawResource(id);
            // The resource stream is opened and closed here, because writeStreamToFile does not
            // close the stream it is given.
            return writeStreamToFile(destFile, is);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Copies the stream to the destination file, allowing disk writes on this thread meanwhile.
     */
    public static boolean writeStreamToFile(File destFile, InputStream is) {
        // allowThreadDiskWrites returns the policy in force, and finally restores it, so disk
        // writes are allowed only for this copy, even when it fails.
        StrictMode.ThreadPolicy prevPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream os = null;
        try {
            // Passing false opens the file for overwriting, so any earlier contents of destFile
            // are replaced, not appended to.
            os = new FileOutputStream(destFile, false);
            byte[] buffer = new byte[1024];
            int readLen;
            while ((readLen = is.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            // After a failure the file may hold a partial copy, and deleting it is left to the
            // caller.
            return false;
        } finally {
            closeQuietly(os);
            StrictMode.setThreadPolicy(prevPolicy);
        }
    }

    /**
     * Creates an empty temporary file in the cache directory.
     */
    public static File createTempFile(Context context) {
        final File cacheDir = context.getCacheDir();
        if (cacheDir == null) return null;

        // The name combines process id, thread id and an attempt number, for example
        // .font1234-1240-0, so different processes and threads try different names.
        final String prefix = ".font" + Process.myPid() + "-" + Process.myTid() + "-";
        String name;
        for (int i = 0; i < 100; i++) { // only try 100 times.
            name = prefix + i;
            final File file = new File(cacheDir, name);
            try {
                // createNewFile returns false when the name already exists, and an IOException
                // also moves on to the next number; after 100 failed tries (0 to 99) the method
                // returns null.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // Failed to create.
            }
        }
        return null;
    }

    /**
     * Map a file and returns a ByteBuffer that maps the given file.
     */
    public static ByteBuffer mapFile(Context context, Uri uri) {
        final ContentResolver resolver = context.getContentResolver();
        // A null descriptor or any IOException, including FileNotFoundException for a missing URI,
        // returns null.
        try (ParcelFileDescriptor fd = ContentResolverCompat.openDescriptor(resolver, uri, "r", null)) {
            if (fd == null) return null;
            try (FileInputStream fis = new FileInputStream(fd.getFileDescriptor())) {
                final FileChannel channel = fis.getChannel();
                final long size = channel.size();
                // The whole file is mapped read-only, and the mapping stays valid after
                // try-with-resources closes the stream and the descriptor.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Close the object ignoring exceptions.
     *
     * @param closeable object to close
     */
    public static void closeQuietly(Closeable closeable){
        // A null argument is accepted, so callers can pass a stream that was never opened.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore exception
            }
        }
    }

    /**
     * Passes the cancellation signal through to ContentResolver.openFileDescriptor, and a missing
     * file surfaces as FileNotFoundException.
     */
    public static final class ContentResolverCompat {

        /**
         * Open descriptor for the given URI.
         */
        public static ParcelFileDescriptor openDescriptor(
                ContentResolver resolver, Uri uri, String mode,
                CancellationSignal signal) throws FileNotFoundException {
            return resolver.openFileDescriptor(uri, mode, signal);
        }
    }
}
