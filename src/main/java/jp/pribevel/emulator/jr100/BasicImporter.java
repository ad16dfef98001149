/*
 * Reads a text file line by line, upper-cases ASCII letters, undoes the backslash escapes and
 * feeds each non-empty result to the interpreter. Reading stops at end of file, and the reader is
 * closed whatever the outcome.
 */
package jp.pribevel.emulator.jr100;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * BASIC形式でプログラムを読み込む。
 */
public final class BasicImporter extends Importer {

	private JR100Interpreter interpreter;
	private BufferedReader reader;

	public BasicImporter(JR100Interpreter interpreter, File file)
		throws FileNotFoundException {
		super();
		this.interpreter = interpreter;
		this.reader = new BufferedReader(new FileReader(file));
	}

	/**
	 * 英小文字を英大文字に変換する。
	 */
	private StringBuffer toUpperCase(String str) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			// Runs before unescaping, so a letter produced by an escape keeps its case, e.g. "\61"
			// still decodes to code 6*16+1 = 97.
			if (str.charAt(i) >= 'a' && str.charAt(i) <= 'z') {
				buf.append((char)(str.charAt(i) - 0x20));
			} else {
				buf.append(str.charAt(i));
			}
		}
		return buf;
	}

	/**
	 * 位取り、非数は考慮しない
	 */
	private int getHexadecimalNumber(char c) {
		if (c >= '0' && c <= '9')
			return c - '0';
		if (c >= 'a' && c <= 'f')
			return c - 'a' + 10;
		if (c >= 'A' && c <= 'F')
			return c - 'A' + 10;
		// Any other character counts as 0, e.g. "\G1" decodes to code 0*16+1 = 1.
		return 0;
	}

	private StringBuffer convert(StringBuffer sb) {
		StringBuffer buf = new StringBuffer();
		// An empty line yields null, which is how execute recognises it.
		if (sb.length() == 0)
			return null;
		buf.delete(0, buf.length());
		while (sb.length() > 0) {
			char c0;
			char c1;
			c0 = sb.charAt(0);
			// A backslash consumes two characters when doubled and three otherwise, e.g. "\41"
			// becomes the single character with code 4*16+1 = 65.
			if (c0 == '\\') {
				c1 = sb.charAt(1);
				if (c1 == '\\') {
					buf.append('\\');
					sb.delete(0, 2);
				} else {
					buf.append((char)(getHexadecimalNumber(sb.charAt(1))
						* 16 + getHexadecimalNumber(sb.charAt(2))));
					sb.delete(0, 3);
				}
			} else if (c0 == '\n') {
				sb.deleteCharAt(0);
				break;
			} else {
				buf.append(c0);
				sb.deleteCharAt(0);
			}
		}
		return buf;
	}

	public void execute(final BasicProgram program) throws BasicError {
		try {
			String line = reader.readLine();
			while (line != null) {
				StringBuffer converted = convert(toUpperCase(line));
				// Empty lines are skipped.
				if (converted != null) {
					interpreter.interpret(converted);
				}
				line = reader.readLine();
			}
		} catch (IOException e) {
			// A read failure is reported as SumCheckError.
			throw new SumCheckError();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				// do nothing
			}
		}
	}

}
