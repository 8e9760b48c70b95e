/*
 * Rounds dp times the screen density to the nearest pixel, so 3 dp at density 1.5 gives 5.
 */
package ValdeRo.Utils;

import android.content.Context;

public class DensityUtil
{
	/** dp to pixels for the screen's density. */
	public static int dip2px(Context context,float dp){
		return (int)(dp*context.getResources().getDisplayMetrics().density+0.5f);
	}
}
