/*
 * Wraps Android runtime permission checks and requests, calling the platform methods by name
 * through a JavaObject bound to the current context. _initialize must run first: it creates the
 * class globals (the JavaObject and Phone) and binds the JavaObject to the context, so calling any
 * other method before it hits null fields. Requests for several permissions use request code 1,
 * and single-permission requests use code 2. The message variants show a message box before
 * requesting.
 */
package de.ralterel.MTrackMobile;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

import java.lang.reflect.Method;
import java.util.HashMap;

public class mpermission extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    /**
     * Creates the BA only once per instance, and loads the sub table only once per class into the
     * static htSubs so later instances reuse it. It then runs class_globals, directly by
     * reflection in shell mode and otherwise as a raised event.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "de.ralterel.MTrackMobile.mpermission");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba))
			this.getClass().getMethod("_class_globals", de.ralterel.MTrackMobile.mpermission.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

 public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4j.object.JavaObject _javaobject = null;
public anywheresoftware.b4a.phone.Phone _phone = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public de.ralterel.MTrackMobile.main _main = null;
public de.ralterel.MTrackMobile.tcpclientservice _tcpclientservice = null;
public de.ralterel.MTrackMobile.utils _utils = null;
public de.ralterel.MTrackMobile.statemanager _statemanager = null;
public de.ralterel.MTrackMobile.dialogconfig _dialogconfig = null;
public de.ralterel.MTrackMobile.dialoglog _dialoglog = null;
public de.ralterel.MTrackMobile.dialoginfo _dialoginfo = null;
public de.ralterel.MTrackMobile.activkm _activkm = null;
public de.ralterel.MTrackMobile.pushservice _pushservice = null;
public de.ralterel.MTrackMobile.update _update = null;
public de.ralterel.MTrackMobile.objectliste _objectliste = null;
public de.ralterel.MTrackMobile.dateutils _dateutils = null;
public de.ralterel.MTrackMobile.downloadservice _downloadservice = null;
public de.ralterel.MTrackMobile.objectlist _objectlist = null;
public boolean  _checkpermission(String _permission) throws Exception{
// Below API 23 permissions are granted at install time, so the else branch always returns true;
// the final return false is never reached.
if (_phone.getSdkVersion()>=23) { 
 // checkSelfPermission returns 0 when the permission is granted
if (true) return ((int)(BA.ObjectToNumber(_javaobject.RunMethod("checkSelfPermission",(Object[]) new String[]{_permission})))==0);
 }else 
{ 
if (true) return _phone.getSdkVersion()<23;
 };
return false;
}
public String  _class_globals() throws Exception{
_javaobject = new anywheresoftware.b4j.object.JavaObject();
_phone = new anywheresoftware.b4a.phone.Phone();
return "";
}
public String  _initialize(anywheresoftware.b4a.BA _ba) throws Exception{
innerInitialize(_ba);
// InitializeContext needs the BA created by innerInitialize, so the order of these two calls
// matters.
_javaobject.InitializeContext(ba);
return "";
}
public String  _requestpermissions(Object _sub) throws Exception{
// _sub is passed unchanged as the permissions argument of requestPermissions, so it has to be a
// String array of permission names.
_javaobject.RunMethod("requestPermissions",new Object[]{_sub,1});
return "";
}
public String  _requestpermissionswithmessage(Object _sub,String _msg) throws Exception{
// The message box is shown before the request is sent, so the user reads the explanation before
// the system permission dialog.
__c.Msgbox(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence(""),getActivityBA());
_javaobject.RunMethod("requestPermissions",new Object[]{_sub,1});
return "";
}
public String  _requestpermission(String _permission) throws Exception{
// Wraps the single name in a one-element array, because requestPermissions takes an array; code 2
// marks single-permission requests.
_javaobject.RunMethod("requestPermissions",new Object[]{new String[]{_permission},2});
return "";
}
public String  _requestpermissionwithmessage(String _permission,String _msg) throws Exception{
__c.Msgbox(BA.ObjectToCharSequence(_msg),BA.ObjectToCharSequence(""),getActivityBA());
_javaobject.RunMethod("requestPermissions",new Object[]{new String[]{_permission},2});
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
// Records the sender and then reports that no sub was found, so no sub of this class can be
// reached by a dynamic name lookup.
return BA.SubDelegator.SubNotFound;
}
}
