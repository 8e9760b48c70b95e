/*
 * Lets the user run a chosen executable file with arguments and see what it prints. CmdEdit shows
 * a dialog filled with the arguments saved for that file and a default output path. The add button
 * saves the arguments, splits them into lines and starts ExecuteTask on a new thread. That task
 * copies the file into private storage, runs it, and writes each output line to the output file.
 * It also posts each line to MessageHandler, which shows a progress dialog, collects the lines in
 * sb and shows the full log when the run ends.
 */
package ValdeRo.ApktoolHelper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;

public class SoExcute {
	private Context context;
	private View view;
	private LinearLayout cmd_layout;
	Button addcmd;
	EditText newcmd;
	EditText outpath;
	/**
	 * Log of one run; ExecuteTask creates it anew and MessageHandler appends each posted line to
	 * it.
	 */
	StringBuilder sb;
	File file;
	/**
	 * Output file stream of the current run; it stays null when the file cannot be opened and is
	 * reset to null after each run.
	 */
	OutputStream os;
	/**
	 * A Handler built with no Looper binds to the thread that creates SoExcute, so that thread
	 * must have a looper for the dialog updates to work.
	 */
	Handler handle = new MessageHandler();
	private String outPath;
	private ProgressDialog dialog;

	public SoExcute(Context context) {
		this.context = context;
		view = ValdeRoUtils.getlayout(R.layout.cmdedit, context);
		cmd_layout = (LinearLayout) view.findViewById(R.id.cmd_layout);
		addcmd = (Button) view.findViewById(R.id.cmd_add);
		newcmd = (EditText) view.findViewById(R.id.cmd_new);
		outpath = (EditText) view.findViewById(R.id.cmd_out);
		addcmd.setOnClickListener(new AddCmdClickListener());
	}

	public void CmdEdit(File file) {
		// Default output sits beside the chosen file, e.g. /sdcard/tool becomes /sdcard/tool.txt;
		// the user may change it in the dialog.
		outPath = file.getAbsolutePath() + ".txt";
		String line = null;
		this.file = file;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);

		// Null when no arguments have been saved for this file name yet.
		line = this.getCmd(file);
		newcmd.setText(line);
		outpath.setText(outPath);

