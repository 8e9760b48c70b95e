/*
 * Callback that is handed a piece of text once an edit is done.
 */
package ValdeRo.ApktoolHelper.View;

public interface OnEditTextListener
{
	void onEdited(String text);
}
