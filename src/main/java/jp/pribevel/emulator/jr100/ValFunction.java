/*
 * Implements VAL, whose single argument must be a string variable. After leading spaces and 0x80
 * characters are stripped, the text is parsed as hexadecimal when it starts with '$' and as
 * decimal otherwise. Every failure is reported as TypeMismatchError.
 */
package jp.pribevel.emulator.jr100;

public class ValFunction extends Function {
    /**
     * Creates a new instance of ValFunction.
     */
    public ValFunction() {

        type = TYPE_INTEGER;
        argument = new Expression[1];
    }

    /**
     * Removes leading spaces and 0x80 characters.
     */
    private String trimWhite(String value) {

        // The loop stops at the first other character, so i ends as the number of characters to
        // drop. An all-blank string becomes empty.
        int i = 0;
        for (; i < value.length(); i++) {

            if (value.charAt(i) != ' ' &&
                value.charAt(i) != 0x80) {

                break;
            }
        }

        return value.substring(i);
    }

    /**
     * Evaluates and gets the value of this function.
     */
    public void evaluate(JR100Interpreter interpreter) throws BasicError {

        argument[0].evaluate(interpreter);

        if (argument[0].type != TYPE_STRING) {

            throw new TypeMismatchError();
        }

        if (!(argument[0] instanceof StringVariable)) {

            throw new TypeMismatchError();
        }

        try {

            String value = trimWhite(argument[0].stringValue);

            if (value.length() == 0) {

                throw new TypeMismatchError();
            }

            if (value.charAt(0) == '$') {

                // For example, "$1F" yields 31. A lone "$" leaves an empty string, which parseInt
                // rejects and which then becomes TypeMismatchError.
                integerValue = Integer.parseInt(value.substring(1), 16);
            }
            else {

                integerValue = Integer.parseInt(value, 10);
            }
        }
        catch (NumberFormatException e) {

            throw new TypeMismatchError();
        }
    }
}
