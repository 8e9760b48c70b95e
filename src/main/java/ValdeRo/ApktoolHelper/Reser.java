/*
 * Lists the folder names under a decoded app's res directory and uses them to find or overwrite
 * every same-named PNG across those folders. The constructor fills the static folder list.
 * replacepng and getPngPath both depend on that list, so a Reser must be built before replacepng
 * is called.
 */
package ValdeRo.ApktoolHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class Reser {

    String path;
    /**
     * Static, so every instance and the static replacepng share it, and each new Reser replaces
     * it. File.list gives null when res is not a directory.
     */
    static String pngpath[] ;
    public Reser(String path){
        this.path = path;
        pngpath = new File(path,"res").list();
    }
    /**
     * Returns 0 if newpng is missing. Otherwise it returns 1 for the copy over raw, plus 1 for
     * each same-named PNG found under temp/res.
     */
    public static int replacepng(String temp,String raw,String newpng){
        File newpngFile = new File(newpng);
        if(!newpngFile.exists())
            return 0;
        ValdeRoUtils.copy(newpngFile,new File(raw));
        int num = 1;
        // The name is reduced to its bare stem, e.g. "res/drawable-hdpi/icon.png" becomes "icon",
        // so it can be looked for in every folder.
        int index = raw.lastIndexOf("/");
        String change = raw;
        if(index!=-1){
            change= raw.substring(index+1);
        }
        if(change.endsWith(".png")){
            change = change.substring(0,change.length()-4);
        }
        if(change.endsWith(".9.png")){
            change = change.substring(0,change.length()-6);
        }
        for (int i = 0; i < pngpath.length; i++) {
            // Folder names come from the last constructed Reser, but they are looked up under temp
            // rather than this.path.
            File mypng = new File(temp+"/res/"+pngpath[i], change+".png");
            if(mypng.exists()){
                num++;
                ValdeRoUtils.copy(newpngFile,mypng);
            }
        }
        return num;
    }
    /**
     * Decodes the first matching file with BitmapFactory and gives null when no file matches.
     */
    public Bitmap getPng(Context c,String raw){

        File pngFile = getPngPath(raw);
        if(pngFile == null){
            return null;
        }
        if(pngFile.exists()){
            return BitmapFactory.decodeFile(pngFile.getAbsolutePath());
        }
        return null;
    }
    /**
     * The first folder in list order that holds "<stem>.png" wins. The result is null when nothing
     * matches or no folder list was read.
     */
    public File getPngPath(String raw){
        int index = raw.lastIndexOf("/");
        String change = raw;
        if(index!=-1){
            change= raw.substring(index+1);
        }
        if(change.endsWith(".png")){
            change = change.substring(0,change.length()-4);
        }
        if(change.endsWith(".9.png")){
            change = change.substring(0,change.length()-6);
        }
        File f;
        if(pngpath!=null){
            for (int i = 0; i < pngpath.length; i++) {
                f = new File(path+"/res/"+pngpath[i]+"/"+change+".png");

                if(f.exists()){
                    return f;
                }
            }
            return null;
        }else{
            f = null;
        }
        return f;
    }
}
