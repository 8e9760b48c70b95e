/*
 * Names that differ only in case, such as "a" and "A", compare as equal.
 */
package ValdeRo.Utils;

import java.io.File;
import java.util.Comparator;

/** Orders files by name, ignoring case. */
public class FileCompare implements Comparator<File>
{
	@Override
	public int compare(File a,File b){
		return a.getName().compareToIgnoreCase(b.getName());
	}
}
