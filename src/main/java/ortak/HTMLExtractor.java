/*
 * Turns a fetched HTML page into plain text. LoadPage stores the HTTP response, and Extract parses
 * it, records the title and charset, and hands each direct child of body to ProcessElement.
 * ProcessElement recurses depth-first through child nodes and appends trimmed text to
 * ExtractedText. EnterCount and SpaceRequired carry pending line breaks and spaces from tags to
 * the next text that is written. The IsTag helpers decide which tags raise a break or a space, and
 * the two Valid helpers decide whether a single space borders a piece of text.
 */
package ortak;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.select.Elements;

public class HTMLExtractor
{
	
	 public String ExtractedText="";
	 /**
	  * Pending line breaks raised by opening or closing tags; cleared each time text is written.
	  */
	 int    EnterCount   = 0;
	 /**
	  * Set by a closing tag that needs a separator; written as one space before the next text only
	  * when no line break is pending.
	  */
	 boolean  SpaceRequired=false;
	 public   Connection.Response response=null;
     public   String   Title="";
     public   String   CharacterSet="";
	 
	 public void LoadPage(String WebAddress) throws Exception
	 {
		 // Timeout is 10 seconds; the response is kept for Extract, which raises an error if this
		 // was never called.
		 response = Jsoup.connect(WebAddress).timeout(10*1000).execute();
	 }
	 
	 public void Extract() throws Exception
	 {
		if(response==null) MyException.Raise("sayfa yüklü değil");
		
		 ExtractedText="";
		 Document doc = response.parse();
		 // Each link of the chain is checked, so a missing charset leaves CharacterSet at its
		 // previous value.
		 if (doc.outputSettings()!=null && doc.outputSettings().charset()!=null && doc.outputSettings().charset().displayName()!=null) CharacterSet=doc.outputSettings().charset().displayName();
		 Title=doc.title();
		 // select("*") returns body itself as well as every descendant.
		 Elements elements = doc.body().select("*");
		
		 String s="";
		 
		 // only direct children of body; deeper elements are handled recursively
		 for(Element element:elements)
	     {
			 if(element.parent()==doc.body())  ProcessElement(element,s);
		 }
	 }
	 
	 /**
	  * Checked when an element closes; a true result adds one pending break, otherwise
	  * IsTagSpaceRequiredAtTheEnd is consulted.
	  */
	 boolean IsTagEnterRequiredAtTheEnd(String ATagName)
	 {
		 return ATagName=="p" || ATagName=="ul" || ATagName=="br" || ATagName=="li" || ATagName=="tr"
			    || ATagName=="h1"|| ATagName=="h2"|| ATagName=="h3"|| ATagName=="h4"|| ATagName=="h5"|| ATagName=="dl";
	 }
	 
	 /**
	  * Checked as an element opens; a true result adds one pending break before its first text.
	  */
	 boolean IsTagEnterRequiredBeforeText(String ATagName) 
	 {
		 return ATagName == "p" || ATagName == "h1" || ATagName == "h2" || ATagName == "h3" || ATagName == "h4"
				|| ATagName == "h5";
	 }
	 
	 boolean IsTagSpaceRequiredAtTheEnd(String ATagName) 
	 {
		 return ATagName == "td" || ATagName == "dd";
	 }
	 
	 /**
	  * Skips leading tab, CR, LF, space and no-break space, and is true only when the character
	  * just before the first visible one is a plain space: "\n word" gives true, "\nword" gives
	  * false, and all-whitespace text gives false.
	  */
	 boolean ValidTextStartsWithSpace(char[] AText)
	 {
		boolean startswithspacecharacter=false;
		for(int i=0;i<AText.length;i++)
		{
			switch(AText[i])
			{
				case '\t':
				case '\r':
				case '\n':
				case ' ':
				case '\u00A0': continue; 
				default:
					if(i>0)
						switch(AText[i-1])
						{
							case ' ' : startswithspacecharacter=true;
						}
					     
					    break;
			}
			break;
		}
		return startswithspacecharacter;
	 }
	 
	 /**
	  * Mirror of the start check, scanning backwards: "word \n" gives true, "word\n" gives false.
	  */
	 boolean ValidTextEndsWithSpace(char[] AText)
	 {
		boolean endswithspacecharacter=false; 
		for(int i=AText.length-1;i>=0;i--)
		{
			switch(AText[i])
			{
				case '\t':
				case '\r':
				case '\n':
				case ' ':
				case '\u00A0': continue; 
				default:
					if(i<AText.length-1)
						switch(AText[i+1])
						{
							case ' ' : endswithspacecharacter=true;
						}
					     
					    break;
			}
			break;
		}
		return endswithspacecharacter;
	 }
	 
	 void ProcessElement(Element element,String Buffer)
	 {
		 if(IsTagEnterRequiredBeforeText(element.nodeName())) {
			 EnterCount++;
		 }
		 
		for( Node childelement : element.childNodes()) 			
	    {
		  if(childelement instanceof TextNode)
		  {
			   TextNode txtNode = (TextNode)childelement;
			   // Only text whose own parent has an href is dropped, so in a link wrapping a b
			   // element the b text is still kept.
			   Element tmpParentNode =  (Element)txtNode.parent();
			   if (tmpParentNode != null && tmpParentNode.attributes().hasKey("href"))
			   {
				   // link text is skipped
			   }
			   else {
			   String sOriginalText=txtNode.getWholeText();
		       // No-break spaces become normal spaces before trim, so they do not count as
		       // content.
		       String s=sOriginalText.replace('\u00A0',' ').replaceAll("\r\n\t","").trim();
		       
		       // Empty text and a lone | produce no output and leave pending breaks and spaces in
		       // place.
		       if(s.length()>0 && !s.equals("|"))
			   {		     
		    	   // at most two line breaks are written
		    	   for(int i = 0 ; i < EnterCount;i++)
				   {
					 ExtractedText+="\r\n";
				     // With EnterCount 3 the loop writes two breaks and stops at i==1; with 0 it
				     // writes none.
				     if(i==1) break;
				   }
				  
				  // A pending space is dropped when a line break was just written.
				  if(EnterCount <= 0 && SpaceRequired)
				  {
					      ExtractedText+=" ";
				  }
					  
				  
				  // The untrimmed original decides the bordering spaces, since s has already lost
				  // them.
				  if(ValidTextStartsWithSpace(sOriginalText.toCharArray())) ExtractedText+=" ";
					  
				  EnterCount=0;
				  SpaceRequired=false;
				  ExtractedText+=s;
				  if(ValidTextEndsWithSpace(sOriginalText.toCharArray())) ExtractedText+=" ";
			   }
		  }
	      }
		  else if(childelement instanceof Element)
		  {
			Element tmpChildElement = (Element)childelement;		
			ProcessElement(tmpChildElement,Buffer);
		  }  
	    }
		
		 // A closing tag either adds a break or may turn SpaceRequired on; it never clears it
		 // here.
		 if(IsTagEnterRequiredAtTheEnd(element.nodeName())) {
			 EnterCount++;
		 }
		 else 
		   SpaceRequired=IsTagSpaceRequiredAtTheEnd(element.nodeName())?true:SpaceRequired;
	 }
}
