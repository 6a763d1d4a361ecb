package com.synerel.vcsp.common.so;

import android.os.Build;
import android.text.TextUtils;

import com.synerel.vcsp.common.utils.VCSPMyLog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * cpu架构信息
 * 
 */
public class VCSPAppCoreUtils {
	/**
	 * ARM 架构型处理器
	 */
	public static final int ARM = 1;

	/**
	 * ARMv7 架构型处理器
	 */
	public static final int ARM_v7a = 2;

	/**
	 * X86 架构型处理器
	 */
	public static final int X86 = 3;

	/**
	 * MIPS 架构型处理器
	 */
	public static final int MIPS = 4;

	/**
	 * ARM64 架构型处理器
	 */
	public static final int ARM64 = 5;
	
	/**
	 * x64 位的X86处理器
	 */
	public static final int X8664 = 6;
	
	/**
	 * mips64 位
	 */
	public static final int MIPS64 = 7;

	/**
	 * cpu architecture key
	 */
	private static final String CPU_ARCHITECTURE_KEY = "ro.product.cpu.abilist";

	/**
	 * cpu 32 bit
	 */
	private static final String CPU_ARCHITECTURE_KEY_32 = "ro.product.cpu.abilist32";

	/**
	 * cpu 64 bit
	 */
	private static final String CPU_ARCHITECTURE_KEY_64 = "ro.product.cpu.abilist64";
	
	/*32位*/
	private static final String CPU_ARCHITECTURE_TYPE_32 = "32";
	
	/*64位*/
	private static final String CPU_ARCHITECTURE_TYPE_64 = "64";
	

	/**
	 * 获取cpu架构信息
	 *
	 * @return int 架构类型
	 */
	public static int getCpuArchitecture() {
		//cpu abi，1
		String cpu_abi = Build.CPU_ABI;
		//cpu abi，2
		String cpu_abi2 = Build.CPU_ABI2;
		//armeabi-v7a
		if (cpu_abi != null && "armeabi-v7a".equalsIgnoreCase(cpu_abi)) {
			// Checks run in a fixed order, each trying CPU_ABI before CPU_ABI2, so a 32-bit ABI in
			// either field beats a 64-bit one: CPU_ABI "arm64-v8a" with CPU_ABI2 "armeabi-v7a"
			// returns ARM_v7a.
			return ARM_v7a;
		}

		//armeabi-v7a
		if (cpu_abi2 != null && "armeabi-v7a".equalsIgnoreCase(cpu_abi2)) {
			return ARM_v7a;
		}

		//armeabi
		if (cpu_abi != null && "armeabi".equalsIgnoreCase(cpu_abi)) {
			return ARM;
		}

		//armeabi
		if (cpu_abi2 != null && "armeabi".equalsIgnoreCase(cpu_abi2)) {
			return ARM;
		}

		//x86
		if (cpu_abi != null && "x86".equalsIgnoreCase(cpu_abi)) {
			return X86;
		}

		//x86
		if (cpu_abi2 != null && "x86".equalsIgnoreCase(cpu_abi2)) {
			return X86;
		}

		//mips
		if (cpu_abi != null && "mips".equalsIgnoreCase(cpu_abi)) {
			return MIPS;
		}

		//mips
		if (cpu_abi2 != null && "mips".equalsIgnoreCase(cpu_abi2)) {
			return MIPS;
		}
		
		//arm64-v8a
		if (cpu_abi != null && "arm64-v8a".equalsIgnoreCase(cpu_abi)) {
			return ARM64;
		}

		//arm64-v8a
		if (cpu_abi2 != null && "arm64-v8a".equalsIgnoreCase(cpu_abi2)) {
			return ARM64;
		}
		
		//X86 64位
		if (cpu_abi != null && "x86_64".equalsIgnoreCase(cpu_abi)) {
			return X8664;
		}

		//X86 64位
		if (cpu_abi2 != null && "x86_64".equalsIgnoreCase(cpu_abi2)) {
			return X8664;
		}
		
		//MIPS 64位
		if (cpu_abi != null && "mips64".equalsIgnoreCase(cpu_abi)) {
			return MIPS64;
		}

		//MIPS 64位
		if (cpu_abi2 != null && "mips64".equalsIgnoreCase(cpu_abi2)) {
			return MIPS64;
		}

		// Null, empty or unlisted ABIs fall back to ARM.
		return ARM;
	}

