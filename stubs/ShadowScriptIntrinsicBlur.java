/*
 * Stand-in for the device's RenderScript blur: Robolectric has no RenderScript engine, so this
 * shadow of ScriptIntrinsicBlur blurs the input allocation's bitmap into the output's with a
 * two-way box blur of the set radius. Registered in src/test/resources/robolectric.properties.
 */

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {

    @RealObject
    private ScriptIntrinsicBlur realBlur;
    private int radius;

    @Implementation
    protected void setRadius(float radius) {
        this.radius = (int) radius;
    }

    @Implementation
    protected void forEach(Allocation aout) {
        Allocation ain = ReflectionHelpers.getField(realBlur, "mInput");
        Bitmap in = ReflectionHelpers.getField(ain, "mBitmap");
        Bitmap out = ReflectionHelpers.getField(aout, "mBitmap");
        ByteBuffer pixels = ByteBuffer.allocate(in.getByteCount());
        in.copyPixelsToBuffer(pixels);
        int rowBytes = in.getRowBytes();
        byte[] rows = box(pixels.array(), in.getHeight(), in.getWidth(), rowBytes, 4);
        out.copyPixelsFromBuffer(ByteBuffer.wrap(box(rows, in.getWidth(), in.getHeight(), 4, rowBytes)));
    }

    /** Averages each channel over 2 * radius + 1 pixels along each line, edges repeated. */
    private byte[] box(byte[] src, int lines, int length, int lineStep, int pixelStep) {
        byte[] dst = new byte[src.length];
        for (int line = 0; line < lines; line++) {
            for (int channel = 0; channel < 4; channel++) {
                int base = line * lineStep + channel;
                int sum = 0;
                for (int i = -radius; i <= radius; i++)
                    sum += src[base + clamp(i, length) * pixelStep] & 255;
                for (int i = 0; i < length; i++) {
                    dst[base + i * pixelStep] = (byte) (sum / (2 * radius + 1));
                    sum += (src[base + clamp(i + radius + 1, length) * pixelStep] & 255)
                            - (src[base + clamp(i - radius, length) * pixelStep] & 255);
                }
            }
        }
        return dst;
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }
}
