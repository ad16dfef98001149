/*
 * Assembles the emulated machine: an MB8861 CPU, a 16-bit memory system with seven mapped regions,
 * the keyboard, display, sound, I/O and printer devices, and the interpreter as system software.
 * Other classes find devices by name, such as "JR100Display" or "SoundProcessor", so they depend
 * on those being registered here.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.IOProcessor;
import jp.pribevel.emulator.MemorySystem;
import jp.pribevel.emulator.MemorySystem16;
import jp.pribevel.emulator.SoundProcessor;
import jp.pribevel.emulator.VirtualSystem;

public final class JR100 extends VirtualSystem {
	/**
	 * IOMemory divides this by the timer counter to get the tone frequency.
	 */
	public static final int SYSTEM_CLOCK = 890000;
	
	public JR100() {
		setCPU(new MB8861(this));

		MemorySystem m;		
		setMemorySystem(m = new MemorySystem16(this, false));
		
		m.registerMemory(new BasicWorkMemory());
		m.registerMemory(new MainMemory());
		m.registerMemory(new UserDefinedFontMemory());
		m.registerMemory(new VideoMemory());
		m.registerMemory(new IOMemory());
		m.registerMemory(new BuiltinFontMemory());
		m.registerMemory(new InterpreterMemory());
		
		addDevice(new JR100Keyboard());
		addDevice(new JR100Display(this));
		addDevice(new SoundProcessor(44100, new SineWaveGenerator(44100)));
		addDevice(new IOProcessor());
		addDevice(new JR100VirtualPrinter(this));
		addDevice(new GraphicCharacterKeyboard());
		addDevice(new JR100CPU(this));
		
		setSystemSoftware(new JR100Interpreter(this));
	}
}
