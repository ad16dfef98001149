/*
 * Stand-in for the sound device: a SourceDataLine that plays its samples at the format's real
 * rate into nothing, or appends them to the file named by the system property
 * "soundstub.file". Not part of the program's jar.
 */
package soundstub;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;

public class StubSourceDataLine implements SourceDataLine, Runnable {

	private final Line.Info info;
	private AudioFormat format;
	private byte[] ring;
	private int head = 0;
	private int queued = 0;
	private long played = 0;
	private boolean open = false;
	private boolean running = false;
	private OutputStream out;

	StubSourceDataLine(Line.Info info) {
		this.info = info;
	}

	public void open(AudioFormat format) {
		open(format, (int)format.getFrameRate() / 2 * format.getFrameSize());
	}

	public synchronized void open(AudioFormat format, int bufferSize) {
		if (open) {
			return;
		}
		this.format = format;
		ring = new byte[bufferSize - bufferSize % format.getFrameSize()];
		String file = System.getProperty("soundstub.file");
		if (file != null) {
			try {
				out = new FileOutputStream(file, true);
			} catch (IOException e) {
				throw new IllegalStateException("cannot write " + file);
			}
		}
		open = true;
		Thread player = new Thread(this, "StubSourceDataLine");
		player.setDaemon(true);
		player.start();
	}

	/**
	 * Throws in this stub, unlike a Java Sound SourceDataLine, whose open() opens the line with a
	 * default format.
	 */
	public void open() {
		throw new IllegalStateException("open(AudioFormat) is required");
	}

	/** Blocks, as a real line does, until every byte is queued. */
	public int write(byte[] b, int off, int len) {
		// There is no check that len is a whole number of frames, unlike a Java Sound line, which
		// throws IllegalArgumentException for a partial frame; here the bytes are queued as given.
		int done = 0;
		synchronized (this) {
			while (done < len && open) {
				if (queued == ring.length) {
					try {
						wait();
					} catch (InterruptedException e) {
						break;
					}
					continue;
				}
				int n = Math.min(len - done, ring.length - queued);
				for (int i = 0; i < n; i++) {
					ring[(head + queued + i) % ring.length] = b[off + done + i];
				}
				queued += n;
				done += n;
			}
		}
		return done;
	}

	/** Takes the queued samples out at the frame rate while started. */
	public void run() {
		long last = System.nanoTime();
		while (true) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
			long now = System.nanoTime();
			byte[] chunk;
			synchronized (this) {
				if (!open) {
					return;
				}
				int bytes = (int)((now - last) * format.getFrameRate() / 1e9) * format.getFrameSize();
				if (bytes == 0) {
					continue;
				}
				last = now;
				if (!running) {
					continue;
				}
				int n = Math.min(bytes, queued);
				chunk = new byte[n];
				for (int i = 0; i < n; i++) {
					chunk[i] = ring[(head + i) % ring.length];
				}
				head = (head + n) % ring.length;
				queued -= n;
				played += n / format.getFrameSize();
				notifyAll();
			}
			if (out != null && chunk.length > 0) {
				try {
					out.write(chunk);
					out.flush();
				} catch (IOException e) {
					out = null;
				}
			}
		}
	}

	public synchronized int available() {
		return ring.length - queued;
	}

	public synchronized void flush() {
		queued = 0;
		notifyAll();
	}

	public synchronized void drain() {
		while (queued > 0 && running && open) {
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized void start() {
		running = true;
	}

	public synchronized void stop() {
		running = false;
	}

	public synchronized void close() {
		open = false;
		running = false;
		notifyAll();
		if (out != null) {
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized boolean isActive() {
		return running && queued > 0;
	}

	public boolean isOpen() {
		return open;
	}

	public AudioFormat getFormat() {
		return format;
	}

	public int getBufferSize() {
		return ring.length;
	}

	public synchronized int getFramePosition() {
		return (int)played;
	}

	public synchronized long getLongFramePosition() {
		return played;
	}

	public synchronized long getMicrosecondPosition() {
		return (long)(played * 1e6 / format.getFrameRate());
	}

	public float getLevel() {
		return -1;
	}

	public Line.Info getLineInfo() {
		return info;
	}

	public Control[] getControls() {
		return new Control[0];
	}

	public boolean isControlSupported(Control.Type control) {
		return false;
	}

	public Control getControl(Control.Type control) {
		throw new IllegalArgumentException("no controls");
	}

	/**
	 * Listeners are ignored here, so open, start, stop and close send no LineEvent, unlike a Java
	 * Sound line.
	 */
	public void addLineListener(LineListener listener) {
	}

	public void removeLineListener(LineListener listener) {
	}
}
