/*
 * Parses an update description from an XML string into public fields. BuildFromXML first clears
 * every field. It then walks the children of each xml element and copies each child's value into
 * the field whose name matches, ignoring case. Unknown names are skipped, and a later duplicate
 * overwrites an earlier one.
 */
package TTS;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import ortak.XMLFuncs;

public class UpdateInfo {
public 	String DownloadUrl ;
public 	String ChangeExtensionTo ;
public 	String RunParameters ;
public 	Integer DownloadFileCRC ;
public 	long DownloadFileSize ;
public 	String DownloadedFileName ;
public 	String ErrorMessage ;
	
public UpdateInfo(){
	Clear();
}

public void Clear(){
	DownloadUrl = "" ;
	ChangeExtensionTo = "" ;
	RunParameters = "" ;
	DownloadFileCRC = 0 ;
	DownloadFileSize = 0 ;
	DownloadedFileName = "";
	ErrorMessage = "" ;
}

public void BuildFromXML(String AXML) throws Exception{
	Clear();
	
	Document doc = XMLFuncs.XMLfromString(AXML);

	NodeList NL = doc.getElementsByTagName("xml");

	for (int i = 0; i < NL.getLength(); i++) {

		Node item = NL.item(i);
		NodeList NLItem = item.getChildNodes();
		for (int j = 0; j < NLItem.getLength(); j++) {
			Node property = NLItem.item(j) ;
			String name = property.getNodeName();
			String val = XMLFuncs.GetNodeValue(property) ;

			if (name.compareToIgnoreCase("DownloadUrl") == 0  ) { DownloadUrl = val; }
			else if (name.compareToIgnoreCase("ChangeExtensionTo") == 0  ) { ChangeExtensionTo  = val; }
			else if (name.compareToIgnoreCase("RunParameters") == 0  ) { RunParameters = val; }
			else if (name.compareToIgnoreCase("DownloadFileCRC") == 0  ) { DownloadFileCRC = new Integer(val); }
			else if (name.compareToIgnoreCase("DownloadFileSize") == 0  ) { DownloadFileSize =new Long(val); }
			else if (name.compareToIgnoreCase("DownloadedFileName") == 0  ) { DownloadedFileName = val; }
			else if (name.compareToIgnoreCase("ErrorMessage") == 0  ) { ErrorMessage = val; }
		}
	}
}

}
