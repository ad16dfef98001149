/*
 * Turns one line of BASIC source text into a Result that holds an optional line number and the
 * statement objects parsed from the rest of the line. parseLine checks the length and any leading
 * number. parseStatementSequence then calls parseStatement for each ':'-separated statement, and
 * parseStatement dispatches on the first token's kind and, for kind 307 keyword tokens, on their
 * integer value. Each per-statement method pulls tokens from the same Tokenizer and calls
 * parseExpression, a two-stack operator-precedence parser driven by isWeakerThan, isStrongerThan
 * and isEqualTo. Parenthesised argument and index lists are copied into a separate Tokenizer that
 * ends in a kind -1 token, so nested parsing stops at the closing parenthesis.
 */
package jp.pribevel.emulator.jr100;

import java.util.EmptyStackException;
import java.util.Stack;
import java.util.Vector;

import jp.pribevel.emulator.Display;
import jp.pribevel.emulator.VirtualPrinter;

public class Parser {

  /**
   * Used to build every Tokenizer and to look up the display and printer devices handed to PRINT,
   * LIST, LLIST, LPRINT and HCOPY statements; it is the parser's only field, so no other state
   * carries over between parseLine calls.
   */
  private JR100Interpreter interpreter;

  /**
   * lineNumber stays -1 unless parseLine finds a leading number, and parseLine only accepts 1 to
   * 32767, so a Result is either a direct command or a program line; the value 0 would satisfy
   * neither test, and parseLine rejects it.
   */
  public class Result {

    private String lineString;
    private int lineNumber = -1;
    /**
     * Holds the Statement objects in source order; setStatements replaces the list rather than
     * appending to it.
     */
    private Vector statements = new Vector();

    public boolean isDirectCommand() {
      if (lineNumber < 0)
        return true;
      return false;
    }

    public boolean isProgramLine() {
      if (lineNumber > 0)
        return true;
      return false;
    }

    public void setLineString(String s) {
      lineString = s;
    }

    public String getLineString() {
      return lineString;
    }

    public void setLineNumber(int n) {
      lineNumber = n;
    }

    public int getLineNumber() {
      return lineNumber;
    }

    public void setStatements(Vector seq) {
      statements = seq;
    }

    public Vector getStatements() {
      return statements;
    }
  }

  public Parser(JR100Interpreter interpreter) {
    this.interpreter = interpreter;
  }

  private boolean isAdditiveOperator(int op) {
    if (op == '+' || op == '-')
      return true;
    return false;
  }

  private boolean isMultiplicativeOperator(int op) {
    if (op == '*' || op == '/')
      return true;
    return false;
  }

  /**
   * Kinds 100 and 101 are the tokens createNode turns into UnaryPlus and UnaryMinus.
   */
  private boolean isUnaryOperator(int op) {
    if (op == 100 || op == 101)
      return true;
    return false;
  }

  /**
   * Operand tokens, going by createNode: 300 and 301 become constants, 302 to 304 become
   * variables, 305 becomes an array reference and 306 a function call. Kinds 305 and 306 read
   * their whole parenthesised list inside createNode, so they sit on the operator stack as
   * complete operands.
   */
  private boolean isLeaf(int op) {
    if (op == 300 || op == 301
        || op == 302 || op == 303
        || op == 304 || op == 306
        || op == 305)
      return true;
    return false;
  }

  /**
   * Any token that ends an expression: the -1 end marker, ':', ';', ',' or any keyword token of
   * kind 307. This is why FOR's start expression stops at TO and IF's condition stops at THEN.
   */
  private boolean isTerminator(Token op) {
    int kind = op.getKind();
    if (kind == -1 || kind == ':' || kind == ';' || kind == ','
        || kind == 307)
      return true;
    return false;
  }

  /**
   * Besides '=', '<' and '>', kinds 97, 98 and 99 are the tokens createNode maps to
   * LessThanOrEqual, GreaterThanOrEqual and NotEqual.
   */
  private boolean isComparativeOperator(int op) {
    if (op == '=' || op == '<' || op == '>' || op == 97 || op == 98
        || op == 99)
      return true;
    return false;
  }

  /**
   * True when the incoming token tb must be shifted above the stack top ta, that is, when tb binds
   * tighter. The order is comparison, then additive, then multiplicative, then unary. A '(' or a
   * terminator on top accepts any operator or operand. For example, a '+' on top with an incoming
   * '*' returns true, so 1+2*3 groups as 1+(2*3). Unary on top with an incoming unary is also
   * true, so stacked signs nest to the right. A leaf or ')' on top never falls in any branch and
   * so returns false.
   */
  private boolean isWeakerThan(Token ta, Token tb) {
    int a = ta.getKind();
    int b = tb.getKind();
    if (isAdditiveOperator(a)) {
      if (isMultiplicativeOperator(b) || isUnaryOperator(b) || b == '('
          || isLeaf(b))
        return true;
      return false;
    } else if (isMultiplicativeOperator(a)) {
      if (isUnaryOperator(b) || b == '(' || isLeaf(b))
        return true;
      return false;
    } else if (isUnaryOperator(a)) {
      if (isUnaryOperator(b) || b == '(' || isLeaf(b))
        return true;
      return false;
    } else if (isComparativeOperator(a)) {
      if (isAdditiveOperator(b) || isMultiplicativeOperator(b)
          || isUnaryOperator(b) || b == '(' || isLeaf(b))
        return true;
      return false;
    } else if (a == '(') {
      if (isAdditiveOperator(b) || isMultiplicativeOperator(b)
          || isUnaryOperator(b) || isComparativeOperator(b) || b == '('
          || isLeaf(b))
        return true;
      return false;
    } else if (isTerminator(ta)) {
      if (isAdditiveOperator(b) || isMultiplicativeOperator(b)
          || isUnaryOperator(b) || isComparativeOperator(b) || b == '('
          || isLeaf(b))
        return true;
      return false;
    }
    return false;
  }

