package jp.pribevel.emulator.jr100;

/**
 * Abstract operation run against a BasicProgram, which may fail with a BasicError.
 */
public abstract class Importer {
	public abstract void execute(BasicProgram program) throws BasicError;
}
