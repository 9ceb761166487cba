/*
 * Shows an about screen with the app name and the version taken from main. onCreate builds the
 * process BA once and waits through WaitForLayout for a measured BALayout. afterFirstLayout then
 * creates the activity BA and raises globals, activity_create and activity_resume in that order.
 * The static mostCurrent tracks the visible instance and is the only way the static subs reach its
 * views.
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

public class dialoginfo extends Activity implements B4AActivity{
	public static dialoginfo mostCurrent;
	static boolean afterFirstLayout;
	/**
	 * True until the first creation in this process finishes; it gates building processBA and
	 * becomes activity_create's first-time flag.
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
			processBA = new BA(this.getApplicationContext(), null, null, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.dialoginfo");
			processBA.loadHtSubs(this.getClass());
		    float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
		    BALayout.setDeviceScale(deviceScale);
        }
		mostCurrent = this;
        // Clears the previous instance's activity BA reference until afterFirstLayout makes a new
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
            // Width is 0 until Android has laid the view out, so the check repeats every 5 ms
            // instead of sizing views against an empty parent.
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
	 * Globals must create the label wrappers before activity_create initializes them, or those
	 * fields are still null.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.dialoginfo");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        main.initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (dialoginfo) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// mostCurrent may have changed while activity_create ran, so resume is raised only if this
		// instance is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (dialoginfo) Resume **");
        processBA.raiseEvent(null, "activity_resume");
    }

	@Override
	public void addMenuItem(B4AMenuItem item) {
	}
    public static Class<?> getObject() {
		return dialoginfo.class;
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null if the activity pauses before afterFirstLayout ran, so no pause event
        // follows a create that never happened.
        if (_activity == null)
            return;
        BA.LogInfo("** Activity (dialoginfo) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Pending WaitForLayout and ResumeMessage runs that then find mostCurrent null return
        // without acting.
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
			// A message queued for an instance that has since been paused or replaced returns
			// without raising resume.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (dialoginfo) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblappname = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblversion = null;
public main _main = null;

public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.setColor(Colors.White);
mostCurrent._lblappname.Initialize(mostCurrent.activityBA,"");
mostCurrent._lblappname.setText(BA.ObjectToCharSequence("M.Track Mobile"));
mostCurrent._lblappname.setTextSize(22.0F);
mostCurrent._lblappname.setTextColor(Colors.Black);
mostCurrent._lblappname.setGravity(Gravity.CENTER);
// Left 0 and full screen width with centred gravity centre the text horizontally; the name sits at
// 32..72 dip and the version below it at 80..110 dip.
mostCurrent._activity.AddView((View)(mostCurrent._lblappname.getObject()),0,Common.DipToCurrent(32),Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.DipToCurrent(40));
mostCurrent._lblversion.Initialize(mostCurrent.activityBA,"");
// The version name is read once, when the label is built.
mostCurrent._lblversion.setText(BA.ObjectToCharSequence("Version "+mostCurrent._main._versionname));
mostCurrent._lblversion.setTextSize(16.0F);
mostCurrent._lblversion.setTextColor(Colors.DarkGray);
mostCurrent._lblversion.setGravity(Gravity.CENTER);
mostCurrent._activity.AddView((View)(mostCurrent._lblversion.getObject()),0,Common.DipToCurrent(80),Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.DipToCurrent(30));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Must run before activity_create, which calls Initialize on these wrappers; afterFirstLayout
 * keeps that order.
 */
public static String  _globals() throws Exception{
mostCurrent._lblappname = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblversion = new anywheresoftware.b4a.objects.LabelWrapper();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
