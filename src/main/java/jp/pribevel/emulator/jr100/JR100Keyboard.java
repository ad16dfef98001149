/*
 * Turns AWT key events into one of three kinds of input: a character code, a keyword string, or a
 * control code such as Enter or a cursor move. processKeyInput classifies each event, writes
 * keyType and keyCode or keyString, and then calls the observer's pressed with the type. The
 * observer reads the result afterwards through getCharacterCode or getString. Characters go
 * through one of two 128-entry tables, chosen by graph mode, which toggleGraphMode flips. keyCode
 * and keyString keep their last values when an event does not set them, so only the field matching
 * the reported type is meaningful.
 */
package jp.pribevel.emulator.jr100;

import java.awt.event.KeyEvent;

import jp.pribevel.emulator.Keyboard;

public final class JR100Keyboard extends Keyboard {

	/**
	 * Kinds reported to the observer; TYPE_UNKNOWN means the event produced nothing usable.
	 */
	public final static int TYPE_UNKNOWN = 0;
	public final static int TYPE_CHARACTER = 1;
	public final static int TYPE_STRING = 2;
	public final static int TYPE_CONTROL_CODE = 3;

	/**
	 * Values placed in keyCode when the type is TYPE_CONTROL_CODE. Character codes share that
	 * field, so the type decides how to read it.
	 */
	public final static int CONTROL_BREAK = 1;
	public final static int CONTROL_ENTER = 2;
	public final static int CONTROL_BACKSPACE = 3;
	public final static int CONTROL_DELETE = 4;
	public final static int CONTROL_RUBOUT = 5;
	public final static int CONTROL_UP = 6;
	public final static int CONTROL_DOWN = 7;
	public final static int CONTROL_LEFT = 8;
	public final static int CONTROL_RIGHT = 9;
	public final static int CONTROL_HOME = 10;
	public final static int CONTROL_HCOPY = 11;
	public final static int CONTROL_GRAPH = 12;

	private boolean graphMode = false;
	private int keyType = TYPE_UNKNOWN;
	private int keyCode = 0;
	private String keyString = null;
	/**
	 * All three tables are indexed by a value below 128, and a zero or null entry means the key
	 * produces nothing.
	 */
	private int[] normalMap;
	private int[] graphMap;
	private String[] controlMap;

