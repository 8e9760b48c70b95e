/*
 * Reads smali text, from a file or given directly, indexes each .method header line once in the
 * constructor, and scans content for string constants on demand. getOnCreate is static and works
 * on any smali text to find the super onCreate(Bundle) call.
 */
package ValdeRo.ApktoolHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A smali file's text with its methods and string constants. */
public class SmaliProjects
{
	public class SMethod
	{
		String line;
		SMethod(String line){
			this.line=line;
		}
		/** The whole .method line, as it stands in the file. */
		public String getName(){
			return line;
		}
		/** The method's name alone, e.g. onCreate. */
		public String getShortName(){
			// e.g. ".method protected onCreate(Landroid/os/Bundle;)V": the text before '(' ends in
			// "protected onCreate", and after its last space comes onCreate.
			String head=line.substring(0,line.indexOf('('));
			return head.substring(head.lastIndexOf(' ')+1);
		}
	}
	/**
	 * MULTILINE anchors ^ at each line start, so only header lines that begin with .method and
	 * hold a '(' match.
	 */
	static final Pattern METHOD=Pattern.compile("^\\.method [^\\n]*\\(",Pattern.MULTILINE);
	/**
	 * Group 1 is the quoted text with its escapes left as written, so an escaped quote stays
	 * backslash-quote; /jumbo forms count too.
	 */
	static final Pattern STRING=Pattern.compile("const-string(?:/jumbo)? [vp]\\d+, \"((?:[^\"\\\\]|\\\\.)*)\"");
	static final Pattern ONCREATE=Pattern.compile("^[ \\t]*invoke-super[^\\n]*;->onCreate\\(Landroid/os/Bundle;\\)V",Pattern.MULTILINE);

	public String content;
	public List<SMethod> methods=new ArrayList<SMethod>();

	/** With isPath the first argument is the file to read, else the smali text itself. */
	public SmaliProjects(String smali,boolean isPath){
		content=isPath?ValdeRoUtils.sdtoString(smali):smali;
		Matcher m=METHOD.matcher(content);
		while(m.find()){
			// The header is cut at its line end, or at the end of content for a last line without
			// a newline.
			int end=content.indexOf('\n',m.start());
			methods.add(new SMethod(content.substring(m.start(),end==-1?content.length():end).trim()));
		}
	}
	/** The text of every const-string, in the order they appear. */
	public List<String> getStrings(){
		List<String> strings=new ArrayList<String>();
		Matcher m=STRING.matcher(content);
		while(m.find())strings.add(m.group(1));
		return strings;
	}
	/** The line that calls the super class's onCreate(Bundle), or null when the file has none. */
	public static String getOnCreate(String smali){
		Matcher m=ONCREATE.matcher(smali);
		return m.find()?m.group():null;
	}
}
