package ortak;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Memory card, storage and processor figures, read from Android's storage APIs and /proc.
 */
public class SysInfo {

	public static String SDCardDirectory()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean externalMemoryAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Total RAM in bytes, from the MemTotal line of /proc/meminfo (given there in kB).
	 */
	public static long TotalMemory() throws Exception
	{
		for (String Line : ReadProcFile("/proc/meminfo").split("\n"))
			if (Line.startsWith("MemTotal:"))
				return Long.parseLong(Line.replaceAll("[^0-9]", "")) * 1024;
		return 0;
	}

	/**
	 * Size of the system partition.
	 */
	public static long getTotalInternalStorageSize()
	{
		return TotalSize(Environment.getRootDirectory());
	}

	/**
	 * Size of the data partition, where the app keeps its own files.
	 */
	public static long getTotalInternalMemorySize()
	{
		return TotalSize(Environment.getDataDirectory());
	}

	/**
	 * 0 while no memory card is mounted.
	 */
	public static long getTotalExternalMemorySize()
	{
		return externalMemoryAvailable() ? TotalSize(Environment.getExternalStorageDirectory()) : 0;
	}

	public static long getAvailableExternalMemorySize()
	{
		return externalMemoryAvailable() ? new StatFs(SDCardDirectory()).getAvailableBytes() : 0;
	}

	public static String ReadCPUinfo() throws Exception
	{
		return ReadProcFile("/proc/cpuinfo");
	}

	static long TotalSize(File APath)
	{
		return new StatFs(APath.getPath()).getTotalBytes();
	}

	static String ReadProcFile(String AFileName) throws Exception
	{
		InputStream is = new FileInputStream(AFileName);
		try
		{
			return StreamFuncs.StreamToString(is);
		}
		finally
		{
			is.close();
		}
	}
}
