/*
 * Declares a public class that has no fields or methods.
 */
package ortak;

public class CriticalSection {

}
