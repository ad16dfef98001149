/*
 * A BasicError carrying no detail; Tokenizer raises it for an unclosed quote or a character it
 * cannot read.
 */
package jp.pribevel.emulator.jr100;

/**
 * 文法に誤りがある場合に発行されるエラーを表すクラス。
 * 
 */
public class SyntaxError extends BasicError {

    /** シリアルバージョン番号 */
    private static final long serialVersionUID = 1L;

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "SYNTAX ERROR";
    }
}
