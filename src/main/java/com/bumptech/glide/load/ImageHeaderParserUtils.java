/*
 * Runs a list of image header parsers, in list order, over one image source until one reports an
 * orientation other than -1 or a type other than UNKNOWN, and returns that answer, or the default
 * when none does. Each public entry point turns one source kind (a stream, a ByteBuffer or a
 * ParcelFileDescriptorRewinder) into a small callback that calls one parser and then restores the
 * source for the next parser. The two private loops hold the shared first-answer-wins rule, and an
 * exception from any parser ends the search and reaches the caller.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

public abstract class ImageHeaderParserUtils {

    /**
     * Callback shape that lets the shared loop walk the parsers without knowing which source kind
     * is being read; each implementation must restore the source before returning.
     */
    private interface ImageTypeParser {
        ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface OrientationParser {
        int parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    /**
     * A null stream gives -1 without consulting any parser; otherwise the parsers may read a
     * buffered wrapper drawn from pool instead of the caller's stream.
     */
    public static int getOrientation(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool pool) throws
            IOException {
        if (inputStream == null) {
            return -1;
        }
        // Reset needs mark support, so streams without it are wrapped first.
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, pool);
        }
        // Mark the start so each parser can reset the stream before the next one runs.
        inputStream.mark(5242880);
        // The mark allows 5242880 bytes (5 MiB) of reading; by the InputStream contract, reset may
        // throw IOException if a parser reads further, and that ends the search.
        final InputStream stream = inputStream;
        return tryOrientationParsers(list, new OrientationParser() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(stream, pool);
                } finally {
                    // Reset in finally so the stream returns to the mark whether this parser
                    // answered, gave -1 or threw.
                    stream.reset();
                }
            }
        });
    }

    /**
     * A null buffer gives -1; the same buffer object is handed to every parser in turn.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ByteBuffer byteBuffer, final ArrayPool pool) throws IOException {
        if (byteBuffer == null) {
            return -1;
        }
        return tryOrientationParsers(list, new OrientationParser() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getOrientation(byteBuffer, pool);
                } finally {
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Returns the first value other than -1: parsers answering -1, then 6, then 3 give 6, and the
     * third is never called. An empty list gives -1.
     */
    private static int tryOrientationParsers(List<ImageHeaderParser> list, OrientationParser orientationParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            int parse = orientationParser.parse(list.get(i));
            if (parse != -1) {
                return parse;
            }
        }
        return -1;
    }

    /**
     * A null stream gives UNKNOWN; otherwise this follows the orientation overload, except that
     * getType receives only the stream, not pool.
     */
    public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> list, InputStream inputStream, final ArrayPool pool) throws IOException {
        if (inputStream == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!inputStream.markSupported()) {
            inputStream = new RecyclableBufferedInputStream(inputStream, pool);
        }
        // Mark the start so each parser can reset the stream before the next one runs.
        inputStream.mark(5242880);
        // Copied into a final local because the anonymous class can only capture effectively final
        // variables, and inputStream may have been reassigned above.
        final InputStream stream = inputStream;
        return tryImageTypeParsers(list, new ImageTypeParser() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(stream);
                } finally {
                    stream.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> list, final ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        return tryImageTypeParsers(list, new ImageTypeParser() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                try {
                    return imageHeaderParser.getType(byteBuffer);
                } finally {
                    ByteBufferUtil.rewind(byteBuffer);
                }
            }
        });
    }

    /**
     * Same loop with UNKNOWN as the no-answer value, so an empty list or one where every parser
     * says UNKNOWN returns UNKNOWN.
     */
    private static ImageHeaderParser.ImageType tryImageTypeParsers(List<ImageHeaderParser> list, ImageTypeParser imageTypeParser) throws IOException {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser.ImageType parse = imageTypeParser.parse(list.get(i));
            if (parse != ImageHeaderParser.ImageType.UNKNOWN) {
                return parse;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * Instead of sharing one marked stream, each parser gets a new FileInputStream over the
     * descriptor from rewindAndGet, wrapped in a buffered stream from pool.
     */
    public static int getOrientation(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool pool) throws IOException {
        return tryOrientationParsers(list, new OrientationParser() {
            @Override
            public int parse(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream stream = null;
                int orientation;
                try {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), pool);
                    orientation = imageHeaderParser.getOrientation(stream, pool);
                } catch (Throwable th) {
                    if (stream != null) {
                        stream.release();
                    }
                    // The failure path releases the wrapper if one was made and calls rewindAndGet
                    // before rethrowing, the same cleanup the success path does. Rethrowing a
                    // Throwable compiles because Java's precise rethrow limits it to IOException
                    // and unchecked types.
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                stream.release();
                parcelFileDescriptorRewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    /**
     * Type counterpart of the descriptor overload, with the same per-parser setup and cleanup
     * around getType.
     */
    public static ImageHeaderParser.ImageType getImageType(List<ImageHeaderParser> list, final ParcelFileDescriptorRewinder parcelFileDescriptorRewinder, final ArrayPool pool) throws IOException {
        return tryImageTypeParsers(list, new ImageTypeParser() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException {
                RecyclableBufferedInputStream stream = null;
                ImageHeaderParser.ImageType type;
                try {
                    stream = new RecyclableBufferedInputStream(new FileInputStream(parcelFileDescriptorRewinder.rewindAndGet().getFileDescriptor()), pool);
                    type = imageHeaderParser.getType(stream);
                } catch (Throwable th) {
                    if (stream != null) {
                        stream.release();
                    }
                    parcelFileDescriptorRewinder.rewindAndGet();
                    throw th;
                }
                stream.release();
                parcelFileDescriptorRewinder.rewindAndGet();
                return type;
            }
        });
    }
}
