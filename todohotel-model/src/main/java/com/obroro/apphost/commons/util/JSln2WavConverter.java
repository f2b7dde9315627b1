package com.obroro.apphost.commons.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Converts audio SLN bytes to WAV format
 */
public class JSln2WavConverter {

    private Path path;
    private byte[] sourceBytes;

    public JSln2WavConverter(Path path) {
        this.path = path;
    }

    public JSln2WavConverter(byte[] sourceBytes) {
        this.sourceBytes = sourceBytes;
    }

    /**
     * Converts to WAV and writes the byte array to the output stream.
     *
     * @param out The output stream. (FileOutputStream, ByteArrayOutputStream, etc)
     * @throws IOException if an I/O error occurs
     */
    public void writeToOutputStream(OutputStream out) throws IOException {
        // The file is read on first use and cached in sourceBytes. Later calls reuse those bytes
        // and do not reread the path.
        if (sourceBytes == null) {
            sourceBytes = Files.readAllBytes(path);
        }
        AudioFormat format = getDefaultWavFormat();
        // A 16-bit mono frame is 2 bytes, so 16000 bytes give 8000 frames, one second at 8 kHz. A
        // trailing odd byte is left out of the count.
        int size = sourceBytes.length / format.getFrameSize();
        try (AudioInputStream ais = new AudioInputStream(new ByteArrayInputStream(sourceBytes), format, size)) {
            AudioSystem.write(ais, AudioFileFormat.Type.WAVE, out);
        }
    }

    /**
     * Raw input is taken as 8 kHz, 16-bit signed little-endian mono. A wrong rate changes playback
     * speed.
     */
    private AudioFormat getDefaultWavFormat() {
        int sampleRate = 8000;
        int sampleSizeInBits = 16;
        int channels = 1;
        boolean signed = true;
        boolean bigEndian = false;
        return new AudioFormat(Float.valueOf(sampleRate), sampleSizeInBits, channels, signed, bigEndian);
    }
}