	public JR100Keyboard() {
		// Normal-mode table with lowercase folded to uppercase. Space gets a non-zero code, so it
		// is not taken for an unmapped key. Backquote, {, |, }, ~ and DEL have no entry and are
		// ignored outside graph mode.
		normalMap = new int[128];
		normalMap[' ']  = 0x20; // space
		normalMap['!']  = '!';
		normalMap['\"'] = '\"';
		normalMap['#']  = '#';
		normalMap['$']  = '$';
		normalMap['%']  = '%';
		normalMap['&']  = '&';
		normalMap['\''] = '\'';
		normalMap['(']  = '(';
		normalMap[')']  = ')';
		normalMap['*']  = '*';
		normalMap['+']  = '+';
		normalMap[',']  = ',';
		normalMap['-']  = '-';
		normalMap['.']  = '.';
		normalMap['/']  = '/';
		normalMap['0']  = '0';
		normalMap['1']  = '1';
		normalMap['2']  = '2';
		normalMap['3']  = '3';
		normalMap['4']  = '4';
		normalMap['5']  = '5';
		normalMap['6']  = '6';
		normalMap['7']  = '7';
		normalMap['8']  = '8';
		normalMap['9']  = '9';
		normalMap[':']  = ':';
		normalMap[';']  = ';';
		normalMap['<']  = '<';
		normalMap['=']  = '=';
		normalMap['>']  = '>';
		normalMap['?']  = '?';
		normalMap['@']  = '@';
		normalMap['A']  = 'A';
		normalMap['B']  = 'B';
		normalMap['C']  = 'C';
		normalMap['D']  = 'D';
		normalMap['E']  = 'E';
		normalMap['F']  = 'F';
		normalMap['G']  = 'G';
		normalMap['H']  = 'H';
		normalMap['I']  = '\\'; // This is not 'I'.
		normalMap['J']  = 'J';
		normalMap['K']  = '?';  // This is not 'K'.
		normalMap['L']  = '/';  // This is not 'L'.
		normalMap['M']  = '_';  // This is not 'M'.
		normalMap['N']  = 'N';
		normalMap['O']  = '[';
		normalMap['P']  = ']';
		normalMap['Q']  = 'Q';
		normalMap['R']  = 'R';
		normalMap['S']  = 'S';
		normalMap['T']  = 'T';
		normalMap['U']  = '@';  // This is not 'U'.
		normalMap['V']  = 'V';
		normalMap['W']  = 'W';
		normalMap['X']  = 'X';
		normalMap['Y']  = 'Y';
		normalMap['Z']  = 'Z';
		normalMap['[']  = '[';
		normalMap['\\'] = '\\';
		normalMap[']']  = ']';
		normalMap['^']  = '^';
		normalMap['_']  = '_';
		normalMap['a']  = 'A';  // lowercase letters map to uppercase letters
		normalMap['b']  = 'B';
		normalMap['c']  = 'C';
		normalMap['d']  = 'D';
		normalMap['e']  = 'E';
		normalMap['f']  = 'F';
		normalMap['g']  = 'G';
		normalMap['h']  = 'H';
		normalMap['i']  = 'I';
		normalMap['j']  = 'J';
		normalMap['k']  = 'K';
		normalMap['l']  = 'L';
		normalMap['m']  = 'M';
		normalMap['n']  = 'N';
		normalMap['o']  = 'O';
		normalMap['p']  = 'P';
		normalMap['q']  = 'Q';
		normalMap['r']  = 'R';
		normalMap['s']  = 'S';
		normalMap['t']  = 'T';
		normalMap['u']  = 'U';
		normalMap['v']  = 'V';
		normalMap['w']  = 'W';
		normalMap['x']  = 'X';
		normalMap['y']  = 'Y';
		normalMap['z']  = 'Z';

		// Graph-mode table. Every printable character from space through DEL except the backquote
		// has a non-zero entry, so none of them is dropped in graph mode.
		graphMap = new int[128];
		graphMap[' ']  = 0x80; // space
		graphMap['!']  = 0x81;
		graphMap['\"'] = 0x82;
		graphMap['#']  = 0x83;
		graphMap['$']  = 0x84;
		graphMap['%']  = 0x85;
		graphMap['&']  = 0x86;
		graphMap['\''] = 0x87;
		graphMap['(']  = 0x88;
		graphMap[')']  = 0x89;
		graphMap['*']  = 0x8a;
		graphMap['+']  = 0x8b;
		graphMap[',']  = 0x8c;
		graphMap['-']  = 0x8d;
		graphMap['.']  = 0x8e;
		graphMap['/']  = 0x8f;
		graphMap['0']  = 0x90;
		graphMap['1']  = 0x91;
		graphMap['2']  = 0x92;
		graphMap['3']  = 0x93;
		graphMap['4']  = 0x94;
		graphMap['5']  = 0x95;
		graphMap['6']  = 0x96;
		graphMap['7']  = 0x97;
		graphMap['8']  = 0x98;
		graphMap['9']  = 0x99;
		graphMap[':']  = 0x9a;
		graphMap[';']  = 0x9b;
		graphMap['<']  = 0x9c;
		graphMap['=']  = 0x9d;
		graphMap['>']  = 0x9e;
		graphMap['?']  = 0x9f;
		graphMap['@']  = 0xe0;
		graphMap['A']  = 0xe1;
		graphMap['B']  = 0xe2;
		graphMap['C']  = 0xe3;
		graphMap['D']  = 0xe4;
		graphMap['E']  = 0xe5;
		graphMap['F']  = 0xe6;
		graphMap['G']  = 0xe7;
		graphMap['H']  = 0xe8;
		graphMap['I']  = 0xfc; // This is not 'I'.
		graphMap['J']  = 0xea;
		graphMap['K']  = 0x9f; // This is not 'K'.
		graphMap['L']  = 0x8f; // This is not 'L'.
		graphMap['M']  = 0xff; // This is not 'M'.
		graphMap['N']  = 0xee;
		graphMap['O']  = 0xfb;
		graphMap['P']  = 0xfd;
		graphMap['Q']  = 0xf1;
		graphMap['R']  = 0xf2;
		graphMap['S']  = 0xf3;
		graphMap['T']  = 0xf4;
		graphMap['U']  = 0xe0; // This is not 'U'.
		graphMap['V']  = 0xf6;
		graphMap['W']  = 0xf7;
		graphMap['X']  = 0xf8;
		graphMap['Y']  = 0xf9;
		graphMap['Z']  = 0xfa;
		graphMap['[']  = 0xfb;
		graphMap['\\'] = 0xfc;
		graphMap[']']  = 0xfd;
		graphMap['^']  = 0xfe;
		graphMap['_']  = 0xff;
		graphMap['a']  = 0xe1; // lowercase letters map like uppercase letters
		graphMap['b']  = 0xe2;
		graphMap['c']  = 0xe3;
		graphMap['d']  = 0xe4;
		graphMap['e']  = 0xe5;
		graphMap['f']  = 0xe6;
		graphMap['g']  = 0xe7;
		graphMap['h']  = 0xe8;
		graphMap['i']  = 0xe9;
		graphMap['j']  = 0xea;
		graphMap['k']  = 0xeb;
		graphMap['l']  = 0xec;
		graphMap['m']  = 0xed;
		graphMap['n']  = 0xee;
		graphMap['o']  = 0xef;
		graphMap['p']  = 0xf0;
		graphMap['q']  = 0xf1;
		graphMap['r']  = 0xf2;
		graphMap['s']  = 0xf3;
		graphMap['t']  = 0xf4;
		graphMap['u']  = 0xf5;
		graphMap['v']  = 0xf6;
		graphMap['w']  = 0xf7;
		graphMap['x']  = 0xf8;
		graphMap['y']  = 0xf9;
		graphMap['z']  = 0xfa;
		graphMap['{']  = 0xfb;
		graphMap['|']  = 0xfc;
		graphMap['}']  = 0xfd;
		graphMap['~']  = 0xfe;
		graphMap['\177'] = 0xff;

		// Keyword table for Ctrl combinations, indexed by AWT virtual key code rather than by
		// character. VK_A to VK_Z equal the uppercase letter codes, so Ctrl+P gives "PRINT". SAVE
		// and LOAD carry a trailing space.
		controlMap = new String[128];
		controlMap[KeyEvent.VK_COMMA] = "DATA";
		controlMap[KeyEvent.VK_MINUS] = "PEEK";
		controlMap[KeyEvent.VK_2] = "VERIFY";
		controlMap[KeyEvent.VK_3] = "SAVE ";
		controlMap[KeyEvent.VK_4] = "LOAD ";
		controlMap[58] = "REM";
		controlMap[KeyEvent.VK_SEMICOLON] = "CHR$(";
		controlMap[KeyEvent.VK_A] = "AUTO";
		controlMap[KeyEvent.VK_B] = "HCOPY";
		controlMap[KeyEvent.VK_D] = "DIM";
		controlMap[KeyEvent.VK_E] = "END";
		controlMap[KeyEvent.VK_F] = "FOR";
		controlMap[KeyEvent.VK_G] = "GOTO";
		controlMap[KeyEvent.VK_H] = "POKE";
		controlMap[KeyEvent.VK_I] = "INPUT";
		controlMap[KeyEvent.VK_J] = "RND(";
		controlMap[KeyEvent.VK_K] = "READ";
		controlMap[KeyEvent.VK_L] = "LIST";
		controlMap[KeyEvent.VK_M] = "CLS";
		controlMap[KeyEvent.VK_N] = "NEXT";
		controlMap[KeyEvent.VK_O] = "OPTION";
		controlMap[KeyEvent.VK_P] = "PRINT";
		controlMap[KeyEvent.VK_Q] = "GOSUB";
		controlMap[KeyEvent.VK_R] = "RUN";
		controlMap[KeyEvent.VK_S] = "STOP";
		controlMap[KeyEvent.VK_T] = "THEN";
		controlMap[KeyEvent.VK_U] = "IF";
		controlMap[KeyEvent.VK_W] = "RET";
		controlMap[KeyEvent.VK_Y] = "LOCATE";
		controlMap['a'] = "AUTO";
		controlMap['d'] = "DIM";
		controlMap['e'] = "END";
		controlMap['f'] = "FOR";
		controlMap['g'] = "GOTO";
		controlMap['h'] = "POKE";
		controlMap['i'] = "INPUT";
		controlMap['j'] = "RND(";
		controlMap['k'] = "READ";
		controlMap['l'] = "LIST";
		controlMap['m'] = "CLS";
		controlMap['n'] = "NEXT";
		controlMap['o'] = "OPTION";
		controlMap['p'] = "PRINT";
		controlMap['q'] = "GOSUB";
		controlMap['r'] = "RUN";
		controlMap['s'] = "STOP";
		controlMap['t'] = "THEN";
		controlMap['u'] = "IF";
		controlMap['w'] = "RET";
		controlMap['y'] = "LOCATE";
	}