  /**
   * Only a '(' on top meeting ')' counts as equal. The ')' is then pushed, and the next reduction
   * pops the ')' and '(' pair together; neither carries an expression.
   */
  private boolean isEqualTo(Token ta, Token tb) {
    int a = ta.getKind();
    int b = tb.getKind();
    if (a == '(' && b == ')')
      return true;
    return false;
  }

  /**
   * True when the stack top ta must be reduced before tb is handled. An operator is stronger than
   * a following operator of the same level, which makes 8-2-1 reduce 8-2 first (left
   * associativity). A comparison on top gives way only to another comparison, ')' or a terminator.
   * A leaf or ')' on top is stronger than every operator, ')' and terminator.
   */
  private boolean isStrongerThan(Token ta, Token tb) {
    int a = ta.getKind();
    int b = tb.getKind();
    if (isAdditiveOperator(a)) {
      if (isAdditiveOperator(b) || isComparativeOperator(b) || b == ')'
          || isTerminator(tb))
        return true;
      return false;
    } else if (isMultiplicativeOperator(a)) {
      if (isAdditiveOperator(b) || isMultiplicativeOperator(b)
          || isComparativeOperator(b) || b == ')' || isTerminator(tb))
        return true;
      return false;
    } else if (isUnaryOperator(a)) {
      if (isAdditiveOperator(b) || isMultiplicativeOperator(b)
          || isComparativeOperator(b) || b == ')' || isTerminator(tb))
        return true;
      return false;
    } else if (isComparativeOperator(a)) {
      if (isComparativeOperator(b) || b == ')' || isTerminator(tb))
        return true;
      return false;
    } else if (a == ')') {
      if (isAdditiveOperator(b) || isMultiplicativeOperator(b)
          || isUnaryOperator(b) || isComparativeOperator(b) || b == ')'
          || isTerminator(tb))
        return true;
      return false;
    } else if (isLeaf(a)) {
      if (isAdditiveOperator(b) || isMultiplicativeOperator(b)
          || isUnaryOperator(b) || isComparativeOperator(b) || b == ')'
          || isTerminator(tb))
        return true;
      return false;
    }
    return false;
  }

  /**
   * Maps the integer value of a kind 306 token to a fresh Function node; each value from 500 to
   * 519 has one class, and any other value yields null.
   */
  private Function createFunctionCallNode(int fnumber) throws SyntaxError {
    switch (fnumber) {
    case 500:
      return new AbsFunction();
    case 501:
      return new AscFunction();
    case 502:
      return new ChrFunction();
    case 503:
      return new FldFunction();
    case 504:
      return new FreFunction();
    case 505:
      return new HexFunction();
    case 506:
      return new HposFunction();
    case 507:
      return new LeftFunction();
    case 508:
      return new LengthFunction();
    case 509:
      return new MidFunction();
    case 510:
      return new ModFunction();
    case 511:
      return new PeekFunction();
    case 512:
      return new RightFunction();
    case 513:
      return new RndFunction();
    case 514:
      return new SgnFunction();
    case 515:
      return new SpcFunction();
    case 516:
      return new TabFunction();
    case 517:
      return new UsrFunction();
    case 518:
      return new ValFunction();
    case 519:
      return new VposFunction();
    }
    return null;
  }

  /**
   * Consumes the opening '(' through its matching ')' from the outer tokenizer and copies the
   * tokens in between into a new Tokenizer that ends with a -1 token. level counts nesting, so
   * inner parentheses are copied along. For ((1+2),3): the inner '(' raises level to 2, its ')'
   * lowers it to 1 and is copied, then ',' and 3 are copied, and the final ')' brings level to 0
   * and is dropped. Reaching -1 first means the list was never closed, which gives SyntaxError.
   */
  private Tokenizer trimCommaSeparatedExpressions(Tokenizer tokenizer)
      throws SyntaxError {
    // '(' literal ',' ... ')'
    if (tokenizer.getToken().getKind() != '(')
      throw new SyntaxError();
    // strip off '(' and ')'
    Tokenizer result = new Tokenizer(interpreter);
    // The first-token check has already consumed the '(', so t starts just inside it.
    Token t = tokenizer.getToken();
    // nesting level
    int level = 1;
    while (true) {
      if (t.getKind() == -1)
        throw new SyntaxError();
      if (t.getKind() == ')') {
        level--;
        if (level == 0) {
          // This end marker lets parseExpression treat the end of the list as a terminator and
          // lets callers confirm, with peekToken, that nothing is left over.
          result.fillToken(new Token(-1));
          return result;
        }
      } else {
        if (t.getKind() == '(')
          level++;
      }
      result.fillToken(t);
      t = tokenizer.getToken();
    }
  }

