/*
 * Runs an OnStartListener's start on a new thread with an optional ProgressDialog around it. The
 * worker sends message 0 before start and message 1 after it to a Handler. The Handler shows the
 * dialog for 0, then dismisses it and calls finish for 1. State is shared through the fields: pd
 * is set on 0 and used on 1.
 */
package ValdeRo.ApktoolHelper.View;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class ThreadOperation
{
	boolean showDialog=true;
	Context context;
	String title;
	String message;
	OnStartListener mOnStartListener;
	ProgressDialog pd;
	/**
	 * Handler's no-argument constructor binds to the Looper of the thread that builds this object,
	 * so it must be created on a thread with a Looper, where the dialog and finish then run.
	 */
	Handler handler=new MessageHandler();
	/**
	 * Resolves both string resources through the Context and delegates to the String constructor.
	 */
	public ThreadOperation(Context con,int stringtitle,int stringmessage){
		this(con,con.getString(stringtitle),con.getString(stringmessage));
	}
	/**
	 * Leaves title and message null until they are set.
	 */
	public ThreadOperation(Context con)
	{
		context=con;
	}
	public ThreadOperation(Context con,String title,String message)
	{
		context=con;
		this.title=title;
		this.message=message;
	}
	public String getMessage()
	{
		return message;
	}
	public OnStartListener getOnStartListener()
	{
		return mOnStartListener;
	}
	public String getTitle()
	{
		return title;
	}
	public boolean isShowDialog()
	{
		return showDialog;
	}
	public void setMessage(String message)
	{
		this.message = message;
	}
	public ThreadOperation setOnStartListener(OnStartListener mOnStartListener)
	{
		this.mOnStartListener = mOnStartListener;
		return this;
	}
	public ThreadOperation setShowDialog(boolean showDialog)
	{
		this.showDialog = showDialog;
		return this;
	}
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public void start()
	{
		new Thread(new StartRunnable()).start();
	}
	class StartRunnable implements Runnable
	{

		@Override
		public void run()
		{
			// Message 0 is only queued, so start may begin before the progress dialog appears; the
			// queue keeps 0 ahead of 1, so the dialog exists before dismiss runs.
			handler.sendEmptyMessage(0);
			if(mOnStartListener!=null){
				// If start throws, message 1 is never sent, so the dialog stays open and finish is
				// not called.
				mOnStartListener.start();
			}
			handler.sendEmptyMessage(1);
		}
	}
	class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(msg.what==0){
				if(showDialog){
					pd=ProgressDialog.show(context,title,message);
				}
				
			}else if(msg.what==1){
				if(showDialog){
					pd.dismiss();
				}
				
				if(mOnStartListener!=null){
					mOnStartListener.finish();
				}
				}
			super.handleMessage(msg);
		}

	}
	public static interface OnStartListener
	{
		
		/**
		 * start runs on the worker thread; finish runs later on the handler's thread.
		 */
		void start();
		void finish();
	}
}
