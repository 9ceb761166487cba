// Stand-in for B4A's HttpUtils2 service httputils2service: runs an httpjob's GET on a background thread, saves the body
// in the cache dir and calls the target's JobDone.
package anywheresoftware.b4a.samples.httputils2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class httputils2service extends Service {
    public static BA processBA;
    public static String _tempfolder = "";
    public static int _taskcounter = 0;

    public static Class<?> getObject() {
        return httputils2service.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (processBA == null) {
            processBA = new BA(this, null, null, "de.ralterel.MTrackMobile",
                    "anywheresoftware.b4a.samples.httputils2.httputils2service");
            processBA.loadHtSubs(getClass());
        }
        _tempfolder = getCacheDir().getAbsolutePath();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static String _process_globals() throws Exception {
        _tempfolder = "";
        _taskcounter = 0;
        return "";
    }

    public static String _submitjob(final httpjob _job) throws Exception {
        _taskcounter++;
        _job._taskid = _taskcounter;
        final java.io.File file = new java.io.File(_tempfolder, String.valueOf(_job._taskid));
        new Thread(new Runnable() {
            public void run() {
                String error = null;
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(_job._url).openConnection();
                    c.setConnectTimeout(30000);
                    c.setReadTimeout(30000);
                    try {
                        int status = c.getResponseCode();
                        if (status >= 300) {
                            error = "HTTP " + status + (c.getResponseMessage() == null ? "" : " " + c.getResponseMessage());
                        } else {
                            InputStream in = c.getInputStream();
                            try {
                                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                            } finally {
                                in.close();
                            }
                        }
                    } finally {
                        c.disconnect();
                    }
                } catch (Exception e) {
                    error = e.getMessage() != null ? e.getMessage() : e.toString();
                }
                final String message = error;
                BA.handler.post(new Runnable() {
                    public void run() {
                        _job._success = message == null;
                        _job._errormessage = message == null ? "" : message;
                        Common.CallSubDelayed2(processBA, _job._target, "JobDone", _job);
                    }
                });
            }
        }, "httputils2service-job").start();
        return "";
    }
}