  /**
   * Arguments are parsed one after another from the sub-tokenizer and stored at positions 0, 1, 2
   * and so on. The loop continues while the separator it reads is a comma. Afterwards peekToken
   * must report the -1 marker, or the call is a SyntaxError.
   */
  private Expression parseFunctionCall(Token token, Tokenizer tokenizer)
      throws SyntaxError {
    Function function = createFunctionCallNode(token.getIntegerValue());
    Tokenizer ftokenizer = trimCommaSeparatedExpressions(tokenizer);
    int argnum = 0;
    do {
      function.setArgument(argnum++, parseExpression(ftokenizer));
    } while (ftokenizer.getToken().getKind() == ',');
    if (ftokenizer.peekToken().getKind() != -1)
      throw new SyntaxError();
    return function;
  }

  /**
   * Collects one index expression per comma-separated item; this method places no limit on the
   * count (DIM checks it for definitions).
   */
  private Expression parseArrayReference(Token token, Tokenizer tokenizer)
      throws SyntaxError {
    ArrayReference ar = new ArrayReference(token.getStringValue());
    Tokenizer itokenizer = trimCommaSeparatedExpressions(tokenizer);
    do {
      ar.addIndex(parseExpression(itokenizer));
    } while (itokenizer.getToken().getKind() == ',');
    if (itokenizer.peekToken().getKind() != -1)
      throw new SyntaxError();
    return ar;
  }

  /**
   * Returns the expression node for a token, or null for '(', ')' and terminators; those null
   * tokens still go on the operator stack and are simply dropped when reduced. For kinds 305 and
   * 306 it also consumes the following parenthesised list from the same tokenizer, so
   * parseExpression's next token is the one after ')'.
   */
  private Expression createNode(Token token, Tokenizer tokenizer)
      throws SyntaxError {
    switch (token.getKind()) {
    case '+':
      return new Add();
    case '-':
      return new Subtract();
    case '*':
      return new Multiply();
    case '/':
      return new Divide();
    case '=':
      return new Equal();
    case '<':
      return new LessThan();
    case '>':
      return new GreaterThan();
    case 97:
      return new LessThanOrEqual();
    case 98:
      return new GreaterThanOrEqual();
    case 99:
      return new NotEqual();
    case 302:
    case 303:
      return new IntegerVariable(token.getStringValue());
    case 304:
      return new StringVariable(token.getStringValue());
    case 305:
      return parseArrayReference(token, tokenizer);
    case 300:
      return new ConstantInteger(token.getIntegerValue());
    case 301:
      return new ConstantString(token.getStringValue());
    case 306:
      return parseFunctionCall(token, tokenizer);
    case 100:
      return new UnaryPlus();
    case 101:
      return new UnaryMinus();
    default:
      return null;
    }
  }

  /**
   * astack holds tokens, each carrying its node, above a -1 bottom marker, and estack holds
   * finished subtrees. A token that binds tighter (or a ')' meeting '(') is shifted. When the top
   * is stronger, tokens are popped until the new top is weaker than the last one popped. Each
   * popped node is given estack through makeTree and its result is pushed back. Trace 1+2 then
   * end: 1 is shifted, '+' forces 1 onto estack, '+' is shifted, 2 is shifted, then the end forces
   * 2 and then '+' to be built. The loop stops when only the marker remains before a terminator.
   */
  private Expression parseExpression(Tokenizer tokenizer) throws SyntaxError {
    Stack estack = new Stack();
    Stack astack = new Stack();
    astack.push(new Token(-1));
    Token t = tokenizer.getToken();
    try {
      while (true) {
        Token top = (Token) astack.peek();
        // Stopping here leaves t unconsumed; it is pushed back below so the caller sees the ',',
        // ':' or keyword.
        if (top.getKind() == -1 && isTerminator(t))
          break;
        if (isWeakerThan(top, t) || isEqualTo(top, t)) {
          t.setExpression(createNode(t, tokenizer));
          astack.push(t);
          t = tokenizer.getToken();
        } else if (isStrongerThan(top, t)) {
          while (true) {
            Token removed = (Token) astack.pop();
            if (removed.getExpression() != null)
              estack.push(removed.getExpression().makeTree(estack));
            if (isWeakerThan((Token) astack.peek(), removed))
              break;
          }
        } else if (isLeaf(top.getKind()) && (t.getKind() == 302
            || t.getKind() == 303 || t.getKind() == 304)) {
          while (true) {
            Token removed = (Token) astack.pop();
            if (removed.getExpression() != null)
              estack.push(removed.getExpression().makeTree(estack));
            if (removed.getKind() == -1)
              break;
          }
          break;
        } else {
          // No rule applies, for example two constants in a row such as 1 2, so both stacks are
          // cleared and the expression is rejected.
          astack.removeAllElements();
          estack.removeAllElements();
          throw new SyntaxError();
        }
      }
      // A -1 token is not pushed back; any other token that ended the expression is returned to
      // the tokenizer for the caller.
      if (t.getKind() != -1)
        tokenizer.ungetToken(t);
      return (Expression) estack.pop();
    } catch (EmptyStackException e) {
      throw new SyntaxError();
    }
  }

