/*
 * The constructor reads the whole stream into memory. dumpString scans those bytes and records the
 * offset and length of each string it keeps, and writeString relies on those records. So
 * writeString must follow a dumpString, and its list is matched to the last dump by index.
 */
package ValdeRo.Utils;

import ValdeRo.ApktoolHelper.ValdeRoUtils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The printable strings of a binary (runs of bytes 0x20-0x7e), each kept with its offset, and the
 * binary written back with edited strings in their places. The whole binary is read at once.
 */
public class FSoReader
{
	byte[] bytes;
	List<Integer> offsets=new ArrayList<Integer>();
	List<Integer> lengths=new ArrayList<Integer>();
	Handler handler;
	public FSoReader(InputStream in) throws IOException{
		bytes=ValdeRoUtils.readAll(in);
	}
	/** writeString sends 0 when it starts, 1024 with "done/all" as it goes and 2 when it ends. */
	public void setHandler(Handler handler){
		this.handler=handler;
	}
	/** The strings of at least minLength bytes that hold filter (all of them when it is empty). */
	public List<String> dumpString(int minLength,String filter) throws IOException{
		List<String> list=new ArrayList<String>();
		offsets.clear();
		lengths.clear();
		int start=-1;
		// The loop runs one step past the end, so a string that reaches the last byte is still
		// closed. For the bytes 'a', 'b', 0, 'c' with minLength 2, only "ab" at offset 0 is kept.
		for(int i=0;i<=bytes.length;i++){
			boolean printable=i<bytes.length&&bytes[i]>=0x20&&bytes[i]<=0x7e;
			if(printable&&start==-1)start=i;
			if(!printable&&start!=-1){
				String s=new String(bytes,start,i-start,"US-ASCII");
				// A minLength below 1 acts as 1, and a null filter keeps every string.
				if(i-start>=Math.max(1,minLength)&&(filter==null||s.contains(filter))){
					list.add(s);
					offsets.add(start);
					lengths.add(i-start);
				}
				start=-1;
			}
		}
		return list;
	}
	/**
	 * Writes the binary with strings[i] in place of the i-th string of the last dump. A string
	 * whose UTF-8 length is not the old one's is left as it was.
	 */
	public void writeString(List<String> strings,OutputStream out) throws IOException{
		send(0,null);
		try{
			// The work is done on a copy, so every write starts from the bytes as they were read.
			byte[] copy=bytes.clone();
			for(int i=0;i<strings.size()&&i<offsets.size();i++){
				byte[] b=strings.get(i).getBytes("UTF-8");
				// Keeping the length equal leaves every later offset in place. A non-ASCII
				// character takes several UTF-8 bytes, so an edit containing one is skipped.
				if(b.length==lengths.get(i))System.arraycopy(b,0,copy,offsets.get(i),b.length);
				send(1024,(i+1)+"/"+offsets.size());
			}
			out.write(copy);
			out.close();
		}finally{
			send(2,null);
		}
	}
	void send(int what,Object obj){
		if(handler!=null)handler.sendMessage(handler.obtainMessage(what,obj));
	}
}
