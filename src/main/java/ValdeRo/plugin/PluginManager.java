/*
 * Keeps the names of installed plugins in a preference list and their zips in a private folder,
 * and a name counts only while its zip exists there. show lists the installed names and passes the
 * chosen one to run. run reads the class name from the zip, loads that class from the zip's dex,
 * and drives it in a fixed order: setInfo, then the project or the file, then execute.
 */
package ValdeRo.plugin;

import ValdeRo.ApktoolHelper.MyData;
import ValdeRo.ApktoolHelper.OpenApktoolProject;
import ValdeRo.ApktoolHelper.PreferenceUtils;
import ValdeRo.ApktoolHelper.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import dalvik.system.DexClassLoader;

/**
 * Plugins are zips in getPluginPath(); the installed ones are kept under "plugin" in the
 * preferences. A plugin's entry "plugin.txt" names its PluginHelper subclass.
 */
public class PluginManager {
    Context c;
    PreferenceUtils pu;

    public PluginManager(Context c) {
        this.c = c;
        pu = new PreferenceUtils(c);
    }

    public File getPluginPath() {
        return c.getDir("plugin", Context.MODE_PRIVATE);
    }

    /** The installed plugins; one whose zip has been deleted is no longer installed. */
    public List<String> getInstallPlugin() {
        List<String> installed = new ArrayList<>();
        // A name whose zip is gone is removed from the preference list as soon as it is found, so
        // later calls no longer see it.
        for (String name : pu.getList("plugin"))
            if (new File(getPluginPath(), name).exists()) installed.add(name);
            else pu.removeList(name, "plugin");
        return installed;
    }

    public void putPlugin(String name) {
        pu.writeList(name, "plugin");
    }

    /** Offers the installed plugins; the one picked runs on the project. */
    public void show(final OpenApktoolProject open) {
        final List<String> installed = getInstallPlugin();
        if (installed.isEmpty()) {
            MyData.toast(R.string.noplugin);
            return;
        }
        new AlertDialog.Builder(c).setTitle(R.string.plugin)
            .setItems(installed.toArray(new String[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    run(installed.get(which), open, null);
                }
            }).show();
    }

    /** Runs the installed plugin on the project, or on the file when open is null. */
    public void run(String name, OpenApktoolProject open, File file) {
        File plugin = new File(getPluginPath(), name);
        PluginInfo info = new PluginInfo(plugin);
        try {
            // The first line of plugin.txt, trimmed, is the class name. An empty entry makes
            // readLine return null, and that ends in the error dialog below.
            BufferedReader main = new BufferedReader(new InputStreamReader(info.getStream("plugin.txt"), "UTF-8"));
            String cls = main.readLine().trim();
            main.close();
            // The zip itself is the dex source and optimised output goes to the private "dex"
            // folder. The app's own loader is the parent, so the plugin sees the same PluginHelper
            // class and the cast works.
            ClassLoader loader = new DexClassLoader(plugin.getAbsolutePath(), c.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(),
                null, getClass().getClassLoader());
            // The class needs a public no-argument constructor, and a class that is not a
            // PluginHelper fails the cast.
            PluginHelper helper = (PluginHelper) loader.loadClass(cls).newInstance();
            helper.setInfo(info);
            if (open != null) {
                helper.setOpenApktoolProject(open);
                helper.onApktoolProject(open);
            } else
                helper.ASFile(file);
            helper.execute();
        } catch (Exception e) {
            // Every failure, from an absent entry to a bad class, is shown as an error dialog with
            // the exception text.
            MyData.SimpleDialog(R.string.error, e.toString());
        }
    }
}
