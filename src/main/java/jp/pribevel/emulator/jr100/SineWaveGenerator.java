/*
 * Produces sine-wave samples at a fixed sampling rate. setFrequency stores a cycles-per-sample
 * ratio and resets the sample counter. Both read methods compute value·sin(2π·fraction·counter)
 * and advance the counter once per sample.
 */
package jp.pribevel.emulator.jr100;

import java.io.IOException;

import jp.pribevel.emulator.SoundGenerator;

/** 正弦波を生成するクラス。 */
public final class SineWaveGenerator extends SoundGenerator {

    private double samplingRate = 0.0;
    private int counter = 0;
    private int value = 0;
    private double frequency = 0.0;
    private double fraction = 0.0;

    /** 
     * コンストラクタ
     */
    public SineWaveGenerator(double samplingRate) {
        super();
        this.samplingRate = samplingRate;
        this.counter = 0;
        // An amplitude of 100 keeps every sample from -100 to 100, which fits the signed byte that
        // read(byte[],int,int) casts to.
        this.value = 100;
    }

    /** {@inheritDoc} */
    @Override
    public void setFrequency(double frequency) {
        // A frequency above half the sampling rate sets frequency to 0, and both reads then give
        // silence.
        if (frequency > this.samplingRate / 2.0) {
            this.frequency = 0.0;
        } else {
            this.frequency = frequency;
        }
        // The counter is reset so each new tone starts at phase zero.
        this.counter = 0;
        // Gives cycles per sample: 440 Hz at 44100 Hz gives about 0.00998, so one cycle spans
        // about 100 samples.
        this.fraction = this.frequency / samplingRate;
    }

    /** {@inheritDoc} */
    @Override
    public int read() throws IOException {
        // This read increments before computing, so its first sample after setFrequency uses
        // counter 1, while the array read starts from counter 0.
        ++this.counter;
        return (int)(this.value *
                     Math.sin(2 * Math.PI * this.fraction * this.counter));
    }

    int prev = 0;
    /** {@inheritDoc} */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Clamps the end to the array: with b.length 10, off 8 and len 5, last is 10 and the call
        // returns 2.
        int last = ((b.length < off + len) ? b.length : off + len);
        for (int i = off; i < last; ++i) {
            // At frequency 0 zeros are written directly, and the counter still advances.
            if (this.frequency == 0.0) {
                b[i] = 0;
            } else {
                b[i] = (byte)(this.value *
                              Math.sin(2 * Math.PI *
                                       this.fraction * this.counter));
            }
            ++this.counter;
        }
        return last - off;
    }
}
