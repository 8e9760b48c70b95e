/*
 * Lists downloadable plugins from an index file on the plugin host, downloads the missing ones,
 * and lets the user delete or enable the ones already downloaded. upList fetches the index on a
 * plain thread and reports through the handler h, whose messages 0 and 1 open and close a progress
 * dialog around the fetch. load then parses the shared data string into the parallel lists names,
 * httpname and state, which back the list rows. AsyncLoader downloads one URL to one path behind a
 * progress dialog and calls upList when done, so the row labels are refreshed. The menu can also
 * download any URL to any path through the same task.
 */
package ValdeRo.ApktoolHelper;

import ValdeRo.plugin.PluginManager;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PluginDownloader extends ListActivity {

    /**
     * Created with the activity on the main thread, so its messages are handled there and may
     * touch dialogs and the list.
     */
    Handler h = new MessageHandler();
    /**
     * Parallel lists in which index i describes row i: the local file name, the
     * downloaded/undownloaded label, and the remote name relative to host().
     */
    List<String> names;
    List<String> state;
    List<String> httpname;

    ProgressDialog pd;

    PluginManager plugin;
    File datapath;
    /**
     * Raw index text, written by the download thread and read in handleMessage after message 1;
     * null leads to the failure toast.
     */
    private String data;
    /**
     * Plugin names PluginManager reports as installed; kept in step with putPlugin and read again
     * after a delete.
     */
    private List<String> installed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyData.init(this);
        plugin = new PluginManager(this);
        datapath = new File(plugin.getPluginPath(), "ALLPlugins.txt");
        installed = plugin.getInstallPlugin();
        upList();
        getListView().setOnItemLongClickListener(new NoOpItemLongClickListener());
    }

    class NoOpItemLongClickListener implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.plugin_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A row whose local file is missing is downloaded from host() plus its remote name
        // straight into the plugin directory; a row whose file exists opens the action menu
        // instead.
        File file = new File(plugin.getPluginPath(), names.get(position));
        if (!file.exists()) {
            AsyncLoader load=new AsyncLoader();
            load.execute(host()+httpname.get(position),file.getAbsolutePath());
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(R.array.plugin, new PluginActionListener(position));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
        super.onListItemClick(l, v, position, id);
    }

    class PluginActionListener implements DialogInterface.OnClickListener {
        private final int position;

        PluginActionListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the item index in R.array.plugin. 0 deletes the local file and rebuilds the
            // rows from the cached index without fetching it again; 1 enables the plugin unless it
            // is already listed as installed.
            if (which == 0) {
                new File(plugin.getPluginPath(), names.get(position)).delete();
                installed = plugin.getInstallPlugin();
                load();
            } else if (which == 1) {
                if (installed.contains(names.get(position)))
                    MyData.toast(R.string.plugined);
                else {
                    installed.add(names.get(position));
                    plugin.putPlugin(names.get(position));
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.mplugin_ref)
            upList();
        else if (item.getItemId() == R.id.mplugin_close)
            finish();
        else if (item.getItemId() == R.id.mplugin_download) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LinearLayout linear = new LinearLayout(this);
            final EditText url = new EditText(this);
            linear.setOrientation(LinearLayout.VERTICAL);
            url.setHint(R.string.url);
            linear.addView(url);
            final EditText save = new EditText(this);
            save.setHint(R.string.savepath);
            // Prefilled destination. The task writes to exactly this path, so it must name a file,
            // not a directory.
            save.setText("/sdcard/下载的文件");
            linear.addView(save);
            builder.setView(linear);
            builder.setPositiveButton(R.string.download, new DownloadClickListener(url, save));
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    class DownloadClickListener implements DialogInterface.OnClickListener {
        private final EditText save;
        private final EditText url;

        DownloadClickListener(EditText url1, EditText save1) {
            url = url1;
            save = save1;
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // The two texts are read when the button is pressed, not when the dialog was built.
            AsyncLoader load = new AsyncLoader();
            load.execute(url.getText().toString(), save.getText().toString());
        }
    }

    /** The plugins' base address: the "pluginhost" preference, else the fixed host. */
    String host() {
        return MyData.sp.getString("pluginhost", "http://app.pluginhost.example/ApktoolHelper/");
    }

    /**
     * Each call starts a fresh thread, so refreshing while a fetch is running starts a second one.
     */
    void upList() {
        DownloadListRunnable d = new DownloadListRunnable();
        new Thread(d).start();
    }

    class DownloadListRunnable implements Runnable {

        @Override
        public void run() {
            // Message 0 shows the progress dialog before the blocking download; message 1 closes
            // it after data has been set.
            h.sendEmptyMessage(0);
            data = ValdeRoUtils.download(host()+"ALLPlugins.txt");
            h.sendEmptyMessage(1);
        }
    }

    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                pd = new ProgressDialog(PluginDownloader.this);
                // Cancelling the index fetch closes the whole activity rather than stopping the
                // thread.
                pd.setButton(getString(android.R.string.cancel), new ExitOnCancelListener());
                pd.setTitle(R.string.load);
                pd.setMessage(getString(R.string.load));
                pd.show();
            } else if (msg.what == 1) {
                pd.dismiss();
                if (data == null) {
                    Toast.makeText(PluginDownloader.this, R.string.getHttpfail, 200).show();
                }
                // With null data, load leaves the previous rows in place.
                load();
            }
            super.handleMessage(msg);
        }

        class ExitOnCancelListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }
    }

    /**
     * Each index line is "remote,local". For example, "files/a.jar,a.jar" gives httpname
     * "files/a.jar" and names "a.jar", and the label depends on whether a.jar exists locally right
     * now.
     */
    void load() {
        if (data != null) {
            String split[] = data.split("\n");
            names = new ArrayList<>();
            state = new ArrayList<>();
            httpname = new ArrayList<>();
            for (int i = 0; i < split.length; i++) {
                String[] arr = split[i].split(",");
                File f = new File(plugin.getPluginPath(), arr[1]);
                // Entries whose local name resolves outside the plugin directory, such as "../x",
                // are skipped in all three lists at once, which keeps the lists aligned.
                if (!isInPluginPath(f)) continue;
                names.add(arr[1]);
                httpname.add(arr[0]);
                if (f.exists()) state.add(getString(R.string.downloaded));
                else state.add(getString(R.string.undownloaded));
            }
            setListAdapter(ValdeRoUtils.getTwoAdapter(this, names, state));
        }
    }

    /**
     * Compares canonical paths, which resolve "..", and requires the base plus a separator as the
     * prefix. A sibling directory whose name merely starts like the base does not pass, and
     * neither does the base itself; an IOException counts as outside.
     */
    private boolean isInPluginPath(File f) {
        try {
            String base = new File(plugin.getPluginPath(), "").getCanonicalPath();
            return f.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    class AsyncLoader extends AsyncTask<String, Integer, Integer> {

        String tempurl;
        String temppath;

        /**
         * url[0] is the source address and url[1] the destination file. Any failure returns null,
         * which onPostExecute reports as a failure: a bad URI, a network error, a non-200 status,
         * a file that cannot be opened, or a read/write error. Success returns the content length.
         */
        @Override
        protected Integer doInBackground(String... url) {
            long max = 0;
            HttpGet get = new HttpGet();
            HttpClient client = new DefaultHttpClient();

            InputStream in = null;
            HttpResponse response;
            try {
                get.setURI(new URI(url[0]));
            } catch (URISyntaxException e) {
                return null;
            }
            try {
                response = client.execute(get);
            } catch (IOException | IllegalStateException e) {
                return null;
            }

            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                try {
                    max = entity.getContentLength();
                    in = entity.getContent();
                } catch (IllegalStateException | IOException e) {
                    return null;
                }

                OutputStream out = null;

                byte[] buffer = new byte[1024 * 4];
                int n = 0;

                try {
                    out = new FileOutputStream(url[1]);
                } catch (FileNotFoundException e) {
                    MyData.Log(e.toString());
                    return null;
                }
                int entityTotal = 0;
                boolean sus = false;
                while (true) {
                    try {
                        if ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);

                            entityTotal += n;
                            // Percent of the reported length; 2048 of 8192 bytes gives 25.
                            publishProgress((int) (((float) entityTotal / max) * 100));
                            continue;
                        }
                        out.flush();
                        sus = true;
                    } catch (IOException e) {
                    }
                    // reached on end of stream or on a read/write error; a file cut short is dropped
                    try {
                        out.close();
                        in.close();
                    } catch (IOException e) {
                    }
                    if (!sus) {
                        // Removing the partial file keeps the row marked as undownloaded, so a
                        // later tap retries the download.
                        new File(url[1]).delete();
                        return null;
                    }
                    break;
                }

            } else return null;
            return (int) max;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is stored in pd, the same field the index fetch uses, and onPostExecute
            // dismisses it.
            pd = new ProgressDialog(PluginDownloader.this);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMax(100);
            pd.setTitle(R.string.downloading);
            pd.show();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // Whatever the outcome, the index is fetched again so the row labels reflect the new
            // file.
            Toast.makeText(PluginDownloader.this, integer == null ? R.string.getHttpfail : R.string.downloaded, 2000).show();
            pd.dismiss();
            upList();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            pd.setProgress(values[0]);
        }
    }
}