		builder.setPositiveButton(android.R.string.ok, new OkClickListener());
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}

	public File CopyFileToPrivate(File file) {
		File dir = context.getDir("so", Context.MODE_PRIVATE);
		File mi = new File(dir, file.getName());
		// The copy is redone only when it is missing or its length differs from the source, so a
		// source of equal length reuses the existing copy.
		if (!mi.exists() || mi.length() != file.length()) {
			ValdeRoUtils.copy(file, mi);
		}
		// Set on every call, so a copy that already existed is also made runnable.
		mi.setExecutable(true);
		return mi;
	}

	public void excute(File path, String[] mms) {
		Runnable runnable = new ExecuteTask(mms, path);
		new Thread(runnable).start();
	}

	/**
	 * Arguments are kept per file name in the private "so" directory, apart from the run's output
	 * file.
	 */
	public String getCmd(File file) {
		File dir = context.getDir("so", Context.MODE_PRIVATE);
		String name = file.getName() + ".txt";
		File txt = new File(dir, name);
		return txt.exists() ? ValdeRoUtils.sdtoString(txt.getAbsolutePath()) : null;
	}

	public String getOutPath() {
		return outPath;
	}

	/**
	 * Sends what=1 so the text reaches the same log and progress dialog as the program output.
	 */
	public void print(String text) {
		Message m = new Message();
		m.what = 1;
		m.obj = text;
		handle.sendMessage(m);
	}

	public void setCmd(File file, String cmd) {
		File dir = context.getDir("so", Context.MODE_PRIVATE);
		String name = file.getName() + ".txt";
		File txt = new File(dir, name);
		ValdeRoUtils.stringtosd(cmd, txt.getAbsolutePath());
	}

	public void setOutPath(String outPath) {
		this.outPath = outPath;
	}

	class AddCmdClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			setOutPath(outpath.getText().toString());

			String cmds = newcmd.getText().toString();
			setCmd(file, cmds);
			// Each line becomes one whole argument with no splitting on spaces: "-a x\n-b" gives
			// the two arguments "-a x" and "-b".
			String[] results = cmds.split("\n");
			excute(file, results);
		}
	}

	class ExecuteTask implements Runnable {
		private final String[] cmd;
		private final File path;

		ExecuteTask(String[] command, File p) {
			this.cmd = command;
			this.path = p;
		}

		@Override
		public void run() {
			// first argument is the executable copied into private storage, followed by the user's arguments
			String[] fullcmd = new String[cmd.length + 1];
			// Queued first so the progress dialog exists before any what=1 line is handled.
			handle.sendEmptyMessage(0);
			sb = new StringBuilder();
			try {
				// If this fails, the error is shown and the run goes on; lines are still displayed
				// but not written to a file.
				os = new FileOutputStream(outPath);
			} catch (FileNotFoundException e2) {
				print("创建结果输出文件失败:" + e2);
			}
			File excfile = CopyFileToPrivate(path);
			// E.g. arguments {"-a", "-b"} give fullcmd {copyPath, "-a", "-b"}, shown in the log as
			// "[copyPath, -a, -b]".
			fullcmd[0] = excfile.getAbsolutePath();
			for (int i = 0; i < cmd.length; i++) {
				fullcmd[i + 1] = cmd[i];
			}
			Message argsMessage = new Message();
			argsMessage.what = 1;
			argsMessage.obj = Arrays.toString(fullcmd);
			handle.sendMessage(argsMessage);
			Process p = null;
			ProcessBuilder pb = new ProcessBuilder(fullcmd);
			pb.redirectErrorStream(true);
			int errno = 0;
			try {
				p = pb.start();
				BufferedReader ein = null;

				// Standard error is merged into standard output, so both are read in the order the
				// program wrote them and neither pipe can fill while the other is read.
				InputStream stout = p.getInputStream();
				InputStreamReader is = new InputStreamReader(stout);
				ein = new BufferedReader(is);

				String line = "";
				// Blocks until the program writes a line or closes its output, so this loop ends
				// only when the program's output ends.
				while ((line = ein.readLine()) != null) {
					if (os != null) {
						os.write(line.getBytes());
						os.write("\n".getBytes());
					}
					Message m_out = new Message();
					m_out.what = 1;
					m_out.obj = line;
					handle.sendMessage(m_out);
				}

				InputStream sterr = p.getErrorStream();
				InputStreamReader esr = new InputStreamReader(sterr);
				ein = new BufferedReader(esr);

				String line_err = "";
				while ((line_err = ein.readLine()) != null) {
					if (os != null) {
						os.write(line_err.getBytes());
						os.write("\n".getBytes());
					}
					Message m_err = new Message();
					m_err.what = 1;
					m_err.obj = line_err;
					handle.sendMessage(m_err);
				}

			} catch (Exception e) {
				print("Write:" + e);
			}
			// Closed before waiting for the exit code; if it stayed open, output of the next run
			// could still reach this stream.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
				os = null;
			}
			if (p != null) {
				try {
					// If the wait is interrupted, errno stays 0 and "fail" is not printed.
					errno = p.waitFor();
				} catch (InterruptedException e) {
					print("wait for:" + e);
				}
			}

			if (errno != 0) {
				print("fail");
			}
			// Ends the run in the UI: the progress dialog closes and the collected log is shown.
			handle.sendEmptyMessage(2);
		}
	}

	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Codes used here: 0 opens the progress dialog, 1 adds a line, 2 closes the dialog and
			// shows the log.
			if (msg.what == 0) {
				dialog = ProgressDialog.show(context, "55", "55");
			} else if (msg.what == 1) {
				String name = (String) msg.obj;
				if (name == null) {
					return;
				}

				sb.append(name);
				sb.append("\n");
				// Relies on the dialog created by the earlier what=0 message.
				dialog.setMessage(name);

			} else if (msg.what == 2) {
				dialog.dismiss();
				MyData.SimpleDialog("", sb.toString());
			}
			super.handleMessage(msg);
		}
	}

	class OkClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {

		}
	}

	/**
	 * Reads a stream line by line in the same way ExecuteTask does, writing to os and posting each
	 * line, then posts what=2 when the stream ends; a read error ends it quietly without that
	 * message.
	 */
	class StreamForwarder extends Thread {
		private final InputStream mIn;
		private final String mType;

		StreamForwarder(InputStream in, String type) {
			this.mIn = in;
			this.mType = type;
		}

		@Override
		public void run() {
			BufferedReader reader;

			reader = new BufferedReader(new InputStreamReader(this.mIn));

			String line;
			try {
				while ((line = reader.readLine()) != null) {
					if (os != null) {
						os.write(line.getBytes());
						os.write("\n".getBytes());
					}
					Message m = new Message();
					m.what = 1;
					m.obj = line;
					handle.sendMessage(m);
				}
				handle.sendEmptyMessage(2);
			} catch (IOException e) {

			}
		}
	}
}
