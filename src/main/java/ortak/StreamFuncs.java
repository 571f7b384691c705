package ortak;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamFuncs {
	/**
	 * Reads until read() returns 0 or -1, then decodes all the bytes at once with the platform
	 * default charset, so a character split between two reads stays whole. An empty stream gives "".
	 */
	public static String StreamToString(InputStream is) throws IOException
	{
		byte[] buffer = new byte[1024];
	    ByteArrayOutputStream sb = new ByteArrayOutputStream();
	    while (true)
	    {
// read bytes into buffer
	      int readIn = is.read(buffer);
	      if (readIn <= 0) {break;}
// append the bytes read to the byte buffer
	      sb.write(buffer, 0, readIn);
	    }          
	    return sb.toString();
	}

// a function to efficiently transfer an input stream to an output stream
	public static void CopyStreams(InputStream is, OutputStream os) throws IOException
	{
	  byte[] data = new byte[1024];
	  long total = 0;
	  while (true)
	  {
// read bytes into buffer
	    int count = is.read(data);
	    // Only -1 ends the copy; a read of 0 bytes writes nothing and loops again. The streams are
	    // left open.
	    if(count == -1) break;
	    total += count;
// write the bytes from the buffer to the output stream
	    os.write(data, 0, count);
	  }
	}
	/**
	 * The result is always exactly AInputStreamSize bytes long. Any tail not filled by the stream
	 * stays zero. A stream longer than AInputStreamSize makes arraycopy throw
	 * IndexOutOfBoundsException.
	 */
	public static byte[] getBytesFromStream(
    InputStream AInputStream,
    int AInputStreamSize)     throws Exception
	  {
	    byte[] result = new byte[AInputStreamSize];
	    byte[] buffer = new byte[1024];
	    int LastPos = 0;
	    for (int nread = AInputStream.read(buffer); nread > 0; nread = AInputStream.read(buffer))
	     {
	          System.arraycopy(buffer,0,result,LastPos,nread);
	          LastPos += nread;
	     }
	    return result;
	  }
	
	/**
	 * Reads into an AMaxSize buffer, then returns only the bytes actually read. For example, 300
	 * bytes with AMaxSize 4096 gives a 300-byte array. More than AMaxSize bytes makes arraycopy
	 * throw.
	 */
	public static byte[] getBytesFromStreamMaxSize(
    InputStream AInputStream,
    int AMaxSize)     throws Exception
	  {
	    byte[] result = new byte[AMaxSize];
	    byte[] buffer = new byte[1024];
	    int LastPos = 0;
	    int nTotalReaded=0;
	    int nread = AInputStream.read(buffer);
	    if(nread > 0) nTotalReaded += nread;
	    while (nread > 0)
	     {
	          System.arraycopy(buffer,0,result,LastPos,nread);
	          LastPos += nread;
	          nread = AInputStream.read(buffer);
	          if(nread >= 0) nTotalReaded += nread;
	     }
	    byte[] realresult = new byte[nTotalReaded];
	    System.arraycopy(result,0,realresult,0,nTotalReaded);
	    return realresult;
	  }



/**
 * No size limit: the output grows as needed. Like the others, it stops at the first read that
 * returns 0 or -1.
 */
public static byte[] getAllBytesFromStream(
    InputStream AInputStream
    )     throws Exception
	  {
	    byte[] buffer = new byte[1024];
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    int nread = AInputStream.read(buffer);
	    while (nread > 0)
	     {
	    	baos.write(buffer,0,nread);
	        nread = AInputStream.read(buffer);
	     }
	    return baos.toByteArray();
	  }
}