	/**
	 * 返回ARM info
	 *
	 * @return Object[] object[0] cpu architecture name ("ARM" or "INTEL");
	 *         object[1] ARM architecture number or cpu family number;
	 *         object[2] "neon" or "atom" flag. Entries not found stay null.
	 */
	public static Object[] getCpuArchitectureArrayInfo() {
		String CPU_ARCHITECTURE_NAME_INTEL = "INTEL";
		String CPU_ARCHITECTURE_NAME_ARM = "ARM";
		String CPU_ARCHITECTURE_NAME_NEON = "neon";
		String CPU_ARCHITECTURE_NAME_ATOM = "atom";
		
		
		// Slots whose line is never found stay null.
		Object[] cpuInfo = new Object[3];

		// read /proc/cpuinfo to get information
		try {
			FileInputStream fis = new FileInputStream("/proc/cpuinfo");
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader reader = new BufferedReader(isr);
			try {
				String line = null;
				// Lines are applied in file order, so a later match overwrites an earlier slot,
				// e.g. a "cpu family" line replaces the number taken from "Processor".
				while ((line = reader.readLine()) != null) {
					String[] key_value = line.split(":");
					// Only lines that split into exactly two parts count; a value that itself
					// contains a colon is skipped.
					if (key_value.length != 2) {
						continue;
					}
					String key = key_value[0].trim();
					String value = key_value[1].trim();

					// For "ARMv7 Processor rev 1 (v7l)" the digits after "ARMv" give 7. Without
					// "ARMv", scanning starts at index 3; an empty digit run, as on the numbered
					// "processor : 0" lines, leaves the number as it was.
					if (key != null
							&& key.compareToIgnoreCase("Processor") == 0) {
						// cpu name is arm, and get arm architecture number
						cpuInfo[0] = CPU_ARCHITECTURE_NAME_ARM;

						// 截取CPU版本号
						int start = value.indexOf("ARMv") + 4;
						int end = start;
						String num = "";
						while (end < value.length()
								&& ("" + value.charAt(end)).matches("\\d")) {
							num += value.charAt(end);
							end++;
						}
						if (!TextUtils.isEmpty(num)) {
							cpuInfo[1] = Integer.parseInt(num);
						}
					} else if (key != null
							&& key.compareToIgnoreCase("Features") == 0) {
						// cpu NEON flag
						if (value.contains("neon")) {
							cpuInfo[2] = CPU_ARCHITECTURE_NAME_NEON;
						}
					} else if (key != null
							&& key.compareToIgnoreCase("model name") == 0) {
						// determine is intel or not
						if (value.contains("Intel")) {
							cpuInfo[0] = CPU_ARCHITECTURE_NAME_INTEL;
							cpuInfo[2] = CPU_ARCHITECTURE_NAME_ATOM;
						}
					} else if (key != null
							&& key.compareToIgnoreCase("cpu family") == 0) {
						// get cpu family number
						cpuInfo[1] = Integer.parseInt(value);
					}
				}
			} catch (Exception exception) {
				// A parse or read error stops the loop; slots filled so far are kept and returned.
				VCSPMyLog.error(VCSPAppCoreUtils.class, exception);
			} finally {
				reader.close();
				isr.close();
				fis.close();
			}
		} catch (Exception e) {
			// If the file cannot be opened, all three slots are null.
			VCSPMyLog.error(VCSPAppCoreUtils.class, e.getMessage());
		}
		return cpuInfo;
	}
	
	/**
	 * 获取cpu位数：arm64-v8a/x86_64/mips64 架构，或系统属性 ro.product.cpu.abilist64 不为空时为64位，其他为32位
	 *
	 * @return 32 32位，64 64位
	 */
	public static String getCpuBit(){
		String cpu_bit = null;

		// Yields "64" for a 64-bit ABI or a non-empty ro.product.cpu.abilist64; every other path
		// yields "32". Because getCpuArchitecture prefers 32-bit ABIs, a 64-bit device can still
		// reach the property check.
		int cpuArchitecture = getCpuArchitecture();
		if (cpuArchitecture == ARM64 || cpuArchitecture == X8664 || cpuArchitecture == MIPS64) {
			cpu_bit = CPU_ARCHITECTURE_TYPE_64;
		}else {
			if(!TextUtils.isEmpty(getSystemProperty(CPU_ARCHITECTURE_KEY_64))) {
				cpu_bit = CPU_ARCHITECTURE_TYPE_64;
			}else {
				if(!TextUtils.isEmpty(getSystemProperty(CPU_ARCHITECTURE_KEY_32))) {
				}else {
					String system_property = getSystemProperty(CPU_ARCHITECTURE_KEY);
				}
				cpu_bit = CPU_ARCHITECTURE_TYPE_32;
			}
		}

		return cpu_bit;

	}
	
	/**
	 * return system property by key
	 * 
	 * @param key key string of system property, can not be null.
	 * @return the value of the system property, or null on failure
	 */
	private static String getSystemProperty(String key) {
		String systemProperty = null;
		try {
			// SystemProperties is not in the public SDK, so it is reached by reflection; any
			// failure is logged and gives null.
			Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
			Method get = systemPropertiesClass.getDeclaredMethod("get", String.class);
			get.setAccessible(true);
			systemProperty = (String) get.invoke(null, key);
			VCSPMyLog.info(VCSPAppCoreUtils.class, key + " = " + systemProperty);
		} catch (Exception e) {
			VCSPMyLog.error(VCSPAppCoreUtils.class, "getSystemProperty", e);
		}
		return systemProperty;
	}
	
	/**
	 * is impl or inherit a interface
	 * @param cl class to check
	 * @param intf interface to look for
	 * @return true if cl is intf or implements or inherits it
	 */
	public static boolean isInterfaceOf(Class<?> cl, Class<?> intf) {
		// Matches by name, so same-named classes from different class loaders count as equal. Null
		// arguments throw NullPointerException.
		if(cl.getName().equals(intf.getName())) {
			return true;
		}
		Class<?>[] classes = cl.getInterfaces();
		for(Class<?> c : classes) {
			if(c.getName().equals(intf.getName())) {
				return true;
			} else {
				// Checks each superinterface, then recurses into it, so interfaces at any depth
				// are found.
				Class<?>[] inherit = c.getInterfaces();
				for(Class<?> i : inherit) {
					if(i.getName().equals(intf.getName())) {
						return true;
					}
					if(isInterfaceOf(i, intf)) {
						return true;
					}
				}
			}
		}
		// Recursion ends when getSuperclass returns null, at Object or at an interface.
		Class<?> superClass = cl.getSuperclass();
		if(superClass != null) {
			return isInterfaceOf(superClass, intf);
		}
		return false;
	}
}
