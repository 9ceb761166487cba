/*
 * Shows a scrolling list of the tracked objects, with one row per entry of main._objectlist, and
 * rebuilds it each time the activity resumes. onCreate sets up a BALayout and polls through
 * WaitForLayout until the layout has a width. afterFirstLayout then builds the activity's BA and
 * raises the globals, activity_create and activity_resume events, in that order. Those events
 * reach the underscore-prefixed subs below. The static mostCurrent, isFirst and processBA are
 * shared by every instance in the process. They decide which instance may still raise events.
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
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;

import java.lang.ref.WeakReference;

public class objectliste extends Activity implements B4AActivity{
	/**
	 * Instance in the foreground: onCreate and onResume set it, and onPause clears it. The posted
	 * runnables check it so that a stale or paused instance does nothing.
	 */
	public static objectliste mostCurrent;
	/**
	 * Set once the first layout pass is handled, so that WaitForLayout stops re-posting itself and
	 * afterFirstLayout runs only once per create.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create of the process has been raised, and is passed to
	 * that event as its firsttime argument.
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
			// The process-wide BA is built only on the first create in the process, and later
			// instances reuse it.
			processBA = new BA(this.getApplicationContext(), null, null, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.objectliste");
			processBA.loadHtSubs(this.getClass());
		    float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
		    BALayout.setDeviceScale(deviceScale);
        }
		mostCurrent = this;
        // Drops the link to the previous instance's activity BA until afterFirstLayout makes a new
        // one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is posted here only when StarterHelper.startFromActivity returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);
	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
            // A width of 0 means the layout has not been measured yet, so the check runs again
            // after 5 ms.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			// Pins the layout params to the measured size, so that views added later in
			// activity_create measure against a fixed size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // An instance that is no longer current, for example one replaced by a newer create,
        // builds nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.objectliste");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Resets the view id counter before this activity's views are created.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        // main's process globals must exist before this activity's globals and create handler run,
        // because _filllist reads main._objectlist.
        main.initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (objectliste) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// mostCurrent can change while activity_create runs, for example onPause setting it to
		// null. In that case resume is not raised here.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (objectliste) Resume **");
        processBA.raiseEvent(null, "activity_resume");
    }

	@Override
	public void addMenuItem(B4AMenuItem item) {
	}
    public static Class<?> getObject() {
		return objectliste.class;
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Null when the activity pauses before its first layout was handled, so no pause event
        // exists to raise.
        if (_activity == null)
            return;
        BA.LogInfo("** Activity (objectliste) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing this makes pending ResumeMessage and WaitForLayout runs return without effect.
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
			// The message is dropped when the activity it was made for is gone or another instance
			// has become current.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (objectliste) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public anywheresoftware.b4a.keywords.Common __c = null;
public anywheresoftware.b4a.objects.ScrollViewWrapper _svobjects = null;
public main _main = null;
public utils _utils = null;

/**
 * Paints the activity white and fills it with the scroll view at 100% of its width and height. The
 * view was created in _globals.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.setColor(Colors.White);
mostCurrent._svobjects.Initialize(mostCurrent.activityBA,0);
mostCurrent._activity.AddView((View)(mostCurrent._svobjects.getObject()),0,0,Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.PerYToCurrent(100.0F,mostCurrent.activityBA));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Refills on every resume, so the list shows main._objectlist as it is at that moment.
 */
