/*
 * Loads an Android values XML file, such as public.xml or strings.xml, into a DOM, and also parses
 * arrays.xml from the same folder when it exists. The readers query public entries (name, type,
 * id), string entries and string-array items, using AndroidManifestRead to get and set attributes.
 * getStrings builds one flat list of string texts followed by all array items and records each
 * array's item count in arrayL. writeStrings relies on that layout and on arrayL, so getStrings
 * must run before it. save writes the DOMs back over their source files in UTF-8.
 */
package ValdeRo.ApktoolHelper.Parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ValuesRead {
	static public String pxml = "res/values/public.xml";
	static public String sxml = "res/values/strings.xml";
	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();;
	DocumentBuilder builder;
	Document doc;
	File path;
	File arrayPath;
	Document arrayDoc;
	List<Integer> arrayL;
	int sxlen=0;

	/**
	 * If the file is missing, doc stays null. Only getIds, getStringByname and putIds check for
	 * that, so the other readers require an existing file.
	 */
	public ValuesRead(String path) throws ParserConfigurationException, IOException, SAXException {
		this.path = new File(path);
		if (this.path.exists()) {
			try {
				// The features are set before the builder is created because a builder takes the
				// factory's settings at creation.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// 解析器不支持这些特性时使用默认设置
			}
			builder = factory.newDocumentBuilder();
			doc = builder.parse(this.path);
			// arrays.xml is taken from the same directory as the main file and parsed with the
			// same builder.
			arrayPath=new File(this.path.getParent(),"arrays.xml");
			if(arrayPath.exists()){arrayDoc=builder.parse(arrayPath);}
		}
	}
	//获取arrays.xml中string-array的item内容,每个数组的item数量存入arrayL
	public void getArrayStrings(List<Integer> arrayL, List<String> listS) {
		NodeList arrayI = arrayDoc.getElementsByTagName("string-array");
		for (int i = 0; i < arrayI.getLength(); i++) {
			// Child nodes include whitespace text nodes, so only elements named item are counted.
			NodeList item = arrayI.item(i).getChildNodes();
			int ii = 0;
			for (int j = 0; j < item.getLength(); j++) {
				if (item.item(j).getNodeName().equals("item")) {
					ii++;
					listS.add(item.item(j).getTextContent());
				}
			}
			// A count is added even when it is 0, giving one entry per string-array in document
			// order. For example, arrays with 3 and 2 items add 5 texts to listS and [3, 2] to
			// arrayL.
			arrayL.add(ii);
		}
	}
	public String getIDByName(String name){
		// Drops everything from the first dot, so "icon.png" becomes "icon". The first public
		// entry with that name wins, whatever its type, and a fixed failure message is returned
		// when none matches.
		int dotplace = name.indexOf(".");
		if (!(dotplace == -1))
			name = name.substring(0, dotplace);
		List<IDs> ids=getIds();
		if (ids != null){
		for (int i = 0; i < ids.size(); i++) {
			if (ids.get(i).name.equals(name)) {
				return ids.get(i).id;
		}
		}
		}
		return"查询失败!";	
		}
	/**
	 * Builds one IDs per public element in document order, or returns null when no file was
	 * loaded.
	 */
	public List<IDs> getIds() {
		List<IDs> ids = new ArrayList<>();
		if (doc != null) {
			NodeList nl = doc.getElementsByTagName("public");
			for (int i = 0; i < nl.getLength(); i++) {
				IDs id = new IDs();
				id.name = AndroidManifestRead.getNodeValue(nl.item(i), "name");
				id.type = AndroidManifestRead.getNodeValue(nl.item(i), "type");
				id.id = AndroidManifestRead.getNodeValue(nl.item(i), "id");
				ids.add(id);
			}
			return ids;
		} else {
			return null;
		}
	}

	public List<String> getItems(String name) {
		List<String> items = new ArrayList<>();
		NodeList nl = doc.getElementsByTagName("public");
		for (int i = 0; i < nl.getLength(); i++) {
			// Collects the names of public entries whose type attribute equals the argument, for
			// example every "drawable".
			if (AndroidManifestRead.getNodeValue(nl.item(i), "type").equals(name)) {
				items.add(AndroidManifestRead.getNodeValue(nl.item(i), "name"));
			}
		}
		return items;
	}

	public String getString(String name) {
		String stringname = name;
		// Strips the 8-character "@string/" prefix. When no string element matches, the stripped
		// name itself is returned.
		if (stringname.startsWith("@string/"))
			stringname = stringname.substring(8);
		NodeList nl = doc.getElementsByTagName("string");
		for (int i = 0; i < nl.getLength(); i++) {
			if (AndroidManifestRead.getNodeValue(nl.item(i), "name").equals(stringname)) {
				stringname = nl.item(i).getTextContent();
				break;
			}
		}
		return stringname;
	}

	public String getStringByname(String name) {
		// Keeps only the text after the first slash. Input with no slash is returned unchanged, a
		// name with no match is returned bare, and a missing file yields a failure message.
		int lastindex = name.indexOf("/");
		String stringname = name;
		if (lastindex != -1)
			stringname = stringname.substring(lastindex + 1);
		else
			return name;
		if (doc != null) {
			NodeList nl = doc.getElementsByTagName("string");
			for (int i = 0; i < nl.getLength(); i++) {
				if (AndroidManifestRead.getNodeValue(nl.item(i), "name").equals(stringname)) {
					return nl.item(i).getTextContent();
				}
			}
			return stringname;
		} else {
			return "失败";
		}

	}

	public List<String> getStrings() {
		List<String> sts = new ArrayList<String>();
		NodeList nl = doc.getElementsByTagName("string");
		for (int i = 0; i < nl.getLength(); i++) {
			sts.add(nl.item(i).getTextContent());
		}
		 // Reset on each call so the counts describe exactly the list returned here.
		 arrayL = new ArrayList<>();
	      if(arrayDoc!=null)
	        getArrayStrings(arrayL, sts);
		return sts;
	}

	public List<String> getStringsName() {
		List<String> sts = new ArrayList<String>();
		NodeList nl = doc.getElementsByTagName("string");
		for (int i = 0; i < nl.getLength(); i++) {
			sts.add(AndroidManifestRead.getNodeValue(nl.item(i), "name"));
		}
		
		return sts;
	}
	/**
	 * Pairs the i-th public element with ids.get(i). The list must be in the order getIds produced
	 * and have at least as many entries as there are elements.
	 */
	public void putIds(List<IDs> ids) {
		if (doc != null) {
			NodeList nl = doc.getElementsByTagName("public");
			for (int i = 0; i < nl.getLength(); i++) {
				AndroidManifestRead.setNodeValue(nl.item(i), "name", ids.get(i).name);
				AndroidManifestRead.setNodeValue(nl.item(i), "type", ids.get(i).type);
				AndroidManifestRead.setNodeValue(nl.item(i), "id", ids.get(i).id);
			}
		}
	}

	public void save(boolean withArrays) throws FileNotFoundException{
		// Overwrites the original file. arrays.xml is rewritten only when requested and when it
		// was loaded.
		FileOutputStream fos = new FileOutputStream(path);
		OutputStreamWriter osw = new OutputStreamWriter(fos, Charset.forName("UTF-8"));
		AndroidManifestRead.callDomWriter(doc, osw, "UTF-8");
		if(withArrays&&arrayDoc!=null){
			FileOutputStream arrayFos = new FileOutputStream(arrayPath);
			OutputStreamWriter arrayOsw = new OutputStreamWriter(arrayFos, Charset.forName("UTF-8"));
			AndroidManifestRead.callDomWriter(arrayDoc, arrayOsw, "UTF-8");
		}
	}
	/**
	 * Expects the layout getStrings produced. With 10 strings and arrayL [3, 2], arrsl is 5:
	 * entries 0 to 4 go to the string elements in order, and entries 5 to 9 go to the array items.
	 */
	public void writeStrings(List<String> strings){
		int arrsl=0;
		for(int i:arrayL)
			arrsl+=i;
		int arraysi=strings.size()-arrsl;
		for (int i = 0; i < arraysi; i++) 
	        doc.getElementsByTagName("string").item(i).setTextContent(strings.get(i));
	        if (arrayDoc != null) {
		        NodeList ns = arrayDoc.getElementsByTagName("string-array");
		        int tim=0;
		        for (int i = 0; i < arrayL.size(); i++) {

		          NodeList cn = ns.item(i).getChildNodes();

		          for (int j = 0; j < cn.getLength(); j++) {

		            if (cn.item(j).getNodeName().equals("item")) {
		              // tim runs across all arrays, so items are filled in the same order
		              // getArrayStrings read them.
		              cn.item(j).setTextContent(strings.get(arraysi+tim));

		              tim++;

		            }

		          }

		        }

		      }
	}

}
