/*
 * Keeps one bitmap with a drawn size, an offset and a background colour, and paints them in
 * onDraw. setBmp must come before setW2H, because the height is worked out from the bitmap.
 */
package ValdeRo.PhotoView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one bitmap at the width set by setW2H (the height follows the bitmap's ratio), moved by
 * x and y, over a plain background; with showW on, the drawn size is written in the corner.
 */
public class PhotoView extends View
{
	Bitmap bmp;
	int bmpW,bmpH;
	int bmpX,bmpY;
	int r,g,b;
	boolean showW;
	Paint paint=new Paint();
	public PhotoView(Context context){
		super(context);
	}
	public PhotoView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	/** Shows the bitmap at its own size. */
	public void setBmp(Bitmap bmp){
		this.bmp=bmp;
		setW2H(bmp.getWidth());
	}
	public Bitmap getBmp(){
		return bmp;
	}
	/**
	 * The setters only store values, so callers use this to have the view drawn again.
	 */
	public void upView(){
		invalidate();
	}
	public int getBmpW(){
		return bmpW;
	}
	/** Sets the drawn width (at least 1) and the height that keeps the bitmap's ratio. */
	public void setW2H(int width){
		bmpW=Math.max(1,width);
		// The multiply is done in long so that large widths don't overflow before the divide. A
		// 400x300 bitmap at width 200 gets a height of 200*300/400 = 150, and a very flat bitmap
		// still gets a height of at least 1.
		bmpH=Math.max(1,(int)((long)bmpW*bmp.getHeight()/bmp.getWidth()));
	}
	public int getBmpX(){
		return bmpX;
	}
	public void setBmpX(int x){
		bmpX=x;
	}
	public int getBmpY(){
		return bmpY;
	}
	public void setBmpY(int y){
		bmpY=y;
	}
	/** The background's red part (0 while black, 255 once white). */
	public int getR(){
		return r;
	}
	public void setMybackground(int r,int g,int b){
		this.r=r;
		this.g=g;
		this.b=b;
	}
	public boolean isShowW(){
		return showW;
	}
	public void setShowW(boolean showW){
		this.showW=showW;
	}
	@Override
	protected void onDraw(Canvas canvas){
		// The background is painted first, so a view with no bitmap still shows its colour.
		canvas.drawRGB(r,g,b);
		if(bmp==null)return;
		// A null source rectangle scales the whole bitmap into the target, so bmpW and bmpH set
		// the drawn size.
		canvas.drawBitmap(bmp,null,new Rect(bmpX,bmpY,bmpX+bmpW,bmpY+bmpH),paint);
		if(showW){
			Paint text=new Paint();
			// The text uses the inverse of the background colour so it stays readable, for example
			// black on white.
			text.setColor(Color.rgb(255-r,255-g,255-b));
			text.setTextSize(30);
			canvas.drawText(bmpW+"x"+bmpH,10,40,text);
		}
	}
}