  /**
   * Reached after LET is consumed, or after parseStatement has pushed back a variable token for an
   * assignment without LET. The target is a plain variable or an array element, and it must be
   * followed by '='.
   */
  private Statement parseAssignment(Tokenizer tokenizer) throws SyntaxError {
    Token var = tokenizer.getToken();
    Assignable left;
    if (var.getKind() == 302
        || var.getKind() == 303) {
      left = new IntegerVariable(var.getStringValue());
    } else if (var.getKind() == 304) {
      left = new StringVariable(var.getStringValue());
    } else if (var.getKind() == 305) {
      left = (Assignable) parseArrayReference(var, tokenizer);
    } else {
      throw new SyntaxError();
    }
    if (tokenizer.getToken().getKind() != '=') {
      throw new SyntaxError();
    }
    return new AssignmentStatement(left, parseExpression(tokenizer));
  }

  private Statement parseBeep(Tokenizer tokenizer) throws SyntaxError {
    // With no operand BEEP takes its default form; otherwise only an integer literal 0 or 1 is
    // accepted.
    Token token = tokenizer.peekToken();
    if (token.getKind() != -1 && token.getKind() != ':') {
      token = tokenizer.getToken();
      if (token.getKind() != 300) {
        throw new SyntaxError();
      }
      int mode = token.getIntegerValue();
      if (mode != 0 && mode != 1) {
        throw new SyntaxError();
      }
      return new BeepStatement(mode);
    } else {
      return new BeepStatement();
    }
  }

  private Statement parseClear(Tokenizer tokenizer) throws SyntaxError {
    return new ClearStatement();
  }

  private Statement parseCls(Tokenizer tokenizer) throws SyntaxError {
    return new ClsStatement();
  }

  private Statement parseCont(Tokenizer tokenizer) throws SyntaxError {
    return new ContStatement();
  }

  private Statement parseData(Tokenizer tokenizer) throws SyntaxError {
    Vector data = new Vector();
    Token t;
    Token separator;
    // Switches the tokenizer into its DATA mode until resetTokenForData; the two calls must stay
    // paired, or later statements on the line would be tokenized in DATA mode.
    tokenizer.setTokenForData();
    do {
      t = tokenizer.getToken();
      // Items are stored as strings from getStringValue whatever their kind; a -1 token where an
      // item should be adds nothing.
      if (t.getKind() != -1)
        data.add(t.getStringValue());
      separator = tokenizer.getToken();
    } while (separator.getKind() == ',');
    // The separator that is not a comma goes back so parseStatementSequence can read the ':' or
    // the end itself.
    tokenizer.ungetToken(separator);
    tokenizer.resetTokenForData();
    return new DataStatement(data);
  }

  /**
   * Each entry needs an array token followed by one or two size expressions, for example DIM
   * A(3),B(2,2); zero or more than two sizes give SyntaxError.
   */
  private Statement parseDim(Tokenizer tokenizer) throws SyntaxError {
    DimStatement dim = new DimStatement();
    Token t;
    Token separator;
    do {
      t = tokenizer.getToken();
      if (t.getKind() != 305) {
        throw new SyntaxError();
      }
      ArrayDefinition def = new ArrayDefinition(t.getStringValue());
      Tokenizer itokenizer = trimCommaSeparatedExpressions(tokenizer);
      do {
        def.addIndex(parseExpression(itokenizer));
      } while (itokenizer.getToken().getKind() == ',');
      if (itokenizer.peekToken().getKind() != -1)
        throw new SyntaxError();
      if (def.getDimension() < 1 || def.getDimension() > 2) {
        throw new SyntaxError();
      }
      dim.addArrayDefinition(def);
      separator = tokenizer.getToken();
    } while (separator.getKind() == ',');
    tokenizer.ungetToken(separator);
    return dim;
  }

  private Statement parseEnd(Tokenizer tokenizer) throws SyntaxError {
    return new EndStatement();
  }

  private Statement parseFind(Tokenizer tokenizer) throws SyntaxError {
    Token token = tokenizer.getToken();
    if (token.getKind() != 301) {
      throw new SyntaxError();
    }
    return new FindStatement(token.getStringValue());
  }

