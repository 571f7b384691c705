package ortak;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLFuncs {
	/**
	 * Replaces <, &, > and / with entity references and copies every other character. "a<b"
	 * becomes "a&lt;b". An empty string gives "".
	 */
	public static String PrepareTextForXML(String AText)
	{
		String result = "";
		for( int i = 0; i < AText.length(); i++)
		{
			switch(AText.charAt(i))
		    {
		      case '<':{result += "&lt;";break;}
               case '&':{result += "&amp;";break;}
               case '>':{result += "&gt;";break;}
               case '/':{result += "&#47;";break;}
               default: {result+=AText.charAt(i);break;}
		    }
		 };
		 return result;
	};
	/**
	 * Concatenates the node values of direct children only. For an element holding just text, this
	 * is its text.
	 */
	public static String GetNodeValue( Node ANode)
	{
		NodeList nodeList = ANode.getChildNodes();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			// Child elements have no node value of their own and add nothing.
			if (nodeList.item(i).getNodeValue() != null)
				buf.append(nodeList.item(i).getNodeValue());
		}
		return buf.toString();
	};
	public static Document XMLfromString( String v) throws Exception
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		try
		{
			// setFeature throws ParserConfigurationException when the parser lacks a feature.
			// Parsing then goes ahead with that feature at its default.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		}
		catch(ParserConfigurationException e)
		{
			// the parser does not support these features
		}
		DocumentBuilder db = dbf.newDocumentBuilder();
		InputSource is = new InputSource();
		// Parsing from a character stream means v is not byte-decoded again, so an encoding
		// declaration inside it does not change how it is read.
		is.setCharacterStream(new StringReader(v));
		Document xmlDoc = db.parse(is);
		return xmlDoc;

	};
}
