/*
 * Shows the app's log as coloured text on a black screen. After the shared lifecycle glue builds
 * the views, each activity_resume calls _doupdate. _doupdate copies every entry of main._loglist
 * into one SpannableStringBuilder and puts it in a label inside a scroll view. It then sizes the
 * label and the scroll panel to the measured text height. The list is read only when _doupdate
 * runs, so entries added meanwhile appear on the next resume or the next _doupdate call.
 */
package de.ralterel.MTrackMobile;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

public class dialoglog extends Activity implements B4AActivity{
	public static dialoglog mostCurrent;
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
			processBA = new BA(this.getApplicationContext(), null, null, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.dialoglog");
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
	 * Globals must create the scroll view, label and StringUtils wrappers before activity_create
	 * and _doupdate use them, or those fields are still null.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.dialoglog");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        main.initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (dialoglog) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// mostCurrent may have changed while activity_create ran, so resume, and with it
		// _doupdate, runs only if this instance is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (dialoglog) Resume **");
        processBA.raiseEvent(null, "activity_resume");
    }

	@Override
	public void addMenuItem(B4AMenuItem item) {
	}
    public static Class<?> getObject() {
		return dialoglog.class;
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null if the activity pauses before afterFirstLayout ran, so no pause event
        // follows a create that never happened.
        if (_activity == null)
            return;
        BA.LogInfo("** Activity (dialoglog) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Set after the paused flag; _doupdate relies on that flag to avoid reaching views through
        // this null.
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
			// without raising resume, so the log is not refreshed for it.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (dialoglog) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _svlog = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbllog = null;
public anywheresoftware.b4a.objects.StringUtils _su = null;
public main _main = null;

public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.setColor(Colors.Black);
// The inner panel starts 0 high; _doupdate sets its height once the text is known.
mostCurrent._svlog.Initialize(mostCurrent.activityBA,0);
mostCurrent._activity.AddView((View)(mostCurrent._svlog.getObject()),0,0,Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.PerYToCurrent(100.0F,mostCurrent.activityBA));
mostCurrent._lbllog.Initialize(mostCurrent.activityBA,"");
mostCurrent._lbllog.setTextSize(14.0F);
// 8 dip margin on each side; the height is 0 until _doupdate measures the text.
mostCurrent._svlog.getPanel().AddView((View)(mostCurrent._lbllog.getObject()),Common.DipToCurrent(8),0,Common.PerXToCurrent(100.0F,mostCurrent.activityBA)-Common.DipToCurrent(16),0);
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
_doupdate();
return "";
}
// The log lines joined, newest (index 0) first; each keeps its colour span and ends with its own line break.
public static String  _doupdate() throws Exception{
SpannableStringBuilder _lines = null;
int _i = 0;
int _height = 0;
// onPause sets the paused flag before clearing mostCurrent, so this return keeps the views from
// being reached through a null mostCurrent.
if (processBA.isActivityPaused()) { 
return "";
 };
_lines = new SpannableStringBuilder();
if (mostCurrent._main._loglist.IsInitialized()) { 
// With an uninitialized or empty list the label gets empty text; e.g. size 0 gives limit -1 and
// the loop does not run.
final int limit = mostCurrent._main._loglist.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_lines.append(BA.ObjectToCharSequence(mostCurrent._main._loglist.Get(_i)));
 }
 };
mostCurrent._lbllog.setText(_lines);
// Measured with the label's own TextView, so the height matches the font size and width that are
// drawn.
_height = mostCurrent._su.MeasureMultilineTextHeight((TextView)(mostCurrent._lbllog.getObject()),_lines);
mostCurrent._lbllog.setHeight(_height);
// The scroll view can scroll only as far as its inner panel is high, so both heights follow the
// text.
mostCurrent._svlog.getPanel().setHeight(_height);
return "";
}
public static String  _globals() throws Exception{
mostCurrent._svlog = new anywheresoftware.b4a.objects.ScrollViewWrapper();
mostCurrent._lbllog = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._su = new anywheresoftware.b4a.objects.StringUtils();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
