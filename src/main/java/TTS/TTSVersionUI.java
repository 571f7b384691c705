/*
 * Exposes one build number as a compile-time constant.
 */
package TTS;

public class TTSVersionUI {
	public final static int APKBuild = 22 ;

}