	/**
	 * The order of checks sets precedence. Enter, the arrows, Backspace and Delete win by key code
	 * whatever modifiers are held. Ctrl combinations come next, Alt is ignored, and only then is
	 * the typed character mapped.
	 */
	public void processKeyInput(KeyEvent e) {
		try {
			char code = e.getKeyChar();
			int keycode = e.getKeyCode();

			keyType = TYPE_UNKNOWN;
			if(keycode == KeyEvent.VK_ENTER) {
				keyType = TYPE_CONTROL_CODE;
				keyCode = CONTROL_ENTER;
			} else if(keycode == KeyEvent.VK_UP) { 
				keyType = TYPE_CONTROL_CODE;
				keyCode = CONTROL_UP;
			} else if(keycode == KeyEvent.VK_DOWN) { 
				keyType = TYPE_CONTROL_CODE;
				keyCode = CONTROL_DOWN;
			} else if(keycode == KeyEvent.VK_LEFT) {
				keyType = TYPE_CONTROL_CODE;
				keyCode = CONTROL_LEFT;
			} else if(keycode == KeyEvent.VK_RIGHT) {
				keyType = TYPE_CONTROL_CODE;
				keyCode = CONTROL_RIGHT;
			} else if(keycode == KeyEvent.VK_BACK_SPACE) {
				keyType = TYPE_CONTROL_CODE;
				keyCode = CONTROL_BACKSPACE;
			} else if(keycode == KeyEvent.VK_DELETE) {
				keyType = TYPE_CONTROL_CODE;
				keyCode = CONTROL_DELETE;
			} else if(e.isControlDown()) {
				// Ctrl is handled by key code alone, limited to 32 through 95. Fixed keys give
				// control codes, for example Ctrl+C gives CONTROL_BREAK and Ctrl+8 gives
				// CONTROL_UP. Any other code in that range looks up a keyword.
				if(keycode >= KeyEvent.VK_SPACE && keycode <= 95) {
					switch(keycode) {
					  case KeyEvent.VK_C:
						keyType = TYPE_CONTROL_CODE;
						keyCode = CONTROL_BREAK;
						break;
					  case KeyEvent.VK_B:
						keyType = TYPE_CONTROL_CODE;
						keyCode = CONTROL_HCOPY;
						break;
					  case KeyEvent.VK_V:
						keyType = TYPE_CONTROL_CODE;
						keyCode = CONTROL_GRAPH;
						break;
					  case KeyEvent.VK_MINUS:
						keyType = TYPE_CONTROL_CODE;
						keyCode = CONTROL_RUBOUT;
						break;
					  case KeyEvent.VK_1:
						keyType = TYPE_CONTROL_CODE;
						keyCode = CONTROL_HOME;
						break;
					  case KeyEvent.VK_8:
						keyType = TYPE_CONTROL_CODE;
						keyCode = CONTROL_UP;
						break;
					  case KeyEvent.VK_7:
						keyType = TYPE_CONTROL_CODE;
						keyCode = CONTROL_DOWN;
						break;
					  case KeyEvent.VK_6:
						keyType = TYPE_CONTROL_CODE;
						keyCode = CONTROL_LEFT;
						break;
					  case KeyEvent.VK_9:
						keyType = TYPE_CONTROL_CODE;
						keyCode = CONTROL_RIGHT;
						break;
					  case KeyEvent.VK_5:
						keyType = TYPE_CONTROL_CODE;
						keyCode = CONTROL_DELETE;
						break;
					  default:
						// Keeps the index inside the 128-entry table; an unmapped code leaves the
						// type unknown.
						if(keycode >= 0 && keycode <= 127) { // detect overrun
							if(controlMap[keycode] != null) {
								keyType = TYPE_STRING;
								keyString = controlMap[keycode];
							}
						}
						break;
					}
				}
			} else if(e.isAltDown() || code < 0 || code > 127) { // detect overrun
			} else {
				// A zero entry leaves the type unknown, and neither table uses 0 as a real code.
				int mapped = 0;
				if(graphMode) {
					mapped = graphMap[code];
				} else {
					mapped = normalMap[code];
				}
				if(mapped != 0) {
					keyType = TYPE_CHARACTER;
					keyCode = mapped;
				}
			}
			// The observer is told even for unknown keys. Any exception is printed and swallowed
			// here instead of reaching the event caller.
			getObserver().pressed(keyType, this);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A release is forwarded without classifying the event.
	 */
	public void resetPressedKey(KeyEvent e) {
		getObserver().released();
	}

	public int getCharacterCode() {
		return keyCode;
	}

	public String getString() {
		return keyString;
	}

	/**
	 * Makes later character keys use graphMap instead of normalMap, or switches back.
	 */
	public void toggleGraphMode() {
		graphMode = !graphMode;
	}

	public boolean getGraphMode() {
		return graphMode;
	}

	public String getDeviceName() {
		return "JR100Keyboard";
	}

	/**
	 * Returns to normal mode with no pending key.
	 */
	public void initializeDevice() {
		graphMode = false;
		keyType = TYPE_UNKNOWN;
		keyCode = 0;
		keyString = null;
	}

	public void startDevice() {
	}

	public void stopDevice() {
	}
}

/* vim:set ts=4: */
