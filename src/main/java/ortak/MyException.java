/*
 * Static helpers that throw a given exception, or a plain Exception carrying a message.
 */
package ortak;

public class MyException {

 public static void Raise(Exception ex) throws Exception {
	 throw ex;
  }
 
 public static void Raise(String AError) throws Exception {
	 throw new Exception(AError); 
 }
}
