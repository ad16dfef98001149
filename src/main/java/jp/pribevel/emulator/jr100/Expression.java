/*
 * Base of every expression node: evaluate fills type and either integerValue or stringValue, which
 * callers then read through the getters. makeTree turns an RPN stack into a calculation tree, and
 * checkOverflow enforces the signed 16-bit range when the interpreter asks for it.
 */
package jp.pribevel.emulator.jr100;

import java.util.Stack;

/**
 * 式
 */
public abstract class Expression {
	// BASICインタプリタは型にvariantを持たないのでこの3種類しかない
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_STRING  = 2;
    public static final int TYPE_FLD = 3; // floating point number emulation

    /**
     * Holds one of the TYPE_ constants and decides which value field is meaningful.
     */
    protected int type;
    protected int integerValue = 0; // typeがTYPE_INTEGERでないと関係なし
    protected String stringValue = null; // typeがTYPE_STRINGでないと関係なし

    public int getType() {
        return type;
    }

    public int getIntegerValue() {
        return integerValue;
    }

    public String getStringValue() {
        return stringValue;
    }

    public abstract void evaluate(JR100Interpreter interpreter) throws BasicError;
    
    /**
	 * jr100の計算機能は16bitなのでこの範囲をこえるとオーバフローエラー
	 * 
	 * @throws OverflowError
	 */
	public void checkOverflow(JR100Interpreter interpreter) throws OverflowError {
		// The check runs only when the interpreter enables overflow detection; the bound is signed
		// 16-bit, so 32767 passes and 32768 throws.
		if(interpreter.detectsOverflow() && (integerValue > 32767 || integerValue < -32768)) {
			throw new OverflowError();
		}
	}
	
	/**
	 * RPN -> 計算木 変換処理
	 * 
	 * @param expressions
	 * @return Expression 式
	 */
	protected abstract Expression makeTree(Stack expressions);
}
