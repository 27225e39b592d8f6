// Device part for Robolectric's media player: tells ShadowMediaPlayer the real length of each source it is given (WAV/AU/AIFF header, else a default).
package standin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's media player prepares and plays only sources it has a {@link ShadowMediaPlayer.MediaInfo} for.
 * {@link #install()} gives it a provider that reads the length from the source itself: a file path, a file URI
 * or a file descriptor (the app plays decrypted audio through {@code FileInputStream.getFD()}). Lengths come from
 * the audio header through javax.sound.sampled (WAV, AU, AIFF); any other source plays for {@link #DEFAULT_LENGTH_MS}.
 * Robolectric resets both hooks after each test, so tests call install() in their set-up.
 */
public final class MediaLengths {
    public static final int DEFAULT_LENGTH_MS = 3000;

    /** Length by data-source text, for the descriptors seen by the transform below. */
    private static final Map<String, Integer> FD_LENGTHS = new ConcurrentHashMap<>();

    private MediaLengths() {
    }

    public static void install() {
        // A descriptor has no path here, so its length is read when the player is handed it, and remembered under
        // the text that names it (the default text: the descriptor object and the offset).
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String key = fd + "@" + offset;
            FD_LENGTHS.put(key, lengthOf(fd, offset));
            return key;
        });
        ShadowMediaPlayer.setMediaInfoProvider(MediaLengths::mediaInfo);
    }

    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        String text = ReflectionHelpers.getField(source, "dataSource");
        Integer length = FD_LENGTHS.get(text);
        if (length == null) {
            length = lengthOf(text);
        }
        return new ShadowMediaPlayer.MediaInfo(length, 0);
    }

    /** A path or a file URI; anything else (a resource or http URI) gets the default length. */
    private static int lengthOf(String text) {
        File file = null;
        if (text != null && text.startsWith("file:")) {
            file = new File(URI.create(text));
        } else if (text != null && text.startsWith("/")) {
            file = new File(text);
        }
        if (file == null || !file.isFile()) {
            return DEFAULT_LENGTH_MS;
        }
        try {
            return lengthOf(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return DEFAULT_LENGTH_MS;
        }
    }

    /** Reads the file behind the descriptor from the offset without moving the descriptor's own position. */
    private static int lengthOf(FileDescriptor fd, long offset) {
        try {
            @SuppressWarnings("resource") // closing it would close the app's descriptor
            FileChannel channel = new FileInputStream(fd).getChannel();
            long size = channel.size() - offset;
            if (size <= 0 || size > Integer.MAX_VALUE) {
                return DEFAULT_LENGTH_MS;
            }
            ByteBuffer buffer = ByteBuffer.allocate((int) size);
            long position = offset;
            while (buffer.hasRemaining()) {
                int n = channel.read(buffer, position);
                if (n < 0) {
                    break;
                }
                position += n;
            }
            return lengthOf(buffer.array());
        } catch (IOException e) {
            return DEFAULT_LENGTH_MS;
        }
    }

    private static int lengthOf(byte[] data) {
        try (InputStream in = new ByteArrayInputStream(data)) {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(in);
            long frames = format.getFrameLength();
            float frameRate = format.getFormat().getFrameRate();
            if (frames <= 0 || frameRate <= 0) {
                return DEFAULT_LENGTH_MS;
            }
            return Math.max(1, Math.round(frames * 1000f / frameRate));
        } catch (UnsupportedAudioFileException | IOException e) {
            return DEFAULT_LENGTH_MS;
        }
    }
}
