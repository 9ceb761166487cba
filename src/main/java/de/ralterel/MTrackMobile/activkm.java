/*
 * Shows a small form for sending a free-text message about the object selected in main. Android
 * lifecycle callbacks are bridged to event subs in a fixed order. onCreate builds the process-wide
 * BA once and installs a BALayout. WaitForLayout then polls until that layout has a size, and
 * afterFirstLayout creates the activity BA and raises globals, activity_create and activity_resume
 * in that order. onPause and onResume keep the static mostCurrent pointing at the visible
 * instance, and the static subs below reach the views only through it.
 */
package de.ralterel.MTrackMobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

public class activkm extends Activity implements B4AActivity{
	public static activkm mostCurrent;
	/**
	 * Static and shared by all instances; cleared in onCreate and set once WaitForLayout sees a
	 * measured layout, so later polls for the same creation stop.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first creation in this process finishes; it gates building processBA and is
	 * passed to activity_create as its first-time flag.
	 */
	static boolean isFirst = true;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;

@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.activkm");
			processBA.loadHtSubs(this.getClass());
		    float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
		    BALayout.setDeviceScale(deviceScale);
        }
		mostCurrent = this;
        // Drops the previous instance's activity BA reference until afterFirstLayout builds a new
        // one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
            // Width stays 0 until Android has laid the view out, so polling again every 5 ms
            // avoids building views against a zero-size parent.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Order matters here: globals must create the view wrappers before activity_create calls
	 * Initialize on them, or those fields are still null.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.activkm");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        main.initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (activkm) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// Checked again because mostCurrent may have changed while activity_create ran; resume is
		// raised only for the instance that is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (activkm) Resume **");
        processBA.raiseEvent(null, "activity_resume");
    }

	@Override
	public void addMenuItem(B4AMenuItem item) {
	}
    public static Class<?> getObject() {
		return activkm.class;
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null when the activity pauses before afterFirstLayout ran, so no pause
        // event is raised for a creation that never raised create.
        if (_activity == null)
            return;
        BA.LogInfo("** Activity (activkm) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Pending WaitForLayout and ResumeMessage runs that find mostCurrent null return without
        // touching this instance.
        mostCurrent = null;
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// The weak reference lets a message queued for an instance that has since been paused
			// or replaced return without raising resume.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (activkm) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblobject = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtmessage = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsend = null;
public main _main = null;
public tcpclientservice _tcpclientservice = null;

public static String  _activity_create(boolean _firsttime) throws Exception{
int _width = 0;
// Full screen width less 16 dip on each side; e.g. 720 px wide at density 2 gives 720 - 64 = 656
// px, placed at x = 32 px.
_width = Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-Common.DipToCurrent(32);
mostCurrent._activity.setColor(Colors.White);
mostCurrent._lblobject.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblobject.setText(BA.ObjectToCharSequence(mostCurrent._main._selectedobjectname));
mostCurrent._lblobject.setTextSize(18.0F);
mostCurrent._lblobject.setTextColor(Colors.Black);
mostCurrent._lblobject.setGravity(Gravity.CENTER_VERTICAL);
mostCurrent._activity.AddView((View)(mostCurrent._lblobject.getObject()),Common.DipToCurrent(16),Common.DipToCurrent(16),_width,Common.DipToCurrent(32));
mostCurrent._txtmessage.Initialize(mostCurrent.activityBA,"");
// Views stack with 8 dip gaps: label 16..48 dip, message box 56..176, button 184..232.
mostCurrent._activity.AddView((View)(mostCurrent._txtmessage.getObject()),Common.DipToCurrent(16),Common.DipToCurrent(56),_width,Common.DipToCurrent(120));
// The event name btnSend routes this button's click to _btnsend_click.
mostCurrent._btnsend.Initialize(mostCurrent.activityBA,"btnSend");
mostCurrent._btnsend.setText(BA.ObjectToCharSequence("Senden"));
mostCurrent._activity.AddView((View)(mostCurrent._btnsend.getObject()),Common.DipToCurrent(16),Common.DipToCurrent(184),_width,Common.DipToCurrent(48));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _btnsend_click() throws Exception{
// Sends the typed text under the selected object's name, then Finish closes the form, so onPause
// reports UserClosed as true.
mostCurrent._tcpclientservice._sendlivedata(mostCurrent._main._selectedobjectname,mostCurrent._txtmessage.getText());
mostCurrent._activity.Finish();
return "";
}
public static String  _globals() throws Exception{
mostCurrent._lblobject = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtmessage = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btnsend = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
