package ValdeRo.ApktoolHelper.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

public class AndroidManifestRead
{
	/** The node's attribute, or null when it has none. */
	public static String getNodeValue(Node node,String attr){
		Node a=node.getAttributes()==null?null:node.getAttributes().getNamedItem(attr);
		return a==null?null:a.getNodeValue();
	}
	public static void setNodeValue(Node node,String attr,String value){
		((Element)node).setAttribute(attr,value);
	}
	/** Writes the document to the writer in the given encoding, then closes the writer. */
	public static void callDomWriter(Document doc,Writer writer,String encoding){
		try{
			Transformer t=TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING,encoding);
			t.transform(new DOMSource(doc),new StreamResult(writer));
			writer.close();
		}catch(Exception e){
			try{
				writer.close();
			}catch(IOException e2){}
		}
	}
}
