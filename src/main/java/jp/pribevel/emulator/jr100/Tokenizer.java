package jp.pribevel.emulator.jr100;

import java.util.Stack;
import java.util.Vector;

/**
 * Reads the tokens of one BASIC line on demand, so DATA items and REM text are never tokenized
 * as statements. Keywords and function names are recognised in upper case only, as the keyboard
 * sends them, and are found even without spaces around them: "FORI=1TO10STEP2" gives FOR I = 1
 * TO 10 STEP 2. The line buffer is only read, never changed.
 */
public class Tokenizer {

  /**
   * Keywords (400s, kind 307) and function names (500s, kind 306). RET is the short form the
   * keyboard's Ctrl shortcut types for RETURN.
   */
  private static final String[] words = {
    "BEEP", "CLEAR", "CLS", "CMODE", "CONT", "DATA", "DIM", "END", "FIND", "FOR", "GOTO",
    "GOSUB", "HCOPY", "IF", "INPUT", "LET", "LIST", "LLIST", "LOCATE", "LOAD", "LPRINT",
    "MLOAD", "MSAVE", "NEW", "NEXT", "OPTION", "OVF", "PICK", "POKE", "PRINT", "READ", "REM",
    "RESTORE", "RETURN", "RET", "RUN", "SAVE", "STEP", "STOP", "THEN", "TO", "VERIFY",
    "ABS", "ASC", "CHR$", "FLD", "FRE", "HEX$", "HPOS", "LEFT$", "LEN", "MID$", "MOD", "PEEK",
    "RIGHT$", "RND", "SGN", "SPC", "TAB", "USR", "VAL", "VPOS"
  };
  /**
   * This table runs parallel to words, with the same length and order, so codes[i] belongs to
   * words[i]. RET and RETURN share 437.
   */
  private static final int[] codes = {
    402, 403, 404, 405, 407, 408, 409, 410, 411, 412, 413,
    414, 415, 416, 417, 418, 419, 420, 421, 422, 423,
    424, 425, 426, 427, 428, 429, 431, 432, 433, 434, 435,
    436, 437, 437, 438, 439, 440, 441, 442, 443, 444,
    500, 501, 502, 503, 504, 505, 506, 507, 508, 509, 510, 511,
    512, 513, 514, 515, 516, 517, 518, 519
  };

  private JR100Interpreter interpreter;
  /** The line being read; null for a tokenizer filled with fillToken. */
  private String text = null;
  private int position = 0;
  /** Tokens given by fillToken, handed out in that order. */
  private Vector filled = new Vector();
  /** Tokens given back by ungetToken; the last one comes out first. */
  private Stack pushed = new Stack();
  /** Kind of the last token read from the text, which tells a unary + or - from a binary one. */
  private int lastKind = -1;
  /**
   * setTokenForData sets this flag, and getToken then reads DATA items instead of statement
   * tokens.
   */
  private boolean dataMode = false;
  /** In DATA mode, whether an item comes next rather than a separator. */
  private boolean expectItem = false;

  public Tokenizer(JR100Interpreter interpreter, StringBuffer line) {
    this.interpreter = interpreter;
    // The line is read once into a String, so later changes to the buffer are not seen.
    text = line.toString();
  }

  public Tokenizer(JR100Interpreter interpreter) {
    this.interpreter = interpreter;
  }

  public void fillToken(Token token) {
    filled.add(token);
  }

  public void ungetToken(Token token) {
    pushed.push(token);
  }

  public Token peekToken() throws SyntaxError {
    // Read and pushed back, so the next getToken returns the same token, and lastKind already
    // reflects it.
    Token t = getToken();
    ungetToken(t);
    return t;
  }

  /**
   * Once the line is used up, every call gives a new end token (-1).
   */
  public Token getToken() throws SyntaxError {
    // Pushed tokens come first in both modes and do not change lastKind, because they were counted
    // when first read.
    if (!pushed.empty())
      return (Token) pushed.pop();
    if (text == null) {
      if (filled.size() > 0)
        return (Token) filled.remove(0);
      // With no text and nothing filled, the end token repeats, just as at the end of a line.
      return new Token(-1);
    }
    Token t;
    if (dataMode)
      t = readData();
    else
      t = readToken();
    // Only tokens read from the text set lastKind.
    lastKind = t.getKind();
    return t;
  }

  /**
   * From here each DATA item is one token (301) with its text, until resetTokenForData.
   */
  public void setTokenForData() {
    dataMode = true;
    expectItem = true;
  }

  public void resetTokenForData() {
    dataMode = false;
  }

  /**
   * Drops the rest of the line, so the next token is the end.
   */
  public void skipToEndOfLine() {
    if (text != null)
      position = text.length();
    // Pushed tokens belong to the dropped rest of the line, so they are cleared too; filled tokens
    // stay.
    pushed.removeAllElements();
  }

  private boolean isDigit(char c) {
    if (c >= '0' && c <= '9')
      return true;
    return false;
  }

  private boolean isLetter(char c) {
    if (c >= 'A' && c <= 'Z')
      return true;
    return false;
  }

  private void skipSpaces() {
    while (position < text.length() && text.charAt(position) == ' ')
      position++;
  }

