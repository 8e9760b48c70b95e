/*
 * Holds one resource entry's type, name and id strings; either constructor may be used.
 */
package ValdeRo.ApktoolHelper.Parser;

/** One resource entry: its type, name and id (as text, e.g. 0x7f020000). */
public class IDs
{
	public String type,name,id;
	public IDs(){
	}
	public IDs(String type,String name,String id){
		this.type=type;
		this.name=name;
		this.id=id;
	}
}
