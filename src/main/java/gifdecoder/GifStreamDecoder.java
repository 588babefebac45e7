/*
 * Decodes GIF image streams for Glide by reading the whole stream into memory and passing the
 * bytes, wrapped in a ByteBuffer, to Glide's byte-buffer GIF decoder. register installs it ahead
 * of the registry's existing GIF-bucket decoders for InputStream to GifDrawable, at most once per
 * Glide instance. Glide asks handles first, which accepts a stream only when animation is not
 * disabled and the header parsers report a GIF; decode then reads and delegates.
 */
package gifdecoder;

import android.content.Context;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.gif.GifOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A {@link ResourceDecoder} that decodes GIFs from {@link InputStream}s by reading the stream data into a byte
 * array and then passing it, wrapped in a {@link ByteBuffer}, to an underlying decoder.
 */
public class GifStreamDecoder implements ResourceDecoder {
    private static final String TAG = "StreamGifDecoder";
    private final ArrayPool arrayPool;
    private final ResourceDecoder byteBufferDecoder;
    private final List parsers;

    public GifStreamDecoder(List parsers, ResourceDecoder byteBufferDecoder, ArrayPool arrayPool) {
        this.parsers = parsers;
        this.byteBufferDecoder = byteBufferDecoder;
        this.arrayPool = arrayPool;
    }

    /**
     * Compared by identity. register is synchronized, so two callers cannot both prepend for the
     * same instance, and a different Glide instance gets its own registration.
     */
    private static Glide registeredWith;

    /**
     * Puts this decoder in front of Glide's own for GIF streams, once for each Glide instance.
     */
    public static synchronized void register(Context context) {
        Glide glide = Glide.get(context);
        if (registeredWith == glide) {
            return;
        }
        Registry registry = glide.getRegistry();
        List parsers = registry.getImageHeaderParsers();
        // prepend puts this decoder before the ones already registered for the same source and
        // resource types, so it is tried first.
        registry.prepend(Registry.BUCKET_GIF, InputStream.class, GifDrawable.class, new GifStreamDecoder(parsers,
                new ByteBufferGifDecoder(context, parsers, glide.getBitmapPool(), glide.getArrayPool()), glide.getArrayPool()));
        registeredWith = glide;
    }

    /**
     * Copies the stream in 16 KB chunks until read returns -1. On an IOException it returns null
     * and discards the bytes read so far, logging a warning only when that level is loggable for
     * the tag.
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
            // When warnings are not loggable for the tag the failure is swallowed silently.
            if (!Log.isLoggable(TAG, Log.WARN)) {
                return null;
            }
            Log.w(TAG, "Error reading data from stream", e);
            return null;
        }
    }

    @Override
    public Resource decode(Object source, int width, int height, Options options) throws IOException {
        return decodeStream((InputStream) source, width, height, options);
    }

    @Override
    public boolean handles(Object source, Options options) throws IOException {
        return isGifStream((InputStream) source, options);
    }

    public Resource decodeStream(InputStream inputStream, int width, int height, Options options) throws IOException {
        byte[] readStream = readStream(inputStream);
        // A read failure yields a null resource instead of an exception.
        if (readStream == null) {
            return null;
        }
        return this.byteBufferDecoder.decode(ByteBuffer.wrap(readStream), width, height, options);
    }

    public boolean isGifStream(InputStream inputStream, Options options) throws IOException {
        // The || short-circuits, so when animation is disabled the stream header is never read.
        if (options.get(GifOptions.DISABLE_ANIMATION) || ImageHeaderParserUtils.getType(this.parsers, inputStream, this.arrayPool) != ImageHeaderParser.ImageType.GIF) {
            return false;
        }
        return true;
    }
}
