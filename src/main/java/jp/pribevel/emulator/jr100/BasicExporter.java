/*
 * Writes each program line, in program order, to a text file as one line, escaping characters
 * outside the printable range as a backslash plus two hex digits.
 */
package jp.pribevel.emulator.jr100;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

/**
 * BASIC形式でプログラムを出力する。
 */
public final class BasicExporter extends Exporter {

	private BufferedWriter writer;

	public BasicExporter(JR100Interpreter interpreter, File file)
		throws IOException {
		super();
		// The file is opened here, so it is created or emptied when the exporter is built, before
		// execute runs.
		writer = new BufferedWriter(new FileWriter(file));
	}

	public String convert(String line) {
		StringBuffer buf = new StringBuffer();
		buf.delete(0, buf.length());
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			// A backslash is doubled so that a reader can tell it apart from the start of an
			// escape.
			if (c == '\\') {
				buf.append('\\');
				buf.append('\\');
			} else if (c >= 0x20 && c <= 0x5f) {
				buf.append(c);
			} else {
				buf.append('\\');
				buf.append("0123456789ABCDEF".charAt(c / 16));
				buf.append("0123456789ABCDEF".charAt(c % 16));
			}
		}
		return buf.toString();
	}

	public void execute(final BasicProgram program) throws VerifyError {
		Iterator iterator = program.iterator();
		try {
			while (iterator.hasNext()) {
				String line = ((ProgramLine)iterator.next()).getLineString();
				line = convert(line);
				writer.write(line, 0, line.length());
				writer.newLine();
			}
			writer.close();
		} catch (IOException e) {
			// Any write failure is reported as VerifyError.
			throw new VerifyError();
		} finally {
			try {
				// A failed write skips the close above; a second close does nothing.
				writer.close();
			} catch (IOException e) {
				// do nothing
			}
		}
	}

}