  /**
   * Reads variable, '=', start, keyword 443 (TO), end and an optional keyword 440 (STEP) with its
   * expression. The start expression ends at TO because keyword tokens are terminators.
   */
  private Statement parseFor(Tokenizer tokenizer) throws SyntaxError {
    Token token = tokenizer.getToken();
    Assignable variable;
    if (token.getKind() == 302
        || token.getKind() == 303) {
      variable = new IntegerVariable(token.getStringValue());
    } else if (token.getKind() == 305) {
      variable = (Assignable) parseArrayReference(token, tokenizer);
    } else {
      throw new SyntaxError();
    }

    if (tokenizer.getToken().getKind() != '=') {
      throw new SyntaxError();
    }

    Expression start = parseExpression(tokenizer);

    token = tokenizer.getToken();
    if (token.getKind() != 307
        || token.getIntegerValue() != 443) // to
    {
      throw new SyntaxError();
    }

    Expression end = parseExpression(tokenizer);

    Expression expression;
    token = tokenizer.getToken();

    // Without STEP the increment is the constant 1; the ':' or end token is pushed back for the
    // statement loop.
    if (token.getKind() == -1 || token.getKind() == ':') {
      expression = new ConstantInteger(1);
      tokenizer.ungetToken(token);
    } else if (token.getKind() == 307
        && token.getIntegerValue() == 440) // step
    {
      expression = parseExpression(tokenizer);
    } else {
      throw new SyntaxError();
    }
    return new ForStatement(variable, start, end, expression);
  }

  /**
   * The target is kept as an expression and not checked here, so computed targets such as GOTO
   * 100+N parse.
   */
  private Statement parseGoto(Tokenizer tokenizer) throws SyntaxError {
    return new GotoStatement(parseExpression(tokenizer));
  }

  private Statement parseGosub(Tokenizer tokenizer) throws SyntaxError {
    return new GosubStatement(parseExpression(tokenizer));
  }

  private Statement parseHcopy(Tokenizer tokenizer) {
    return new HcopyStatement(
        (VirtualPrinter) interpreter.getSystem().getDevice("JR100VirtualPrinter"));
  }

  /**
   * THEN is optional. If the next token is an integer literal the body is a single GOTO to that
   * expression, as in IF X THEN 100. Otherwise every remaining statement on the line, across ':'
   * separators, becomes the body.
   */
  private Statement parseIf(Tokenizer tokenizer) throws BasicError {
    Expression condition = parseExpression(tokenizer);
    if (tokenizer.peekToken().getKind() == 307
        && tokenizer.peekToken().getIntegerValue() == 442) // then
    {
      tokenizer.getToken();
    }
    Vector body;
    if (tokenizer.peekToken().getKind() == 300) {
      body = new Vector();
      // Only this expression is taken, so in IF X THEN 100:PRINT the PRINT is parsed by the outer
      // sequence, not as part of the body.
      body.add(new GotoStatement(parseExpression(tokenizer)));
    } else {
      body = parseStatementSequence(tokenizer);
    }
    return new IfStatement(condition, body);
  }

  private Statement parseInput(Tokenizer tokenizer)
      throws SyntaxError, InputError {
    String message = null;
    // An optional prompt string comes first and may be followed by a comma; each target after it
    // is parsed as an expression and must be Assignable.
    if (tokenizer.peekToken().getKind() == 301) {
      message = tokenizer.getToken().getStringValue();
      if (tokenizer.peekToken().getKind() == ',')
        tokenizer.getToken();
    }
    Vector variables = new Vector();
    Expression var;
    Token token;
    do {
      var = parseExpression(tokenizer);
      if (!(var instanceof Assignable)) {
        throw new SyntaxError();
      }
      variables.add(var);
      token = tokenizer.getToken();
    } while (token.getKind() == ',');
    tokenizer.ungetToken(token);
    return new InputStatement(message, variables);
  }

  private Statement parseNew(Tokenizer tokenizer) throws SyntaxError {
    return new NewStatement();
  }

  /**
   * The loop variable is optional; with no variable the ':' or end token is pushed back and the
   * statement holds null.
   */
  private Statement parseNext(Tokenizer tokenizer) throws SyntaxError {
    Assignable assignable;
    Token token = tokenizer.getToken();
    if (token.getKind() == 302
        || token.getKind() == 303) {
      assignable = new IntegerVariable(token.getStringValue());
    } else if (token.getKind() == 305) {
      assignable = (Assignable) parseArrayReference(token, tokenizer);
    } else if (token.getKind() == -1 || token.getKind() == ':') {
      assignable = null;
      tokenizer.ungetToken(token);
    } else {
      throw new SyntaxError();
    }
    return new NextStatement(assignable);
  }

  /**
   * Both bounds are optional, and a comma must be followed by an end bound, so LIST 10, is
   * rejected. Because parseExpression is called whenever the next token is not ':' or the end,
   * LIST ,20 also fails: the expression parser meets the comma first and returns nothing.
   */
  private Statement parseList(Tokenizer tokenizer) throws SyntaxError {
    Expression start = null;
    Expression end = null;
    Token token;

    token = tokenizer.peekToken();
    if (token.getKind() != -1 && token.getKind() != ':')
      start = parseExpression(tokenizer);
    token = tokenizer.getToken();
    if (token.getKind() == ',') {
      token = tokenizer.peekToken();
      if (token.getKind() == -1 || token.getKind() == ':')
        throw new SyntaxError();
      end = parseExpression(tokenizer);
    } else {
      tokenizer.ungetToken(token);
    }

    return new ListStatement(
        (Display) interpreter.getSystem().getDevice("JR100Display"), start, end);
  }

