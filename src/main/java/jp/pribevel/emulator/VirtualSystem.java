/*
 * Holds the parts of an emulated machine: CPU, memory system, named virtual devices, system
 * software and a Properties store that can be loaded from or saved to a file. A subclass wires the
 * parts in with the setters and addDevice. start() then brings them up in a fixed order, and
 * stop() takes them down in roughly the reverse order. reset() is stop followed by start, so every
 * device's initializeDevice runs again on each reset.
 */
package jp.pribevel.emulator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

/**
 * JR-100エミュレータにおいて、システムを構成する各ハードウェアの抽象クラス
 */
public abstract class VirtualSystem {

	private static final String LOGFILENAME = "jr100emulator.log";

	private Properties properties;
	private String propertiesFileName;
	private CPU cpu;
	private MemorySystem memorySystem;
	/**
	 * Devices in registration order, used to start and stop each one. A device added twice appears
	 * twice.
	 */
	private Vector devices;
	/**
	 * Device name to device, used for lookups. A second device with the same name replaces the
	 * first here but stays in the list.
	 */
	private HashMap deviceMap;
	private SystemSoftware systemSoftware;
    
	public VirtualSystem() {
		// プロパティの初期化
		properties = new Properties();
		// Must be set with setPropertiesFileName before loadProperties or saveProperties, because
		// both build a File from it.
		propertiesFileName = null;
		
		// 各ハードウェアの初期化
		cpu = null;
		memorySystem = null;
		devices = new Vector();
		deviceMap = new HashMap();
		systemSoftware = null;
        
		// その他の初期化
		Logging.setLogFileName(LOGFILENAME);
	}
    
	/**
	 * このシステムで使用するCPUを設定する
	 * 
	 * @param cpu 設定するCPUインスタンス
	 */
	public void setCPU(CPU cpu) {
		this.cpu = cpu;
	}
    
	/**
	 * このシステムで使用するCPUインスタンスを取得する
	 * 
	 * @return CPUインスタンス
	 */    
	public CPU getCPU() {
		return this.cpu;
	}
    
	/**
	 * このシステムで使用するメモリシステムを設定する
	 * 
	 * @param memorySystem 設定するメモリシステム
	 */    
	public void setMemorySystem(MemorySystem memorySystem) {
		this.memorySystem = memorySystem;
	}

	/**
	 * このシステムで使用するメモリシステムインスタンスを取得する
	 * 
	 * @return メモリシステムオブジェクト
	 */    
	public MemorySystem getMemorySystem() {
		return this.memorySystem;
	}
    
	/**
	 * このシステムで使用する仮想デバイスを登録する
	 * 
	 * @param device 登録するデバイス
	 */    
	public void addDevice(VirtualDevice device) {
		// The name comes from the device itself, so getDevice(name) finds the most recently added
		// device with that name.
		this.devices.add(device);
		this.deviceMap.put(device.getDeviceName(), device);
	}

	/**
	 * 指定した名称の仮想デバイスを取得する
	 * 
	 * @param name デバイス名称
	 * @return 仮想デバイス
	 */
	public VirtualDevice getDevice(String name) {
		// Returns null when no device has that name.
		return (VirtualDevice)this.deviceMap.get(name);
	}
    
	/**
	 * このシステムで実行するオペレーティング・システムを設定する
	 * 
	 * @param os 設定するオペレーティング・システム
	 */    
	public void setSystemSoftware(SystemSoftware os) {
		this.systemSoftware = os;
	}

	/**
	 * このシステム上で動作しているオペレーティング・システムのインスタンスを取得する 
	 * 
	 * @return 動作中のオペレーティング・ソフトウェア
	 */
	public SystemSoftware getSystemSoftware() {
		return this.systemSoftware;
	}

	/**
	 * このシステムで使用する設定情報
	 * 
	 * @return 設定情報
	 */
	public Properties getProperties() {
		return this.properties;
	}

	/**
	 * このシステムで使用する設定ファイルを設定する
	 * 
	 * @param filename 設定ファイルの名称
	 */
	public void setPropertiesFileName(String filename) {
		this.propertiesFileName = filename;
	}

	/**
	 * もし存在するなら設定ファイルから設定を読み込む
	 * 存在しない場合は設定ファイルを作成する
	 * 
	 * @return true 正常に読み込みできた
	 *         false 読み込みに失敗した
	 */
	public boolean loadProperties() {
		File f = new File(this.propertiesFileName);
		try {
			// createNewFile returns false when the file already exists, and then its settings are
			// loaded. Otherwise the new, empty file is filled with the current properties.
			if (!f.createNewFile()) {
				FileInputStream in = new FileInputStream(f);
				this.properties.load(in);
				in.close();
			} else {
				// On first run this writes whatever properties are in memory, possibly none, so
				// later loads find a readable file.
				FileOutputStream out = new FileOutputStream(f);
				this.properties.store(out, null);
				out.close();
			}
		} catch (IOException e) {
			// Any IOException, from creating, reading or writing the file, is logged and reported
			// as false.
			Logging.output("設定ファイル " + this.propertiesFileName
					+ " の入出力に失敗しました。");
			return false;
		}
		return true;
	}

	/**
	 * 設定を設定ファイルに保存する
	 * 設定ファイルが無い場合は作成する
	 * 
	 * @return true 正常に保存できた
	 *         false 保存に失敗した
	 */
	public boolean saveProperties() {
		File f = new File(this.propertiesFileName);
		try {
			// FileOutputStream would create the file anyway; the whole property set is written
			// again on each save.
			if (!f.exists()) {
				f.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(f);
			this.properties.store(out, null);
			out.close();
		} catch (IOException ex) {
			Logging.output("設定ファイル " + this.propertiesFileName
					+ " の入出力に失敗しました。");
			return false;
		}
		return true;
	}
    
	/**
	 * システムの動作を開始する
	 *
	 * すべてのハードウェアとソフトウェアを初期化し、システムの動作を開始する
	 */ 
	public void start() {
        
		// メモリ内容の初期化
		this.memorySystem.initialize();
        
		// CPUの始動
		this.cpu.start();
        
		// 全てのデバイスの始動
		Iterator i = this.devices.iterator();
		// Order matters: memory is initialized and the CPU started first, then each device is
		// initialized and started in registration order, and the system software starts last.
		while (i.hasNext()) {
			VirtualDevice dev = (VirtualDevice)i.next();
            
			// デバイスの初期化処理
			dev.initializeDevice();
            
			// デバイスの始動
			dev.startDevice();
		}
        
		// システムソフトウェアの始動
		this.systemSoftware.start();
	}
    
	/**
	 * システムの動作を停止する
	 *
	 * システムソフトウェア、すべてのデバイス、CPUを停止する
	 */ 
	public void stop() {
        
		// システムソフトウェアの停止
		this.systemSoftware.shutdown();

		// 全てのデバイスの停止
		Iterator i = this.devices.iterator();
		while (i.hasNext()) {
			VirtualDevice dev = (VirtualDevice)i.next();
            
			// Devices are stopped after the system software shuts down and before the CPU halts.
			dev.stopDevice();
		}
        
		// CPUの停止
		this.cpu.halt();
	}

	/**
	 * システムの動作を再起動する
	 *
	 * システムを停止して、再度始動する
	 */ 
	public void reset() {
		// The full stop and start run again, including memory initialization and every device's
		// initializeDevice.
		this.stop();
		this.start();
	}
}
