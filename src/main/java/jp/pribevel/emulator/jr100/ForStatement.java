package jp.pribevel.emulator.jr100;

/**
 * FOR
 */
public final class ForStatement extends Statement {
	private Assignable variable;
	private Expression lower;
	private Expression upper;
	private Expression step;
	private ProgramPoint loopHead;
	
	public ForStatement(Assignable var, Expression lower, Expression upper, Expression step) {
		this.variable = var;
	 	this.lower = lower;
	 	this.upper = upper;
	 	this.step = step;
	}
	
	public boolean isDirectExecutable() {
		return false;
	}
	
	public boolean isProgrammable() {
		return true;
	}
	
	/**
	 * forループを抜ける際に使用される
	 * 
	 * @return
	 */
	public Assignable getVariable() {
		return this.variable;
	}

	/**
	 * forループを抜ける必要があるかどうか判定する
	 * 
	 * @return
	 */
	public Expression getUpperExpression() {
		return this.upper;
	}
	
	/**
	 * forループを抜ける必要があるかどうか判定し、その後インクリメントを行う
	 * 
	 * @return
	 */
	public Expression getStepExpression() {
		return this.step;
	}
	
	/**
	 * forループ先頭へのジャンプが必要なときに
	 * forループ先頭の行番号を返す。
	 * 
	 * @return forループ先頭の行番号
	 */
	public ProgramPoint getLoopHead() {
		return this.loopHead;
	}
   
	public void execute(JR100Interpreter interpreter) throws BasicError {
		variable.assign(interpreter, lower);

		loopHead = interpreter.getCurrentProgramPoint();
		ProgramPoint for_statement = interpreter.searchForStatementPoint(variable);

		// first big surprise! for i = 1 to n: next i: for i = 1 to n: next i -> ?
		if(for_statement == null) {
			interpreter.pushForStatementPoint(loopHead);
		}
		else {
			// last big surprise! for i = 1 to n: next i: j = i: for i = j to n: next j -> ?
			interpreter.replaceForStatement(for_statement, loopHead);
		}
	}
}
