/*
 * Abstract hook for exporting a BasicProgram; it may fail with BasicError.
 */
package jp.pribevel.emulator.jr100;

public abstract class Exporter {
   public abstract void execute(BasicProgram program) throws BasicError;
}
