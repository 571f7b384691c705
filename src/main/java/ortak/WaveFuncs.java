/*
 * Converts a wave size to milliseconds as size / sample rate × 1000, truncated to int.
 */
package ortak;

public class WaveFuncs {
	public static long WaveSizeToTickCount16K16B(int AWaveSize)
	{
		return WaveSizeToTickCount( AWaveSize, 16000);
	}
	public static long WaveSizeToTickCount(int AWaveSize, int ASampleRate)
	{
		return (int)((float)AWaveSize / ASampleRate * 1000);
	}
}