public static String  _activity_resume() throws Exception{
_filllist();
return "";
}
// One row per object: "caption | name" (or the name), below it the GPS time and the speed.
public static String  _filllist() throws Exception{
main._mobject _mi = null;
PanelWrapper _row = null;
LabelWrapper _lblname = null;
LabelWrapper _lbltime = null;
LabelWrapper _lblspeed = null;
int _i = 0;
int _rowheight = 0;
int _width = 0;
// Each row is 56 dip high and placed at i * rowheight. For example, the third row (i = 2) starts
// at 112 dip.
_rowheight = Common.DipToCurrent(56);
_width = Common.PerXToCurrent(100.0F,mostCurrent.activityBA);
// Removes the previous rows and resets the height, so that refilling on each resume does not stack
// duplicate rows.
mostCurrent._svobjects.getPanel().RemoveAllViews();
mostCurrent._svobjects.getPanel().setHeight(0);
// When the object list was never initialized, the screen stays empty.
if (Common.Not(mostCurrent._main._objectlist.IsInitialized())) { 
return "";
 };
// For an empty list, limit is -1, so the loop does not run and the panel height is set to 0.
final int limit = mostCurrent._main._objectlist.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_mi = (main._mobject)(mostCurrent._main._objectlist.Get(_i));
_row = new PanelWrapper();
_row.Initialize(mostCurrent.activityBA,"");
mostCurrent._svobjects.getPanel().AddView((View)(_row.getObject()),0,_i*_rowheight,_width,_rowheight);
_lblname = new LabelWrapper();
_lblname.Initialize(mostCurrent.activityBA,"");
// An empty caption shows the name alone. Otherwise the text is "caption | name", for example "Van
// | car2".
if (_mi.ObjCaption.equals("")) { 
_lblname.setText(BA.ObjectToCharSequence(_mi.ObjName));
 }else {
_lblname.setText(BA.ObjectToCharSequence(_mi.ObjCaption+" | "+_mi.ObjName));
 };
_lblname.setTextSize(16.0F);
_lblname.setTextColor(Colors.Black);
// The name label is inset 16 dip on each side, so its width is the full width minus 32 dip.
_row.AddView((View)(_lblname.getObject()),Common.DipToCurrent(16),Common.DipToCurrent(4),_width-Common.DipToCurrent(32),Common.DipToCurrent(26));
_lbltime = new LabelWrapper();
_lbltime.Initialize(mostCurrent.activityBA,"");
_lbltime.setText(BA.ObjectToCharSequence(mostCurrent._utils.formatDate(mostCurrent.activityBA,"dd.MM.yyyy HH:mm:ss",_mi.GPSTime)));
_lbltime.setTextSize(14.0F);
_lbltime.setTextColor(Colors.RGB(114,114,114));
// The time label takes the left 60% of the row minus its 16 dip inset, and the speed label takes
// the rest from the 60% mark.
_row.AddView((View)(_lbltime.getObject()),Common.DipToCurrent(16),Common.DipToCurrent(30),Common.PerXToCurrent(60.0F,mostCurrent.activityBA)-Common.DipToCurrent(16),Common.DipToCurrent(22));
_lblspeed = new LabelWrapper();
_lblspeed.Initialize(mostCurrent.activityBA,"");
// Speed is a string with " km/h" appended, so "41" becomes "41 km/h".
_lblspeed.setText(BA.ObjectToCharSequence(_mi.Speed+" km/h"));
_lblspeed.setTextSize(14.0F);
_lblspeed.setTextColor(Colors.RGB(114,114,114));
_row.AddView((View)(_lblspeed.getObject()),Common.PerXToCurrent(60.0F,mostCurrent.activityBA),Common.DipToCurrent(30),Common.PerXToCurrent(40.0F,mostCurrent.activityBA)-Common.DipToCurrent(16),Common.DipToCurrent(22));
 }
// Sets the inner panel's height to the count of rows times the row height, so that the scroll view
// can scroll through all rows. For example, 12 objects give 672 dip.
mostCurrent._svobjects.getPanel().setHeight((limit+1)*_rowheight);
return "";
}
public static String  _globals() throws Exception{
// Creates only the wrapper object here. activity_create initializes it and adds it to the
// activity.
mostCurrent._svobjects = new anywheresoftware.b4a.objects.ScrollViewWrapper();
return "";
}
public static String  _process_globals() throws Exception{
return "";
}
}
