package jp.pribevel.emulator;

/**
 * メモリシステムに登録するメモリ領域の抽象クラス
 */
public abstract class Memory {

	private MemorySystem memorySystem = null;

	public abstract String getName();

	public abstract int getStartAddress();

	public abstract int getEndAddress();

	public abstract int load8(int address);

	public abstract void store8(int address, int value);

	/**
	 * Only the start and end addresses are used, so subclasses may call this in their constructors.
	 */
	public int getSize() {
		// Both addresses are inclusive, so 0xc000-0xc0ff gives 256 bytes.
		return getEndAddress() - getStartAddress() + 1;
	}

	/**
	 * このメモリを登録したメモリシステムを取得する
	 */
	public MemorySystem getMemorySystem() {
		return memorySystem;
	}

	/**
	 * Set by MemorySystem.registerMemory; null until the region is registered.
	 */
	void setMemorySystem(MemorySystem memorySystem) {
		this.memorySystem = memorySystem;
	}

	/**
	 * メモリ内容の初期化（必要なサブクラスが再定義する）
	 */
	public void initialize() {
	}
}
