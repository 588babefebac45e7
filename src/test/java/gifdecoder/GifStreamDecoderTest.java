/*
 * Checks that GifStreamDecoder, built from the app's Glide header parsers and pools, accepts GIF
 * bytes and declines PNG bytes, and turns the GIF into a GifDrawable. Both images are fetched from
 * the local server as byte arrays.
 */
package gifdecoder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.ByteBufferGifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import testing.Support;

@RunWith(RobolectricTestRunner.class)
public class GifStreamDecoderTest {

    /**
     * The whole body is read into memory, so each handles or decode call can get a fresh stream
     * over the same bytes; a stream once read cannot be reused.
     */
    private static byte[] fetch(String name) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:8642/images/" + name).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void gifAdImageDecodesAndOtherImagesAreDeclined() throws Exception {
        Support.startServer();
        Context context = RuntimeEnvironment.getApplication();
        Glide glide = Glide.get(context);
        List parsers = glide.getRegistry().getImageHeaderParsers();
        // The same parser list feeds both GifStreamDecoder and the ByteBufferGifDecoder it is
        // given, and both use Glide's array pool.
        GifStreamDecoder decoder = new GifStreamDecoder(parsers,
                new ByteBufferGifDecoder(context, parsers, glide.getBitmapPool(), glide.getArrayPool()), glide.getArrayPool());
        Options options = new Options();
        byte[] gif = fetch("icon.gif");
        assertTrue(decoder.handles(new ByteArrayInputStream(gif), options));
        // 16 by 16 is the requested size passed to decode, and the result must be non-null and
        // hold a GifDrawable.
        Resource decoded = decoder.decode(new ByteArrayInputStream(gif), 16, 16, options);
        assertNotNull(decoded);
        assertTrue(decoded.get() instanceof GifDrawable);
        assertFalse(decoder.handles(new ByteArrayInputStream(fetch("icon.png")), options));
    }
}
