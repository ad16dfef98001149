/*
 * Not-equal comparison node. It evaluates both sides and demands matching types, then sets
 * integerValue to 1 when integers or strings differ and to 0 when they are equal.
 */
package jp.pribevel.emulator.jr100;

/** 比較の不等号を表す式。 */
public class NotEqual extends BinaryExpression {

    /** コンストラクタ
     */
    protected NotEqual() {
        super();
        this.type = TYPE_INTEGER; // 整数型
    }

    /** {@inheritDoc} */
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        this.left.evaluate(interpreter);
        this.right.evaluate(interpreter);
        // Mixing an integer with a string is a type mismatch rather than simply unequal.
        if (this.left.getType() != this.right.getType())
            throw new TypeMismatchError();

        if (this.left.getType() == TYPE_INTEGER) {
            this.integerValue =
                (this.left.integerValue != this.right.integerValue ?
                 1 : 0);

        } else if (this.left.getType() == TYPE_STRING) {
            // compareTo is nonzero exactly when the strings differ, so "A"<>"B" gives 1 and
            // "A"<>"A" gives 0.
            this.integerValue =
                (this.left.stringValue.compareTo(this.right.stringValue) !=
                 0 ? 1 : 0);

        } else {
            throw new RuntimeException("invalid type");
        }
    }
}