  private Statement parseLlist(Tokenizer tokenizer) throws SyntaxError {
    Expression start = null;
    Expression end = null;
    Token token;

    token = tokenizer.peekToken();
    if (token.getKind() != -1 && token.getKind() != ':')
      start = parseExpression(tokenizer);
    token = tokenizer.getToken();
    if (token.getKind() == ',') {
      token = tokenizer.peekToken();
      if (token.getKind() == -1 || token.getKind() == ':')
        throw new SyntaxError();
      end = parseExpression(tokenizer);
    } else {
      tokenizer.ungetToken(token);
    }

    return new ListStatement(
        (VirtualPrinter) interpreter.getSystem().getDevice("JR100VirtualPrinter"), start, end);
  }

  /**
   * Without a name a default LoadStatement is built; a given name must be a string literal of at
   * most 15 characters.
   */
  private Statement parseLoad(Tokenizer tokenizer) throws SyntaxError {
    String pname = null;
    Token token = tokenizer.peekToken();
    if (token.getKind() == -1 || token.getKind() == ':')
      return new LoadStatement();
    token = tokenizer.getToken();
    if (token.getKind() != 301) {
      throw new SyntaxError();
    }
    pname = token.getStringValue();
    if (pname.length() > 15) {
      throw new SyntaxError();
    }
    return new LoadStatement(pname);
  }

  private Statement parseLocate(Tokenizer tokenizer) throws SyntaxError {
    Expression line = parseExpression(tokenizer);
    if (tokenizer.getToken().getKind() != ',') {
      throw new SyntaxError();
    }

    Expression column = parseExpression(tokenizer);

    return new LocateStatement(line, column);
  }

  /**
   * Print elements alternate between expressions and Integer objects holding the separator
   * character ',' or ';', so the statement can tell them apart by type. A trailing separator is
   * recorded and then ends the loop, because the next peek sees ':' or the end.
   */
  private Statement parseLprint(Tokenizer tokenizer) throws SyntaxError {
    Expression exp;
    int t = 0;

    LprintStatement pr = new LprintStatement(
        (VirtualPrinter) interpreter.getSystem().getDevice("JR100VirtualPrinter"));
    t = tokenizer.peekToken().getKind();
    while (t != -1 && t != ':') {
      exp = parseExpression(tokenizer);
      pr.addPrintElement(exp);

      t = tokenizer.peekToken().getKind();
      if (t == ',' || t == ';') {
        pr.addPrintElement(new Integer(tokenizer.getToken().getKind()));
      }
      t = tokenizer.peekToken().getKind();
    }

    return pr;
  }

  private Statement parseMload(Tokenizer tokenizer) throws SyntaxError {
    String pname = null;
    Token token = tokenizer.peekToken();
    if (token.getKind() == -1 || token.getKind() == ':')
      return new MloadStatement();
    token = tokenizer.getToken();
    if (token.getKind() != 301)
      throw new SyntaxError();
    pname = token.getStringValue();
    if (pname.length() > 15)
      throw new SyntaxError();
    return new MloadStatement(pname);
  }

  /**
   * The name and its following comma are optional. The range is turned into a start and a length
   * when the line is parsed: start 100 and end 199 give length 199-100+1 = 100.
   */
  private Statement parseMsave(Tokenizer tokenizer) throws SyntaxError {
    String pname = null;
    Expression start, end;
    Token token;

    token = tokenizer.peekToken();
    if (token.getKind() == 301) {
      token = tokenizer.getToken();
      pname = token.getStringValue();
      if (pname.length() > 15) {
        throw new SyntaxError();
      }
      if (tokenizer.getToken().getKind() != ',')
        throw new SyntaxError();
    } else {
      pname = "";
    }
    start = parseExpression(tokenizer);
    if (tokenizer.getToken().getKind() != ',')
      throw new SyntaxError();
    end = parseExpression(tokenizer);

    return new MsaveStatement(pname, start.getIntegerValue(),
        end.getIntegerValue() - start.getIntegerValue() + 1);
  }

  /**
   * Keyword value 405 selects CMODE0 or CMODE1, and 429 selects OVF0 or OVF1, from an integer
   * literal 0 or 1; any other literal, or a non-keyword first token, is a SyntaxError.
   */
  private Statement parseOption(Tokenizer tokenizer) throws SyntaxError {
    Token modeToken = tokenizer.getToken();
    int modeValue = -1;

    if (modeToken.getKind() == 307) {
      if (modeToken.getIntegerValue() == 405) {
        Token valueToken = tokenizer.getToken();
        if (valueToken.getKind() == 300) {
          if (valueToken.getIntegerValue() == 0) {
            modeValue = OptionStatement.CMODE0;
          } else if (valueToken.getIntegerValue() == 1) {
            modeValue = OptionStatement.CMODE1;
          } else {
            throw new SyntaxError();
          }
        } else {
          throw new SyntaxError();
        }
      } else if (modeToken.getIntegerValue() == 429) {
        Token valueToken = tokenizer.getToken();
        if (valueToken.getKind() == 300) {
          if (valueToken.getIntegerValue() == 0) {
            modeValue = OptionStatement.OVF0;
          } else if (valueToken.getIntegerValue() == 1) {
            modeValue = OptionStatement.OVF1;
          } else {
            throw new SyntaxError();
          }
        } else {
          throw new SyntaxError();
        }
      }
    } else {
      throw new SyntaxError();
    }
    return new OptionStatement(modeValue);
  }

