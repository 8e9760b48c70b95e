/*
 * Starts a shell, feeds it the lines followed by exit, and relays everything it prints to the
 * handler one line at a time, then waits for the shell to end.
 */
package ValdeRo.Utils;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;

/** Runs lines in a shell; each line the shell prints (output and errors) goes to the handler as message 1024. */
public class Command
{
	/**
	 * The field is static, so setHandler on any instance sets the handler for every call of
	 * execCommand.
	 */
	static Handler handler;
	public void setHandler(Handler h){
		handler=h;
	}
	/** Runs the lines in sh, or in su when isRoot, and waits for the shell to end. */
	public static void execCommand(String[] commands,boolean isRoot){
		try{
			// Errors are merged into the output, so they arrive in the order the shell printed
			// them.
			Process p=new ProcessBuilder(isRoot?"su":"sh").redirectErrorStream(true).start();
			OutputStream in=p.getOutputStream();
			for(String line:commands){
				in.write((line+"\n").getBytes("UTF-8"));
			}
			// Without exit the shell would keep waiting for input, and the read loop below would
			// never reach the end of the stream.
			in.write("exit\n".getBytes("UTF-8"));
			in.close();
			BufferedReader out=new BufferedReader(new InputStreamReader(p.getInputStream(),"UTF-8"));
			String line;
			while((line=out.readLine())!=null)send(line);
			out.close();
			p.waitFor();
		}catch(Exception e){
			send(e.toString());
		}
	}
	static void send(String line){
		// When no handler is set, lines are dropped.
		if(handler!=null)handler.obtainMessage(1024,line).sendToTarget();
	}
}
