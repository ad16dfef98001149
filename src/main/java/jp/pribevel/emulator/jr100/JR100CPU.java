package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.VirtualDevice;
import jp.pribevel.emulator.VirtualSystem;

/**
 * CPUへの割り込みを発生させるデバイス
 */
public final class JR100CPU implements VirtualDevice {

	private VirtualSystem system;

	/**
	 * The CPU is looked up through the system when an interrupt is raised.
	 */
	public JR100CPU(VirtualSystem system) {
		this.system = system;
	}

	public String getDeviceName() {
		return "JR100CPU";
	}

	public void initializeDevice() {
	}

	public void startDevice() {
	}

	public void stopDevice() {
	}

	/**
	 * タイマ割り込み（IRQ）を発生させる
	 */
	public void interruptTimer() {
		system.getCPU().signal(MB8861.IRQ, true);
	}
}
