/*
 * Holds one document's text, caption, file name and build mode along with its reading position,
 * scroll and selection state. Clear resets everything, and SetText calls it before storing new
 * content, so no old position or selection survives.
 */
package TTS;

public class DocumentItem {
public String	Caption ;
public int		BuildMode;
public String	Text ;
public String   FileName ;

public int Position ;
public int BaseLine ;
public int ScrollY ;
public int SelectionStartOnPlay ;
public int PriorSelectionStart ;
public int PriorSelectionLength ;
int ClearPriorSelectionCounter = 0;

public boolean UseFromHTMLMethod = false ;

public DocumentItem() {
	Clear();
}

public void Clear(){
	Caption = "" ;
	BuildMode = 0 ;
	Text = "" ;
	FileName = "";
	
	
	Position = 0 ;
	BaseLine = 0 ;
	ScrollY = 0 ;
	SelectionStartOnPlay  = 0 ;
	// -1 means no prior selection is recorded. ClearPriorSelections sets this again and counts how
	// many times it was called.
	PriorSelectionStart = -1 ;
	PriorSelectionLength = -1 ;
}

public void SetText(String AText , String ACaption , String AFileName , int ABuildMode){
	Clear();
	Text = AText ;
	Caption = ACaption;
	FileName = AFileName ;
	BuildMode = ABuildMode ;
}

public void ClearPriorSelections(){
	PriorSelectionStart = -1 ;
	PriorSelectionLength = -1 ;
	ClearPriorSelectionCounter = ClearPriorSelectionCounter+1;
}

}
