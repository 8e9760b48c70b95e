/*
 * Abstract plugin base: subclasses implement three hooks, and the base keeps the open project and
 * plugin info that callers set, returns a shared context, and reads resources via the info.
 */
package ValdeRo.plugin;

import ValdeRo.ApktoolHelper.MyData;
import ValdeRo.ApktoolHelper.OpenApktoolProject;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public abstract class PluginHelper {
    public OpenApktoolProject open;
    public PluginInfo info;

    public abstract void onApktoolProject(OpenApktoolProject open);
    public abstract void ASFile(File applyFile);
    public abstract void execute();

    public Context getContext(){
        return MyData.c;
    }


    public void setOpenApktoolProject(OpenApktoolProject ap){
        this.open = ap;
    }
    public OpenApktoolProject getOpenApktoolProject(){
        return this.open;
    }

    /**
     * setInfo must run first, or info is null and this throws NullPointerException.
     */
    public InputStream getResourse(String path)throws IOException{
        return info.getStream(path);
    }

    public void setInfo(PluginInfo info){
        this.info = info;
    }
}
