/*
 * Wraps java.io.File for simple file-system checks and changes, and splits '/'-separated path
 * strings by hand. GetPath relies on BackDirectory to strip the last segment.
 */
package ortak;

import java.io.File;

public class FileFuncs {
	
	public static boolean FileExists(String AFileName) throws Exception{
		File file = new File(AFileName);
		return file.exists();
	}

	public static void MoveFile(String ASourceFileName, String ATargetFileName) throws Exception{
		File f = new File(ASourceFileName);
		File fTarget = new File(ATargetFileName);
		// renameTo reports failure by returning false rather than throwing. That result is turned
		// into an exception here, so a failed move is not silent.
		if (!f.renameTo(fTarget))
			MyException.Raise(String.format("Dosya taşınamadı: %s -> %s", ASourceFileName, ATargetFileName));
	}

	public void DeleteFile(String AFileName) throws Exception {
		File file = new File(AFileName);
		// The boolean from delete is ignored, so a file that could not be removed goes unreported.
		file.delete();
	}

	public static void ForceDirectories(String ADir) {
		File file = new File(ADir);
		// mkdirs also creates missing parent directories; its result is ignored.
		file.mkdirs();
	}

	public long FileSize(String AFileName) throws Exception{
		File file = new File(AFileName);
		return file.length();
	}
	
	/**
	 * Returns the directory part before the last '/'
	 * @param ADirectory
	 * @return
	 */
	public static String BackDirectory( String ADirectory)
	{
			// Example: "/a/b/c.txt" gives "/a/b", "/x" gives "/", and "name" with no slash comes
			// back unchanged.
			String result = ADirectory;
			int tmpIndex = -1;
			for(int i = ADirectory.length() -1; i>=0; i--)
			{
				if(ADirectory.charAt(i)=='/')
				{
						tmpIndex = i;
						break;
				}
			}
			if(tmpIndex >= 0 )
			{
					result = ADirectory.substring( 0, tmpIndex );
					if ( result.length() <= 0 )result = "/"; 
			}
			return result;
	}
	  
	  
		/**
		 * @param AFileName
		 * @return
		 */
		public static String GetPath( String AFileName) 
		{
				String result = AFileName;
				// An empty input is returned as is.
				if ( AFileName.length() > 0 )
				{
						if(AFileName.charAt(AFileName.length() -1 ) == '/')
						{
						    // A trailing slash is only trimmed, so "/a/b/" gives "/a/b". For "/"
						    // the trimmed result is empty, and the input is returned instead.
						    result = AFileName.substring(0, AFileName.length() - 1);
						    if ( result.length() <= 0 ) result = AFileName;
						}
						else
						{
								result = BackDirectory(  AFileName );
						}
				}
				return result;					
		}  
		   
			/**
			 * @param AFileName
			 * @return
			 */
			public static String GetExtension( String AFileName) {
					String result = "";
					// The whole string is searched, so "a.tar.gz" gives "gz" and "dir.x/file"
					// gives "x/file". With no dot at all the result is empty.
					int tmpPos = AFileName.lastIndexOf('.');
					if ( tmpPos >= 0 ) 
					{
							result = AFileName.substring( tmpPos + 1 );
					}
					return result;
			}	

			public static  String OnlyName(String AFileName){
				File f = new File(AFileName);
				// getName returns only the part after the last separator.
				String result = f.getName();
				return result;
			}
}
