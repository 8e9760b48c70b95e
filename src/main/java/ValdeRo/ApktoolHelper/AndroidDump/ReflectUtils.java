/*
 * Looks up a field's value or a method by name, trying the given class first and then each super
 * class in turn, and makes the first match accessible so private members can be read or called.
 */
package ValdeRo.ApktoolHelper.AndroidDump;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Reaches hidden fields and methods, looked up on the class and then on its super classes. */
public class ReflectUtils
{
	/** The value of the field in obj. */
	public static Object getField(Class<?> clazz,String name,Object obj) throws Exception{
		for(Class<?> c=clazz;c!=null;c=c.getSuperclass()){
			try{
				Field f=c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(obj);
			}catch(NoSuchFieldException e){}
		}
		// Reached only when no class up to Object declares the name; the message names the class
		// the search started from.
		throw new NoSuchFieldException(clazz.getName()+"."+name);
	}
	/** The method, made callable, that takes the given parameter types. */
	public static Method getMethod(Class<?> clazz,String name,Class<?>[] types) throws Exception{
		for(Class<?> c=clazz;c!=null;c=c.getSuperclass()){
			try{
				Method m=c.getDeclaredMethod(name,types);
				m.setAccessible(true);
				return m;
			}catch(NoSuchMethodException e){}
		}
		throw new NoSuchMethodException(clazz.getName()+"."+name);
	}
}
