/*
 * Lists the platform theme styles by reflection. It collects each android.R.style field whose name
 * starts with Theme_ and keeps the field name and its integer resource id as a Theme. The getters
 * expose the list as is, or turn it into name and id string lists in the same order.
 */
package ValdeRo.ApktoolHelper.View;

import android.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FThemeUtils
{
	/**
	 * Theme is a non-static inner class, so each instance belongs to an FThemeUtils.
	 */
	public class Theme
	{
		public String name;
		public int id;
	}
	List<Theme> themes;

	public FThemeUtils()
	{
		// R here is android.R, so the platform's style constants are read, not the app's.
		Field[] fieldarray=R.style.class.getDeclaredFields();
		themes=new ArrayList<Theme>();
		for(int i=0;i<fieldarray.length;i++){
			Field style = fieldarray[i];
			String name = style.getName();
			if(name.startsWith("Theme_")){
				Theme t=new Theme();
				t.name = name;
				int value=-1;
				// A field whose value cannot be read as an Integer is skipped by continue, so it
				// is never added with the -1 default.
				try{ 
					value= (Integer)style.get(null);
				}catch(Exception e){
					continue;
				}
				t.id	 = value;
				themes.add(t);
			}
		}
	}

	public List<Theme> getThemes()
	{
		return themes;
	}
	/**
	 * getThemesName and getThemesValues walk the same list in order, so entry i of one matches
	 * entry i of the other.
	 */
	public List<String> getThemesName(){
		List<String> names=new ArrayList<String>();
		for(Theme theme:themes){
			names.add(theme.name);
		}
		return names;
	}
	public List<String> getThemesValues(){
		List<String> names=new ArrayList<String>();
		for(Theme theme:themes){
			names.add(String.valueOf(theme.id));
		}
		return names;
	}

	public void setThemes(List<Theme> p)
	{
		themes = p;
	}
}
