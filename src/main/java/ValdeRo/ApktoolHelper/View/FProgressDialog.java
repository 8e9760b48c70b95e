/*
 * Declares a class whose one constructor takes a Context and keeps nothing from it.
 */
package ValdeRo.ApktoolHelper.View;

import android.content.Context;

public class FProgressDialog
{

	public FProgressDialog(Context c)
	{
		
	}

	
}