  /**
   * The single operand must parse to an Assignable, that is, a variable or array element.
   */
  private Statement parsePick(Tokenizer tokenizer) throws SyntaxError {
    Expression var = parseExpression(tokenizer);
    if (!(var instanceof Assignable)) {
      throw new SyntaxError();
    }
    return new PickStatement((Assignable) var);
  }

  private Statement parsePoke(Tokenizer tokenizer) throws SyntaxError {
    Expression address = parseExpression(tokenizer);
    if (tokenizer.getToken().getKind() != ',') {
      throw new SyntaxError();
    }
    Expression value = parseExpression(tokenizer);
    return new PokeStatement(address, value);
  }

  private Statement parsePrint(Tokenizer tokenizer) throws SyntaxError {
    Expression exp;
    int t = 0;

    PrintStatement pr = new PrintStatement(
        (Display) interpreter.getSystem().getDevice("JR100Display"));
    t = tokenizer.peekToken().getKind();
    while (t != -1 && t != ':') {
      exp = parseExpression(tokenizer);
      pr.addPrintElement(exp);

      t = tokenizer.peekToken().getKind();
      if (t == ',' || t == ';') {
        pr.addPrintElement(new Integer(tokenizer.getToken().getKind()));
      }
      t = tokenizer.peekToken().getKind();
    }
    return pr;
  }

  /**
   * Same target list as INPUT without the prompt; the first separator that is not a comma is
   * pushed back for the statement loop.
   */
  private Statement parseRead(Tokenizer tokenizer) throws SyntaxError {
    Vector variables = new Vector();
    Expression var;
    Token token;
    do {
      var = parseExpression(tokenizer);
      if (!(var instanceof Assignable)) {
        throw new SyntaxError();
      }
      variables.add(var);
      token = tokenizer.getToken();
    } while (token.getKind() == ',');
    tokenizer.ungetToken(token);
    return new ReadStatement(variables);
  }

  /**
   * Skipping to the end keeps the remark text from being tokenized as statements; the statement
   * loop's next read then sees the end.
   */
  private Statement parseRem(Tokenizer tokenizer) throws SyntaxError {
    tokenizer.skipToEndOfLine();
    return new RemStatement();
  }

  private Statement parseReturn(Tokenizer tokenizer) throws SyntaxError {
    return new ReturnStatement();
  }

  /**
   * The target is optional and is null when the statement stands alone.
   */
  private Statement parseRestore(Tokenizer tokenizer) throws SyntaxError {
    Expression target;
    int t = tokenizer.peekToken().getKind();
    if (t != -1 && t != ':') {
      target = parseExpression(tokenizer);
    } else {
      target = null;
    }
    return new RestoreStatement(target);
  }

  private Statement parseRun(Tokenizer tokenizer) throws SyntaxError {
    return new RunStatement();
  }

  private Statement parseSave(Tokenizer tokenizer) throws SyntaxError {
    String pname = null;
    Token token = tokenizer.peekToken();
    if (token.getKind() == -1 || token.getKind() == ':')
      return new SaveStatement();
    token = tokenizer.getToken();
    if (token.getKind() != 301) {
      throw new SyntaxError();
    }
    pname = token.getStringValue();
    if (pname.length() > 15) {
      throw new SyntaxError();
    }
    return new SaveStatement(pname);
  }

  /**
   * Collects print elements in the same expression-then-separator scheme as PRINT, but with no
   * output device attached.
   */
  private Statement parseStop(Tokenizer tokenizer) throws SyntaxError {
    Expression exp;
    int t = 0;

    StopStatement st = new StopStatement();
    t = tokenizer.peekToken().getKind();
    while (t != -1 && t != ':') {
      exp = parseExpression(tokenizer);
      st.addPrintElement(exp);

      t = tokenizer.peekToken().getKind();
      if (t == ',' || t == ';') {
        st.addPrintElement(new Integer(tokenizer.getToken().getKind()));
      }
      t = tokenizer.peekToken().getKind();
    }
    return st;
  }

  private Statement parseVerify(Tokenizer tokenizer) throws BasicError {
    return null;
  }

