/*
 * Parses a decoded project's AndroidManifest.xml into a DOM once in the constructor, reads the
 * package and each activity's full class name, and keeps the document so later edits such as
 * setMiniSdk change it in memory. Save writes the whole document back to the same file as UTF-8,
 * so edits not followed by Save are lost.
 */
package ValdeRo.ApktoolHelper.Parser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/** A decoded project's AndroidManifest.xml: its package, activities and min SDK, saved back in place. */
public class AndroidManifestRead
{
	/** MiniSDK's list holds API 1 to 24, one a position. */
	static final int SDKS=24;
	File path;
	Document doc;
	public String packageName;
	public List<FActivityInfo> activities=new ArrayList<FActivityInfo>();
	public AndroidManifestRead(String path) throws ParserConfigurationException,IOException,SAXException{
		this.path=new File(path);
		doc=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(this.path);
		// Reads "package" from the root manifest element, or null when it is absent.
		packageName=getNodeValue(doc.getDocumentElement(),"package");
		NodeList nl=doc.getElementsByTagName("activity");
		for(int i=0;i<nl.getLength();i++){
			Element e=(Element)nl.item(i);
			FActivityInfo info=new FActivityInfo();
			info.name=e.getAttribute("android:name");
			// ".Main" and "Main" are short for a class in the manifest's package.
			if(info.name.startsWith("."))info.name=packageName+info.name;
			else if(info.name.indexOf(".")==-1)info.name=packageName+"."+info.name;
			// With package com.a, ".Main" and "Main" both end up as com.a.Main, while a name with
			// a dot inside, like org.b.Main, is kept as written.
			activities.add(info);
		}
	}
	Element usesSdk(){
		NodeList nl=doc.getElementsByTagName("uses-sdk");
		// Only the first uses-sdk element counts; null when the manifest has none.
		return nl.getLength()==0?null:(Element)nl.item(0);
	}
	/** The position of minSdkVersion in MiniSDK's list (API level - 1), or -1 when there is none it can show. */
	public int getMiniSdk(){
		Element e=usesSdk();
		if(e==null)return -1;
		try{
			int sdk=Integer.parseInt(e.getAttribute("android:minSdkVersion"));
			// e.g. minSdkVersion 14 gives position 13, while 0, 25 or a non-number gives -1.
			return sdk>=1&&sdk<=SDKS?sdk-1:-1;
		}catch(NumberFormatException ex){
			return -1;
		}
	}
	/** Sets minSdkVersion to the API level at this position of MiniSDK's list. */
	public void setMiniSdk(int position){
		// Position 13 writes minSdkVersion 14; the manifest needs a uses-sdk element, since
		// setNodeValue casts what usesSdk returns to an Element.
		setNodeValue(usesSdk(),"android:minSdkVersion",String.valueOf(position+1));
	}
	public void Save() throws FileNotFoundException{
		// Overwrites the very file that was parsed; callDomWriter closes the stream.
		callDomWriter(doc,new OutputStreamWriter(new FileOutputStream(path), Charset.forName("UTF-8")),"UTF-8");
	}
	/** The node's attribute, or null when it has none. */
	public static String getNodeValue(Node node,String attr){
		// A node without attributes, such as a text node, has a null attribute map and gives null.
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
			// Any exception still closes the writer and is not passed on to the caller.
			writer.close();
		}catch(Exception e){
			try{
				writer.close();
			}catch(IOException e2){}
		}
	}
}
