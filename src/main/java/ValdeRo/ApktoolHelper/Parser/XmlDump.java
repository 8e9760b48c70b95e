/*
 * Turns an Android binary XML file into indented plain-text XML using apktool's decoder classes.
 * dump writes the result next to the input with ".txt" appended and returns that file. dumpToTxt
 * does the streaming conversion with a serializer and a binary XML parser.
 */
package ValdeRo.ApktoolHelper.Parser;

import brut.androlib.AndrolibException;
import brut.androlib.res.data.ResPackage;
import brut.androlib.res.data.ResTable;
import brut.androlib.res.decoder.AXmlResourceParser;
import brut.androlib.res.decoder.ResAttrDecoder;
import brut.androlib.res.decoder.XmlPullStreamDecoder;
import brut.androlib.res.util.ExtMXSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class XmlDump {

	public File dump(File f) throws IOException, AndrolibException {
		// Both streams are closed before returning. For example, AndroidManifest.xml produces
		// AndroidManifest.xml.txt.
		try (FileInputStream fi = new FileInputStream(f); FileOutputStream fo = new FileOutputStream(f.getAbsolutePath()+".txt")) {
			dumpToTxt(fi, fo);
		}
		return new File(f.getAbsolutePath()+".txt");

	}
   public  void dumpToTxt(InputStream iXml,


        OutputStream oXml) throws AndrolibException {

        ExtMXSerializer serial = new ExtMXSerializer();

         serial.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-indentation", 

            "    "); // 4 个空格

        serial.setProperty("http://xmlpull.org/v1/doc/properties.html#serializer-line-separator", 

            System.getProperty("line.separator")); // 换行符用系统默认的，有 \n的，也有\r\n的			

        serial.setProperty("DEFAULT_ENCODING", "utf-8");				

        // Attribute values are written without escaping.
        serial.setDisabledAttrEscape(true);

        AXmlResourceParser parser = new AXmlResourceParser();

        // the decoder needs a package; with no resource table behind it, values stay as stored.
        // In analysis mode uses-sdk is kept in the text.
        ResTable table = new ResTable();
        table.setAnalysisMode(true);
        ResAttrDecoder decoder = new ResAttrDecoder();
        decoder.setCurrentPackage(new ResPackage(table, 0, null));
        parser.setAttrDecoder(decoder);

        // Reads the whole binary stream and writes the text form. The streams are left open for
        // the caller to close.
        new XmlPullStreamDecoder(parser, serial).decode(iXml, oXml);

    }

}
