/*
 * Plain record for one file-list entry. Type holds one of the FLIType codes, and the constructor
 * can only be called from inside package ortak.
 */
package ortak;

public class FileListItem {
	
	public final static int FLITypeFile=1;
	public final static int FLITypeDir=2;
	public final static int FLITypeGotoBack=3;
	public final static int FLITypePreDefined=4;
	
	
	public String FileName = "";
	public String AbsolutePath = "";
	public int Type = 0;
	
	FileListItem(	String AFileName, String AAbsolutePath, int AType 	){
		FileName=AFileName;
		AbsolutePath= AAbsolutePath;
		Type =AType;
	}

}
