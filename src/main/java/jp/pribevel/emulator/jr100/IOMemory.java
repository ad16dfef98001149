/*
 * Emulates the I/O registers at 0xC800 to 0xC80F, which store and return bytes as written, and
 * drives the sound processor from two of them. initialize must run before any write to T1CH or
 * ACR, since it fetches the sound processor those writes use.
 */
package jp.pribevel.emulator.jr100;

import jp.pribevel.emulator.Memory;
import jp.pribevel.emulator.SoundProcessor;

public final class IOMemory extends Memory {
	public static final int START_ADDRESS = 0xc800;
	public static final int END_ADDRESS = 0xc80f;
  
	public static final int REGISTER_ORB = 0xc800;
	public static final int REGISTER_IRB = REGISTER_ORB;
	public static final int REGISTER_ORA = 0xc801;
	public static final int REGISTER_IRA = REGISTER_ORA;
	public static final int REGISTER_DDRB = 0xc802;
	public static final int REGISTER_DDRA = 0xc803;
	public static final int REGISTER_T1CL = 0xc804;
	public static final int REGISTER_T1CH = 0xc805;
	public static final int REGISTER_T1LL = 0xc806;
	public static final int REGISTER_T1LH = 0xc807;
	public static final int REGISTER_T2CL = 0xc808;
	public static final int REGISTER_T2CH = 0xc809;
	public static final int REGISTER_SR = 0xc80a;
	public static final int REGISTER_ACR = 0xc80b;
	public static final int REGISTER_PCR = 0xc80c;
	public static final int REGISTER_IFR = 0xc80d;
	public static final int REGISTER_IER = 0xc80e;
	public static final int REGISTER_ORAN = 0xc80f;
	public static final int REGISTER_IRAN = REGISTER_ORAN;
	
	private double clockFrequency = JR100.SYSTEM_CLOCK;
	
	private int[] register = new int[getSize()];

	private SoundProcessor soundProcessor;

	public String getName() {
		return "I/O memory";
	}

	public void initialize() {
		soundProcessor = (SoundProcessor)getMemorySystem().getSystem().getDevice("SoundProcessor");
	}

	public int getStartAddress() {
		return START_ADDRESS;
	}
  
	public int getEndAddress() {
		return END_ADDRESS;
	}
  
	private int getRegisterNumber(int address) {
		return address - START_ADDRESS;
	}
  
	public void store8(int address, int value) {
		int reg = getRegisterNumber(address);
		register[reg] = value;
		// Writing the high byte sets the tone: counter = T1CH*256 + T1CL, frequency = clock /
		// counter / 2, e.g. 0x01BD = 445 gives 890000/445/2 = 1000. T1CL must be written first.
		if (address == REGISTER_T1CH) {
			int counter_value = register[reg] * 0x100 +
			register[getRegisterNumber(REGISTER_T1CL)];
			// A zero counter is treated as 1 so the division never divides by zero.
			if (counter_value == 0) {
				counter_value = 1;
			}
			soundProcessor.setFrequency(clockFrequency / counter_value / 2);
		}
		if (address == REGISTER_ACR) {
			// Only the top two bits matter: both set turns sound on, both clear turns it off, and
			// a mixed pair leaves it as it is.
			if ((value & 0xc0) == 0xc0) {
				soundProcessor.sendSoundOnRequest();
			} else if ((value & 0xc0) == 0x00) {
				soundProcessor.sendSoundOffRequest();
			}
		}
	}
  
	public int load8(int address) {
		int reg = getRegisterNumber(address);
		return register[reg];
	}
}