  /**
   * Kinds 302 to 305 start an assignment without LET, so the token is pushed back for
   * parseAssignment to read again. A kind 307 token dispatches on its keyword value. A -1 token is
   * an empty statement and yields null. Anything else, such as a number at the start of a
   * statement, is a SyntaxError.
   */
  private Statement parseStatement(Tokenizer tokenizer) throws BasicError {
    Token t = tokenizer.getToken();
    Statement s;
    switch (t.getKind()) {
    case 302:
    case 303:
    case 304:
    case 305:
      tokenizer.ungetToken(t);
      s = parseAssignment(tokenizer);
      break;

    case 307:
      switch (t.getIntegerValue()) {

      case 402: // beep
        s = parseBeep(tokenizer);
        break;
      case 403: // clear
        s = parseClear(tokenizer);
        break;
      case 404: // cls
        s = parseCls(tokenizer);
        break;
      case 407: // cont
        s = parseCont(tokenizer);
        break;
      case 408: // data
        s = parseData(tokenizer);
        break;
      case 409: // dim
        s = parseDim(tokenizer);
        break;
      case 410: // end
        s = parseEnd(tokenizer);
        break;
      case 411: // find
        s = parseFind(tokenizer);
        break;
      case 412: // for
        s = parseFor(tokenizer);
        break;
      case 413: // goto
        s = parseGoto(tokenizer);
        break;
      case 414: // gosub
        s = parseGosub(tokenizer);
        break;
      case 415: // hcopy
        s = parseHcopy(tokenizer);
        break;
      case 416: // if
        s = parseIf(tokenizer);
        break;
      case 417: // input
        s = parseInput(tokenizer);
        break;
      case 418: // let
        s = parseAssignment(tokenizer);
        break;
      case 419:
        s = parseList(tokenizer);
        break; // list
      case 420:
        s = parseLlist(tokenizer);
        break; // llist
      case 421:
        s = parseLocate(tokenizer);
        break;
      case 422: // load
        s = parseLoad(tokenizer);
        break;
      case 423: // lprint
        s = parseLprint(tokenizer);
        break;
      case 424: // mload
        s = parseMload(tokenizer);
        break;
      case 425: // msave
        s = parseMsave(tokenizer);
        break;
      case 426: // new
        s = parseNew(tokenizer);
        break;
      case 427: // next
        s = parseNext(tokenizer);
        break;
      case 428: // option
        s = parseOption(tokenizer);
        break;
      case 431:
        s = parsePick(tokenizer);
        break; // pick
      case 432:
        s = parsePoke(tokenizer);
        break; // poke
      case 433: // print
        s = parsePrint(tokenizer);
        break;
      case 434: // read
        s = parseRead(tokenizer);
        break;
      case 435: // rem
        s = parseRem(tokenizer);
        break;
      case 436: // restore
        s = parseRestore(tokenizer);
        break;
      case 437: // return
        s = parseReturn(tokenizer);
        break;
      case 438: // run
        s = parseRun(tokenizer);
        break;
      case 439: // save
        s = parseSave(tokenizer);
        break;
      case 441: // stop
        s = parseStop(tokenizer);
        break;
      case 444: // verify
        s = parseVerify(tokenizer);
        break;

      default:
        throw new SyntaxError();
      }
      break;
    case -1:
      s = null;
      break;

    default:
      throw new SyntaxError();
    }
    return s;
  }

  /**
   * Each statement parser leaves the token after its statement unread, so this loop reads it: ':'
   * starts another statement, and the -1 end finishes the sequence. Any other token, such as a
   * stray ')', is a SyntaxError.
   */
  private Vector parseStatementSequence(Tokenizer tokenizer) throws BasicError {
    Vector result = new Vector();
    Token t;
    do {
      Statement s = parseStatement(tokenizer);
      // Empty statements, from an empty line or a trailing ':', return null and are not added.
      if (s != null)
        result.add(s);
      t = tokenizer.getToken();
    } while (t.getKind() == ':');
    if (t.getKind() != -1)
      throw new SyntaxError();
    return result;
  }

  public Result parseLine(StringBuffer line) throws BasicError {
    // The 73-character limit applies to the whole buffer, line number included, and is checked
    // before any tokenizing.
    if (line.length() > 73) {
      throw new LineTooLongError();
    }
    String text = line.toString();
    Tokenizer tokenizer = new Tokenizer(interpreter, line);
    Result result = new Result();
    // The number is only peeked so it can be checked first: a negative value gives SyntaxError, 0
    // gives IllegalLineNumberError, and above 32767 gives OverflowError. Only then is it consumed.
    Token first = tokenizer.peekToken();
    if (first.getKind() == 300) {
      int number = first.getIntegerValue();
      if (number < 0) {
        throw new SyntaxError();
      }
      if (number == 0) {
        throw new IllegalLineNumberError();
      }
      if (number > 32767) {
        throw new OverflowError();
      }
      result.setLineNumber(tokenizer.getToken().getIntegerValue());
      // The source text after the number is kept only for numbered program lines. Direct commands
      // leave it null and keep line number -1.
      result.setLineString(text.replaceFirst("^ *[0-9]+ *", ""));
    }
    // For a numbered line parsing resumes after the number. For a direct command it starts at the
    // first token, so a line with no statements yields an empty list.
    result.setStatements(parseStatementSequence(tokenizer));
    return result;
  }
}
