/*
 * Stream of audio sample bytes; SoundProcessor sets the frequency, then reads samples into its
 * buffer.
 */
package jp.pribevel.emulator;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoundGenerator extends InputStream {

    public abstract void setFrequency(double freq);

    public abstract int read() throws IOException;

    public abstract int read(byte[] b, int off, int len) throws IOException;
}
