package stubs;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageIO;

/**
 * Media computed by the stand-in servers: a mono 16-bit PCM WAV tone of the given length (which
 * ExoPlayer opens and plays to the end under Robolectric) and small solid PNG pictures for logos
 * and posters.
 */
public final class Media {
    private Media() {
    }

    public static byte[] wav(int seconds) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate)
                .putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * 440 * i / rate) * 8000));
        }
        return b.array();
    }

    /**
     * An AAC (ADTS) stream of silent mono frames, 1024 samples at 8 kHz each: the packed-audio
     * segment of the panel's HLS live streams.
     */
    public static byte[] adts(int seconds) {
        int frames = seconds * 8000 / 1024 + 1;
        int length = 64;
        ByteBuffer b = ByteBuffer.allocate(frames * length);
        for (int i = 0; i < frames; i++) {
            // sync word, MPEG-4, no CRC; AAC LC, 8 kHz (index 11), one channel; frame length; VBR
            b.put((byte) 0xFF).put((byte) 0xF1).put((byte) (1 << 6 | 11 << 2)).put((byte) (1 << 6 | length >> 11))
                    .put((byte) (length >> 3)).put((byte) ((length & 7) << 5 | 0x1F)).put((byte) 0xFC);
            // a single channel element of silence, then the end element; zeros fill the frame
            b.put(new byte[]{0x01, 0x40, 0x20, 0x07}).put(new byte[length - 11]);
        }
        return b.array();
    }

    public static byte[] png(int seed) {
        BufferedImage image = new BufferedImage(32, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (seed & 0x7f7f7f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
