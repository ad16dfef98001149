package jp.pribevel.emulator;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * sound processor.
 */
public final class SoundProcessor implements VirtualDevice, Runnable {

    /**
     * Started once by startDevice; the thread ends for good after a stop request.
     */
    private Thread thread;

    private SourceDataLine line;

    private SoundGenerator generator;

    private boolean soundOn = false;

    /**
     * Set by sendSoundOnRequest and taken by the waiting thread, so a request made before the
     * thread waits is kept.
     */
    private boolean soundOnRequest = false;

    private boolean soundOffRequest = false;

    private boolean soundStopRequest = false;

    /**
     * The line buffer size in bytes, which is also the samples at one byte per frame.
     */
    private int buflen =3000;
    
    /**
     * Pending samples lie between start and end; each generator read adds unit bytes at end.
     */
    byte[] buffer = new byte[1000000];
    int unit = 300;
    private int start = 0;
    private int end = 0;
    
    /**
     * constructor.
     */
    public SoundProcessor(double samplingRate, SoundGenerator generator) {
        // Signed 8-bit mono, one byte per frame, at the given sampling rate.
        AudioFormat adf = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                (float)samplingRate, 8, 1, 1, (float) samplingRate, true);
        DataLine.Info info = new DataLine.Info(SourceDataLine.class, adf);
        try {
            line = (SourceDataLine) AudioSystem.getLine(info);
            // A busy line is turned into a RuntimeException, so the constructor fails.
            line.open(adf, buflen);
        } catch (LineUnavailableException e) {
            throw new RuntimeException("fail to initialize sound I/O");
        }

        this.generator = generator;
        thread = new Thread(this);
        thread.setName("SoundProcessor");
    }

    /**
     * @see VirtualDevice#getDeviceName()
     */
    public String getDeviceName() {
        return "SoundProcessor";
    }

    /**
     * @see VirtualDevice#initializeDevice()
     */
    public void initializeDevice() {
    }

    /**
     * @see VirtualDevice#startDevice()
     */
    public void startDevice() {
        thread.start();
        line.start();
    }

    /**
     * @see VirtualDevice#stopDevice()
     */
    public void stopDevice() {
        sendSoundOffRequest();
    }

    /**
     * set frequency of generator.
     * @param freq frequency to be set.
     * @see SoundGenerator#setFrequency(double)
     */
    public void setFrequency(double freq) {
        generator.setFrequency(freq);
        try {
            synchronized (buffer) {
	            // Adds one unit of samples at the new frequency, but only when nothing is pending,
	            // so end stays within the buffer.
	            if (start == end) {
	                generator.read(buffer, end, unit);
	                end += unit;
	            }
            }
        } catch (IOException e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * send the sound (buzer) on message to SoundProcessor.
     */
    public void sendSoundOnRequest() {
        // A request made while sound is playing does nothing, unless an off request is pending.
        synchronized (this) {
            if (!soundOn || soundOffRequest) {
                soundOnRequest = true;
                this.notify();
            }
        }
    }

    /**
     * send the sound (buzer) off message to SoundProcessor.
     */
    public void sendSoundOffRequest() {
        synchronized (this) {
            // An on request the thread has not taken yet is dropped.
            soundOnRequest = false;
            if (soundOn) {
                // The flag is checked once per loop pass, so sound stops at the next pass.
                soundOffRequest = true;
            }
        }
    }

    /**
     * send the sound (buzer) stop message to SoundProcessor.
     */
    public void sendSoundStopRequest() {
        if (soundOn) {
            soundStopRequest = true;
        }
    }

    /**
     * main thread of sound processor.
     */
    public void run() {
        try {
            while (true) {
                if (!soundOn) {
                    synchronized (this) {
                        while (!soundOnRequest) this.wait();
                        soundOnRequest = false;
                        soundOn = true;
                    }
                }
                if (soundStopRequest) {
                    soundStopRequest = false;
                    break;
                }
                if (soundOffRequest) {
                    // Turning off drops queued audio and empties the buffer before waiting again.
                    line.flush();
                    synchronized (buffer) {
                        start = 0;
                        end = 0;
                    }
                    synchronized (this) {
                        soundOffRequest = false;
                        soundOn = false;
                    }
                    continue;
                }
                int avail = line.available();
                if (avail > 0) {
                	synchronized (buffer) {
		                // A unit is added only when nothing is pending, so a line that takes less
		                // than a unit per pass does not make end grow past the buffer.
		                if (start == end) {
		                    generator.read(buffer, end, unit);
		                    end += unit;
		                }
		                // If everything pending fits in the line, it is written and the buffer
		                // starts again from zero.
		                if (avail >= (end - start)) {
		                	line.write(buffer, start, end - start);
		                	start = 0;
		                	end = 0;
		                } else {
		                    // Otherwise only the amount the line can take is written; the rest
		                    // stays and is written on a later pass.
		                    line.write(buffer, start, avail);
		                    start += avail;
		                }
                	}
                }
            }
        } catch (InterruptedException e) {
        } catch (IOException e) {
        	e.printStackTrace();
        }
        // Reached only after a stop request or an exception, so the line cannot be used again.
        line.stop();
        line.close();
        line = null;
    }
}