  /**
   * An operand just before means a + or - is binary; otherwise it is a sign.
   */
  private boolean followsOperand() {
    // Numbers (300), strings (301), variables (302), string variables (304) and ')' end an
    // operand. Array names (305) do not, because '(' follows them. So "A-1" gives a binary '-',
    // while "=-1" and "(-1" give a sign.
    if (lastKind == 300 || lastKind == 301 || lastKind == 302 || lastKind == 303
        || lastKind == 304 || lastKind == ')')
      return true;
    return false;
  }

  /**
   * Returns the index of the longest keyword or function name starting at the given position,
   * or -1.
   */
  private int matchWord(int at) {
    int found = -1;
    for (int i = 0; i < words.length; i++) {
      // Every word is tried and the longest match wins, so "RETURN" is read as RETURN rather than
      // RET followed by URN, whatever the order of words.
      if (text.startsWith(words[i], at)
          && (found < 0 || words[i].length() > words[found].length()))
        found = i;
    }
    return found;
  }

  private Token readToken() throws SyntaxError {
    skipSpaces();
    if (position >= text.length())
      return new Token(-1);
    char c = text.charAt(position);
    if (isDigit(c))
      return readNumber();
    if (isLetter(c))
      return readWord();
    position++;
    switch (c) {
    case '"':
      // A string runs to the next quote with no escape, and a missing closing quote on the line is
      // a SyntaxError.
      int end = text.indexOf('"', position);
      if (end < 0)
        throw new SyntaxError();
      String s = text.substring(position, end);
      position = end + 1;
      return new Token(301, s);
    case ':':
    case ';':
    case ',':
    case '(':
    case ')':
    case '*':
    case '/':
    case '=':
      return new Token(c);
    case '+':
      if (followsOperand())
        return new Token('+');
      // 100 and 101 are the sign kinds for a unary + and -.
      return new Token(100);
    case '-':
      if (followsOperand())
        return new Token('-');
      return new Token(101);
    case '<':
      // "<=" gives 97 and "<>" gives 99, and ">=" below gives 98; a lone '<' or '>' keeps its
      // character code.
      if (position < text.length() && text.charAt(position) == '=') {
        position++;
        return new Token(97);
      }
      if (position < text.length() && text.charAt(position) == '>') {
        position++;
        return new Token(99);
      }
      return new Token('<');
    case '>':
      if (position < text.length() && text.charAt(position) == '=') {
        position++;
        return new Token(98);
      }
      return new Token('>');
    }
    // Any other character, including a lower-case letter or '?', is a SyntaxError.
    throw new SyntaxError();
  }

  /**
   * The value is kept as written, so a line number such as 40000 stays above 32767. Longer digit
   * strings stop growing at the largest int.
   */
  private Token readNumber() {
    long value = 0;
    while (position < text.length() && isDigit(text.charAt(position))) {
      value = value * 10 + (text.charAt(position) - '0');
      // Clamping inside the loop keeps the long from overflowing on long digit runs, so the int
      // cast is exact; "99999999999" gives 2147483647.
      if (value > Integer.MAX_VALUE)
        value = Integer.MAX_VALUE;
      position++;
    }
    return new Token(300, (int) value);
  }

  /**
   * A keyword or function name wins over a variable name. A name is a letter followed by letters
   * and digits, and it ends where a keyword starts, so "ATOB" is A TO B. A name followed by '$'
   * is a string variable (the name keeps the '$'); one followed directly by '(' is an array name,
   * and the '(' is left for the next token.
   */
  private Token readWord() {
    int found = matchWord(position);
    if (found >= 0) {
      position += words[found].length();
      // Codes from 500 up are functions (306), and the rest are keywords (307).
      if (codes[found] >= 500)
        return new Token(306, codes[found]);
      return new Token(307, codes[found]);
    }
    int start = position;
    position++;
    while (position < text.length()) {
      char c = text.charAt(position);
      // A letter that starts a keyword ends the name, but a digit never does, so "A1TOB" reads as
      // A1 TO B.
      if (isDigit(c) || (isLetter(c) && matchWord(position) < 0))
        position++;
      else
        break;
    }
    String name = text.substring(start, position);
    if (position < text.length() && text.charAt(position) == '$') {
      position++;
      return new Token(304, name + "$");
    }
    if (position < text.length() && text.charAt(position) == '(')
      return new Token(305, name);
    return new Token(302, name);
  }

  /**
   * An item runs up to ',' ':' or the end, without the spaces around it. An empty item at the end
   * of the line or before ':' gives the end token, which the DATA parser drops.
   */
  private Token readData() {
    skipSpaces();
    if (position >= text.length())
      return new Token(-1);
    if (expectItem) {
      expectItem = false;
      int start = position;
      while (position < text.length() && text.charAt(position) != ','
          && text.charAt(position) != ':')
        position++;
      int end = position;
      // Trailing spaces are trimmed here, and leading ones were skipped above, so " 12 , 3" gives
      // the items "12" and "3".
      while (end > start && text.charAt(end - 1) == ' ')
        end--;
      // An empty item before ',' is kept as an empty string, so "1,,2" gives three items; only an
      // empty item at the end of the line or before ':' is dropped.
      if (end == start && (position >= text.length() || text.charAt(position) == ':'))
        return new Token(-1);
      return new Token(301, text.substring(start, end));
    }
    // After an item only ',' or ':' can follow.
    char c = text.charAt(position);
    position++;
    if (c == ',')
      expectItem = true;
    return new Token(c);
  }
}
