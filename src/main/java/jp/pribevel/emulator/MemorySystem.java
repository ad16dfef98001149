/*
 * Routes byte and 16-bit reads and writes to registered memory regions through a table indexed by
 * address. registerMemory fills the table from a region's start to its end address, links the
 * region back to this system and appends it to a list that initialize and getMemory walk in
 * registration order. load8 and store8 mask the address with the subclass's mask before the
 * lookup. An empty slot throws when check is set; otherwise reads give 0 and writes are dropped.
 * load16 and store16 split into two byte accesses, high byte first.
 */
package jp.pribevel.emulator;

import java.util.Iterator;
import java.util.Vector;

/**
 * アドレスごとに登録されたメモリ領域へアクセスを振り分けるメモリシステムの抽象クラス
 */
public abstract class MemorySystem {

	private VirtualSystem system;
	private Memory[] slots;
	private boolean check;
	/**
	 * Holds regions in registration order, so getMemory returns the earliest match.
	 */
	private Vector memories = new Vector();

	/**
	 * @param system 仮想システム
	 * @param slots アドレスごとのメモリ領域の表
	 * @param check trueなら未定義アドレスへのアクセスで例外を投げる
	 */
	public MemorySystem(VirtualSystem system, Memory[] slots, boolean check) {
		this.system = system;
		this.slots = slots;
		this.check = check;
	}

	public VirtualSystem getSystem() {
		return system;
	}

	public abstract int getSize();

	public abstract int getAddressMask();

	public abstract int convertSignedIntegerToAddress(int i);

	public abstract int convertAddressToSignedInteger(int addr);

	/**
	 * メモリ領域を登録する
	 */
	public void registerMemory(Memory memory) {
		// Slots are indexed by unmasked addresses, so the table must reach the region's end
		// address. An overlapping later region takes the shared slots, while both stay in the
		// list.
		for (int addr = memory.getStartAddress(); addr <= memory.getEndAddress(); addr++) {
			slots[addr] = memory;
		}
		memory.setMemorySystem(this);
		memories.add(memory);
	}

	/**
	 * 登録された全メモリ領域を初期化する
	 */
	public void initialize() {
		Iterator i = memories.iterator();
		while (i.hasNext()) {
			((Memory)i.next()).initialize();
		}
	}

	/**
	 * 指定したクラスのメモリ領域を取得する
	 */
	public Memory getMemory(Class c) {
		Iterator i = memories.iterator();
		while (i.hasNext()) {
			Memory memory = (Memory)i.next();
			// isInstance also matches subclasses; null comes back when no region matches.
			if (c.isInstance(memory)) {
				return memory;
			}
		}
		return null;
	}

	private Memory find(int address) {
		Memory memory = slots[address];
		if (memory == null && check) {
			throw new UndefinedMemoryAccessException("address " + Integer.toHexString(address));
		}
		return memory;
	}

	public int load8(int address) {
		// Masking first keeps the index inside the address space, e.g. with mask 0xffff, 0x10000
		// reads slot 0.
		address &= getAddressMask();
		Memory memory = find(address);
		return (memory == null) ? 0 : memory.load8(address);
	}

	public void store8(int address, int value) {
		address &= getAddressMask();
		Memory memory = find(address);
		if (memory != null) {
			memory.store8(address, value);
		}
	}

	/**
	 * 上位バイトが下位アドレス（ビッグエンディアン）
	 */
	public int load16(int address) {
		// Example: 0x12 at address and 0x34 after it give 0x1234; address + 1 is masked again, so
		// it wraps at the top.
		return (load8(address) << 8) | load8(address + 1);
	}

	public void store16(int address, int value) {
		// Only bits 8-15 and 0-7 are written; higher bits of value are dropped.
		store8(address, (value >> 8) & 0xff);
		store8(address + 1, value & 0xff);
	}
}
