/*
 * Stand-in for the sound device: a machine with no sound device has no mixer, so this
 * provider serves one mixer with a StubSourceDataLine. Not part of the program's jar.
 */
package soundstub;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class StubMixerProvider extends MixerProvider {

	static final Mixer.Info INFO = new Mixer.Info("Stub Mixer", "stubs", "stand-in for the sound device", "1.0") {
	};

	private static final Mixer MIXER = new StubMixer();

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info == INFO) {
			return MIXER;
		}
		throw new IllegalArgumentException("unknown mixer " + info);
	}

	/** The mixer: it hands out source data lines only. */
	static class StubMixer implements Mixer {
		private final Line.Info lineInfo = new Line.Info(SourceDataLine.class);

		public Mixer.Info getMixerInfo() {
			return INFO;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { lineInfo };
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[0];
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info info) {
			return info.getLineClass().isAssignableFrom(SourceDataLine.class);
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (!isLineSupported(info)) {
				throw new IllegalArgumentException("not supported: " + info);
			}
			return new StubSourceDataLine(lineInfo);
		}

		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		/**
		 * Always empty in this stub, even while lines it handed out are open, unlike a Java Sound
		 * mixer, whose getSourceLines lists the source lines it has open.
		 */
		public Line[] getSourceLines() {
			return new Line[0];
		}

		public Line[] getTargetLines() {
			return new Line[0];
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("synchronization not supported");
		}

		public void unsynchronize(Line[] lines) {
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}

		public Line.Info getLineInfo() {
			return new Line.Info(Mixer.class);
		}

		public void open() {
		}

		public void close() {
		}

		public boolean isOpen() {
			return true;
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
		 * Listeners are dropped in this stub, so no LineEvent ever arrives, unlike a Java Sound
		 * mixer, which reports its open and close to them.
		 */
		public void addLineListener(LineListener listener) {
		}

		public void removeLineListener(LineListener listener) {
		}
	}
}
