/*
 * Checks that JSln2WavConverter turns raw little-endian 16-bit samples into a WAV that javax.sound
 * reads back as 8 kHz signed mono, both from a file and from a byte array.
 */
package com.obroro.apphost.commons.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class JSln2WavConverterTest {

    /**
     * Writes the converter's output to memory and asserts that the header is recognised as WAVE.
     * The stream is then reset to the start, since a ByteArrayInputStream's mark defaults to
     * position 0 and reading the header consumed bytes, and it is reopened as audio for the format
     * and sample checks.
     */
    private static AudioInputStream wav(JSln2WavConverter converter) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        converter.writeToOutputStream(out);
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(AudioFileFormat.Type.WAVE, AudioSystem.getAudioFileFormat(in).getType());
        in.reset();
        return AudioSystem.getAudioInputStream(in);
    }

    @Test
    public void slnFileBecomes8kHz16BitMonoWav() throws Exception {
        // Five shorts at two bytes each fill the ten-byte buffer. Both extremes are included, so a
        // sign or byte-order error would show in the round trip.
        ByteBuffer samples = ByteBuffer.allocate(10).order(ByteOrder.LITTLE_ENDIAN);
        for (short s : new short[] {0, 1000, -1000, Short.MAX_VALUE, Short.MIN_VALUE}) {
            samples.putShort(s);
        }
        Path sln = Files.createTempFile("chamada", ".sln");
        Files.write(sln, samples.array());

        try (AudioInputStream audio = wav(new JSln2WavConverter(sln))) {
            AudioFormat format = audio.getFormat();
            assertEquals(AudioFormat.Encoding.PCM_SIGNED, format.getEncoding());
            assertEquals(8000f, format.getSampleRate(), 0f);
            assertEquals(16, format.getSampleSizeInBits());
            assertEquals(1, format.getChannels());
            assertFalse(format.isBigEndian());
            // Ten data bytes at two bytes per frame give five frames.
            assertEquals(5, audio.getFrameLength());
            assertArrayEquals(samples.array(), audio.readAllBytes());
        } finally {
            Files.delete(sln);
        }

        // Three bytes hold one whole sample plus a stray byte; the stray byte is dropped, leaving
        // one frame of bytes 1 and 2.
        try (AudioInputStream odd = wav(new JSln2WavConverter(new byte[] {1, 2, 3}))) {
            assertEquals(1, odd.getFrameLength());
            assertArrayEquals(new byte[] {1, 2}, odd.readAllBytes());
        }
    }
}
