/*
 * Plain holder for one activity's name, label string id, theme and main-entry flag.
 */
package ValdeRo.ApktoolHelper.Parser;

public class FActivityInfo {
	public String name = "";
	public String label = ""; // string的id
	public String theme = null;
	public boolean isMain = false;
}
