/*
 * Reads a text file named by the "path" intent extra, splits it into lines and runs them as
 * commands on a background thread. OutputHandler updates the screen: 0 shows the spinner and
 * clears the text, 1024 appends one output line, and 2 hides the spinner. The Command instance is
 * given the same handler.
 */
package ValdeRo.ApktoolHelper;

import ValdeRo.Utils.Command;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;

public class ShellRuner extends Activity {
	private TextView message;
	ProgressBar pro;
	Handler handler = new OutputHandler();
	Command com;

	/**
	 * The commands run off the UI thread. The handler was created with the activity, on the main
	 * thread, so its messages are handled there.
	 */
	void Excute(String[] cmd) {
		final Runnable r = new CommandRunnable(cmd);
		Thread t = new Thread(r);
		t.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sh);
		message = (TextView) findViewById(R.id.sh_message);
		pro = (ProgressBar) findViewById(R.id.sh_pro);
		Intent k = getIntent();
		this.com = new Command();
		com.setHandler(handler);
		String path = k.getStringExtra("path");
		// If the extra is missing or the file does not exist, nothing runs and the screen stays
		// empty.
		if (path != null && new File(path).exists()) {
			String commands = ValdeRoUtils.sdtoString(path);
			Excute(commands.split("\n"));
		}
	}

	// 0: run started, 1024: one line of output in obj, 2: run finished
	class OutputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				pro.setVisibility(View.VISIBLE);
				message.setText("");
			} else if (msg.what == 1024) {
				message.append(String.valueOf(msg.obj));
				message.append("\n");

			} else if (msg.what == 2) {

				pro.setVisibility(View.INVISIBLE);
			}
			super.handleMessage(msg);
		}

	}

	/**
	 * Public with a single View parameter, which is the form a click handler named in a layout
	 * must have.
	 */
	public void sh_close(View v) {
		this.finish();
	}

	class CommandRunnable implements Runnable {
		private final String[] commands;

		CommandRunnable(String[] cmd) {
			super();
			this.commands = cmd;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(0);
			// Message 2 is sent only after execCommand returns, so the spinner stays visible for
			// the whole run.
			Command.execCommand(commands, false);
			handler.sendEmptyMessage(2);

		}

	}
}
