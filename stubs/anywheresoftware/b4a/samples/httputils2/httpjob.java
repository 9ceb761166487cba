// Stand-in for B4A's HttpUtils2 class httpjob: one HTTP download, run by httputils2service, answered with JobDone.
package anywheresoftware.b4a.samples.httputils2;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

public class httpjob extends B4AClass.ImplB4AClass {
    private static HashMap<String, Method> htSubs;

    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "anywheresoftware.b4a.samples.httputils2.httpjob");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
    }

    public String _jobname = "";
    public boolean _success = false;
    public String _errormessage = "";
    public Object _target = null;
    public String _url = "";
    public int _taskid = 0;

    public String _initialize(BA _ba, String _name, Object _target) throws Exception {
        innerInitialize(_ba);
        _jobname = _name;
        this._target = _target;
        return "";
    }

    public String _download(String _link) throws Exception {
        _url = _link;
        Common.CallSubDelayed2(ba, httputils2service.getObject(), "SubmitJob", this);
        return "";
    }

    private java.io.File responseFile() {
        return new java.io.File(httputils2service._tempfolder, String.valueOf(_taskid));
    }

    public String _getstring() throws Exception {
        return new String(Files.readAllBytes(responseFile().toPath()), StandardCharsets.UTF_8);
    }

    public File.InputStreamWrapper _getinputstream() throws Exception {
        File.InputStreamWrapper in = new File.InputStreamWrapper();
        in.setObject(new FileInputStream(responseFile()));
        return in;
    }

    public String _release() throws Exception {
        responseFile().delete();
        return "";
    }
}
