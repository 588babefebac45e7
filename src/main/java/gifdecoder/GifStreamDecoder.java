package gifdecoder;

import android.util.Log;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import decoding.DecodeOptions;
import decoding.SourceDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A {@link SourceDecoder} that decodes GIFs from {@link InputStream}s by reading the stream data into a byte
 * array and then passing it, wrapped in a {@link ByteBuffer}, to an underlying decoder.
 */
public class GifStreamDecoder implements SourceDecoder {
    /**
     * Tag used both for the loggability check and for the warning, so it controls whether read
     * failures are logged at all.
     */
    private static final String TAG = "StreamGifDecoder";
    private final ArrayPool bitmapPool;
    private final SourceDecoder byteBufferDecoder;
    private final List parsers;

    public GifStreamDecoder(List parsers, SourceDecoder byteBufferDecoder, ArrayPool bitmapPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.bitmapPool = bitmapPool;
    }

    /**
     * Reads the whole stream into memory in 16 KiB chunks. Returns null on an IOException instead
     * of throwing, and an empty stream gives an empty array.
     */
    private static byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(16384);
        try {
            byte[] buffer = new byte[16384];
            while (true) {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                } else {
                    byteArrayOutputStream.flush();
                    return byteArrayOutputStream.toByteArray();
                }
            }
        } catch (IOException e) {
            // Level 5 is Log.WARN; when warnings are not loggable for the tag the failure is
            // swallowed silently.
            if (!Log.isLoggable(TAG, 5)) {
                return null;
            }
            Log.w(TAG, "Error reading data from stream", e);
            return null;
        }
    }

    @Override
    public Resource decode(Object source, int width, int height, DecodeOptions options) throws IOException {
        return decodeStream((InputStream) source, width, height, options);
    }

    @Override
    public boolean handles(Object source, DecodeOptions options) throws IOException {
        return isGifStream((InputStream) source, options);
    }

    /**
     * A null result from reading is passed on as a null resource rather than an exception, so
     * callers must handle null.
     */
    public Resource decodeStream(InputStream inputStream, int width, int height, DecodeOptions options) throws IOException {
        byte[] readStream = readStream(inputStream);
        if (readStream == null) {
            return null;
        }
        return this.byteBufferDecoder.decode(ByteBuffer.wrap(readStream), width, height, options);
    }

    /**
     * Declines when animation is disabled in the options, before the header is read, so the stream
     * is left untouched in that case. Otherwise the header parsers must report GIF.
     */
    public boolean isGifStream(InputStream inputStream, DecodeOptions options) throws IOException {
        // The DISABLE_ANIMATION option is unboxed directly, so it must always resolve to a
        // non-null Boolean.
        if (((Boolean) options.get(GifDecoderOptions.DISABLE_ANIMATION)).booleanValue() || ImageHeaderParserUtils.getType(this.parsers, inputStream, this.bitmapPool) != ImageHeaderParser.ImageType.GIF) {
            return false;
        }
        return true;
    }
}
