/*
 * Declares an empty class with no fields or methods.
 */
package TTS;

public class InstallInfo {
}
