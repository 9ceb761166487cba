/*
 * Main screen of a tracking app that shows tracked objects on a Google map, with a sliding drawer
 * holding a searchable object list, an options menu and preference screens for server and name
 * settings. The Android lifecycle callbacks in the upper part forward to the B4A runtime, which
 * calls the static underscore subs by event name, for example activity_create to _activity_create.
 * Startup runs in a fixed order: onCreate builds the process BA, WaitForLayout waits until the
 * root layout is measured, then afterFirstLayout runs process globals, then _globals, then
 * activity_create and activity_resume. The subs share state through static fields and through
 * mostCurrent, and they drive the connection by writing fields of tcpclientservice and starting or
 * stopping that service.
 */
package de.ralterel.MTrackMobile;

import ADR.stringdemo.stringfunctions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.location.Address;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.agraham.richstring.RichStringBuilder;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.object.XmlLayoutBuilder;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4AException;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.MapFragmentWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SlidingMenuWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.PackageManagerWrapper;
import anywheresoftware.b4a.samples.httputils2.httpjob;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import com.maximus.id.id;

import de.amberhome.objects.SnackbarWrapper;
import de.amberhome.objects.preferenceactivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.LatLngBounds;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.LatLngBoundsBuilder;
import uk.co.martinpearman.b4a.location.AddressWrapper;

/**
 * Bridges Android callbacks to runtime events: each lifecycle method forwards to processBA, either
 * as a hook or as a named event. mostCurrent points at the foreground instance and is null while
 * it is paused, so the static subs that reach views through it depend on the activity being in the
 * foreground.
 */
public class main extends AppCompatActivity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; every static sub that touches a view
	 * goes through this reference.
	 */
	public static main mostCurrent;
	/**
	 * Guards WaitForLayout so that afterFirstLayout runs once per onCreate; onCreate resets it to
	 * false.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create finishes; it decides whether processBA is built and is
	 * passed to _activity_create as its firstTime argument.
	 */
	static boolean isFirst = true;
    /**
     * Makes initializeProcessGlobals do its work only once per process, however many times the
     * activity is recreated.
     */
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that was paused without finishing; the next onCreate finishes
     * it if it is still alive and is not the new instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Lazily cached result of subExists; null means the lookup has not been done yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Only the first creation in a process builds processBA, and it uses the application
        // context so the BA is not tied to this activity instance.
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.main");
			processBA.loadHtSubs(this.getClass());
		    // Stores the display density so that later dip-to-pixel conversions scale to this
		    // device.
		    float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
		    BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (main).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
		mostCurrent = this;
        // Drops the old activity BA reference until afterFirstLayout installs the one for this
        // instance.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// View sizes are unknown until Android measures the layout, so the event chain waits for
		// WaitForLayout. The runnable is posted with a 5 ms delay only when
		// StarterHelper.startFromActivity returns true.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the root layout has a non-zero width, then runs afterFirstLayout
	 * once. It stops early if that already happened or if no instance is current, for example
	 * after a quick pause.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout || mostCurrent == null)
				return;
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			// Copies the measured height and width into the layout params so the root keeps the
			// size it had at first measure.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while the layout was pending; in that case
        // this one does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.main");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Resets the view id counter so that views created for this activity are numbered from
        // zero again.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "de.ralterel.MTrackMobile.main", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Order matters: _activity_create uses statics made by _process_globals (_rp, _p,
        // _loglist) and view wrappers made by _globals (_sm, _actionbar), so both must run before
        // the create event.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared only after activity_create has run with isFirst, so the one-time block in
		// _activity_create runs only for the first creation in the process.
		isFirst = false;
		// The create handler can finish the activity or start another one; in that case
		// mostCurrent no longer points here and the resume event is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (main) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Rebuilds the options menu after activity_create has queued its items through
        // addMenuItem. The call goes through reflection and any exception is only printed.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }

	/**
	 * Collects the items that AddMenuItem calls in _activity_create queue up; onCreateOptionsMenu
	 * turns them into real menu entries.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled, through reflection, only when an
            // activity_actionbarhomeclick sub exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu creation and the queued items are not added.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// With no queued items it returns false, so no options menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bi : menuItems) {
			android.view.MenuItem mi = menu.add(bi.title);
			if (bi.drawable != null)
				mi.setIcon(bi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= 11) {
				try {
                    // Items queued with addToBar are passed 1 for setShowAsAction; the others stay
                    // in the overflow menu.
                    if (bi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, 1);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased and given a _click suffix when clicked; for example
			// "MenuEinstellungen" raises menueinstellungen_click, which runs
			// _menueinstellungen_click.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}	
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // A click with this item id raises activity_actionbarhomeclick, which opens the sliding menu;
    // every other id goes to the default handling.
    if (item.getItemId() == 16908332) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
    super.onPrepareOptionsMenu(menu);
    // Always returns true, so the menu is shown after the hook has had a chance to change it.
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
 }
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       // Raised only when a handler sub exists, so apps without one pay no event cost.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises "<event>_click" with the menu item title as the sender and always reports the click
	 * as handled.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Returns the class that the runtime uses as the event target, for example when an httpjob or
     * the custom list view is initialised here.
     */
    public static Class<?> getObject() {
		return main.class;
	}
	@Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Hooks get the key first; if a hook returns true the key is consumed without raising
        // activity_keypress.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On SDK 18 and later the back key is handled later: the event is posted and true is
			// returned at once, so default back handling cannot close the activity before
			// _activity_keypress decides.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= 18) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys are handled synchronously, and the default handler runs only when
				// runDirectly returns false.
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * Raises activity_keypress; null or true counts as consumed. When it returns false for the
		 * back key, the activity is finished here instead of relying on super. Example: back with
		 * the object list hidden and the dialog cancelled makes _activity_keypress return true and
		 * nothing closes; any other answer returns false and finish runs.
		 */
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
            return false;
		
		}
		
	}
    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // Same flow as onKeyDown but without the delayed back-key path; the result of
        // activity_keyup decides whether super still runs.
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Replaces the stored intent so that later getIntent calls return the newest one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null until afterFirstLayout has run; a pause before that raises no events.
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        // UserClosed is the isFinishing flag, so _activity_pause sees true only when the activity
        // is really being closed.
        BA.LogInfo("** Activity (main) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // From here on, static subs must not assume a current instance; ResumeMessage and
        // WaitForLayout both check for null.
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so the next onCreate can close it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// A destroyed instance must not be finished again by a later onCreate.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // During the first creation activityBA is still null and afterFirstLayout raises
        // activity_resume itself; otherwise the resume event is posted so it runs after onResume
        // returns.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds only a weak reference and fires activity_resume only if that instance is still current
     * when the message runs, so an instance paused again before the post runs gets no resume
     * event.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (main) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
		// The runtime delivers the result to whatever started the activity; hooks then receive
		// only the request and result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the "globals" event, which runs _globals and creates fresh view wrappers for the new
	 * instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Raises one activity_permissionresult event per requested permission; a grant value of 0
        // (PERMISSION_GRANTED) is passed as true. The loop relies on both arrays having the same
        // length.
        for (int i = 0; i < permissions.length; i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == 0};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    
public anywheresoftware.b4a.keywords.Common __c = null;
public static anywheresoftware.b4a.phone.Phone.PhoneWakeState _phonewakestate = null;
public static String _versionname = "";
/**
 * Log entries as rich strings, newest first, capped by tcpclientservice._loglimit in
 * _insertlogline.
 */
public static anywheresoftware.b4a.objects.collections.List _loglist = null;
public static boolean _keepaliveactive = false;
public static int _i_tickcnt = 0;
/**
 * Dirty flags set when a preference screen is opened; _activity_resume clears them and saves the
 * edited values when the user returns.
 */
public static boolean _settingschanged = false;
public static boolean _namenchanged = false;
public static anywheresoftware.b4a.objects.RuntimePermissions _rp = null;
public static anywheresoftware.b4a.phone.Phone.PhoneId _pi = null;
public static String _deviceid = "";
public static anywheresoftware.b4a.phone.Phone _p = null;
public static String _androidid = "";
public static de.amberhome.objects.preferenceactivity.PreferenceScreenWrapper _prefscreen = null;
public static de.amberhome.objects.preferenceactivity.PreferenceScreenWrapper _prefscreennamen = null;
public static de.amberhome.objects.preferenceactivity.PreferenceManager _pm = null;
/**
 * Last camera position, saved in _activity_pause and restored in _mfragment_ready; a latitude of 0
 * is treated as no saved position.
 */
public static _gmapconfig _gmconfig = null;
public static _statelabelcaption _labelcaption = null;
/**
 * Holds _mobject entries; the subs below index it by list position and match rows to it by name
 * text.
 */
public static anywheresoftware.b4a.objects.collections.List _objectlist = null;
public static anywheresoftware.b4a.objects.collections.List _historylist = null;
public static anywheresoftware.b4a.objects.collections.List _templist = null;
public anywheresoftware.b4a.objects.MapFragmentWrapper _mfragment = null;
public static anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper _googlemap = null;
public static uk.co.martinpearman.b4a.googlemapsextras.GoogleMapsExtras _mapsextras = null;
public static uk.co.martinpearman.b4a.location.GeocoderWrapper _geocoder = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnldetail = null;
/**
 * Starts true in _process_globals, is set true when settings change or on user exit, and is set
 * false when the info, log or object list screens are opened.
 */
public static boolean _restartpending = false;
/**
 * Drawer offset in pixels, computed once as 100dip in _process_globals.
 */
public static int _menubehindoffset = 0;
public anywheresoftware.b4a.objects.LabelWrapper _lbdetailinfo = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblmapinfo = null;
public de.amberhome.objects.appcompat.ACSwitchCompatWrapper _switchtraffic = null;
public de.amberhome.objects.appcompat.ACSwitchCompatWrapper _switchmapstyle = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbldrawinfo = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbldrawservinfo = null;
public static boolean _globalsflag = false;
public static String _defaultuser = "";
public static String _defaultpass = "";
public static String _defaultserver = "";
public anywheresoftware.b4a.objects.LabelWrapper _lbltitle = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblsubtitle = null;
public anywheresoftware.b4a.objects.CompoundButtonWrapper.ToggleButtonWrapper _tglapk_read = null;
public anywheresoftware.b4a.objects.SlidingMenuWrapper _sm = null;
public de.amberhome.viewpager.AHViewPager _vp = null;
public de.amberhome.viewpager.AHPageContainer _pc = null;
public de.amberhome.viewpager.AHViewPagerTabs _vpt = null;
public de.amberhome.objects.appcompat.ACToolbarDarkWrapper _actionbar = null;
public anywheresoftware.b4a.objects.PanelWrapper _pcontent = null;
public customlistview _lvgpsobjekte = null;
public anywheresoftware.b4a.objects.PanelWrapper _pnldrawerheader = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _tmpimgv = null;
public anywheresoftware.b4a.objects.EditTextWrapper _txtsearchfhz = null;
public anywheresoftware.b4a.objects.Timer _searchtimer = null;
/**
 * Name of the object picked in _menuvkm_click, kept here for the activkm screen to read.
 */
public static String _selectedobjectname = "";
/**
 * Push token with spaces removed, waiting for pushservice to register it.
 */
public static String _pendingtoken = "";
public static String _pendingtext = "";
public static anywheresoftware.b4a.objects.MediaPlayerWrapper _mediaplayer = null;
public static anywheresoftware.b4a.objects.NotificationWrapper _notification = null;
public httputils2service _httputils2service = null;
public tcpclientservice _tcpclientservice = null;
public utils _utils = null;
public statemanager _statemanager = null;
public dialogconfig _dialogconfig = null;
public dialoglog _dialoglog = null;
public dialoginfo _dialoginfo = null;
public activkm _activkm = null;
public pushservice _pushservice = null;
public update _update = null;
public objectliste _objectliste = null;
public dateutils _dateutils = null;
public downloadservice _downloadservice = null;
public objectlist _objectlistmodule = null;

/**
 * Reports whether main or any of the listed screens currently has a non-null mostCurrent; main's
 * own value is null while it is paused.
 */
public static boolean isAnyActivityVisible() {
    boolean shown = false;
shown = shown || main.mostCurrent != null;
shown = shown || dialogconfig.mostCurrent != null;
shown = shown || dialoglog.mostCurrent != null;
shown = shown || dialoginfo.mostCurrent != null;
shown = shown || activkm.mostCurrent != null;
shown = shown || update.mostCurrent != null;
shown = shown || objectliste.mostCurrent != null;
shown = shown || objectlist.mostCurrent != null;
    return shown;
}
public static String  _activity_actionbarhomeclick() throws Exception{
// Opens the sliding drawer when the action bar home button is pressed.
mostCurrent._sm.ShowMenu();
return "";
}
/**
 * Builds the drawer, the menu, the toolbar and the map controls on every creation; the firstTime
 * block sets up process-wide objects once and loads the network settings. The final _dodisplay
 * shows the current connection state in the toolbar subtitle.
 */
public static String  _activity_create(boolean _firstTime) throws Exception{
CanvasWrapper _cacheicon = null;
XmlLayoutBuilder _xmb = null;
BitmapDrawable _icon = null;
BitmapDrawable _icon1 = null;
BitmapDrawable _icon2 = null;
mostCurrent._sm.Initialize(mostCurrent.activityBA,"");
// The drawer setup runs only when the sliding menu initialised; loading "_Drawer" into the menu
// supplies the header, icon and search views resized below.
if (mostCurrent._sm.IsInitialized()) { 
mostCurrent._sm.setBehindOffset(_menubehindoffset);
mostCurrent._sm.setMode(SlidingMenuWrapper.LEFT);
mostCurrent._sm.getMenu().setColor(Colors.White);
mostCurrent._sm.getMenu().LoadLayout("_Drawer",mostCurrent.activityBA);
mostCurrent._pnldrawerheader.setWidth(mostCurrent._sm.getMenu().getWidth());
// Draws icondrawer.png at full size into a clipped canvas from utils and shows the resulting
// bitmap in the drawer header image.
_cacheicon = mostCurrent._utils.createClippedCanvas(mostCurrent.activityBA);
mostCurrent._utils.drawBitmapFullSize(mostCurrent.activityBA,_cacheicon,Common.LoadBitmap(File.getDirAssets(),"icondrawer.png"));
mostCurrent._tmpimgv.setBitmap(_cacheicon.getBitmap().getObject());
// The search field spans the menu width minus the behind offset and 25dip. Example at density 2
// with a 720 px menu: 720 − (200 + 50) = 470 px.
mostCurrent._txtsearchfhz.setWidth(mostCurrent._sm.getMenu().getWidth()-(_menubehindoffset+Common.DipToCurrent(25)));
 };
mostCurrent._lbldrawinfo.setTypeface(TypefaceWrapper.LoadFromAssets("Roboto-Medium.ttf"));
mostCurrent._lbldrawservinfo.setTypeface(TypefaceWrapper.LoadFromAssets("Roboto-Regular.ttf"));
_xmb = new XmlLayoutBuilder();
_icon = new BitmapDrawable();
// The XmlLayoutBuilder drawables are cast to BitmapDrawable so their bitmaps can be used as menu
// icons.
_icon.setObject((android.graphics.drawable.BitmapDrawable)(_xmb.GetDrawable("ic_settings_white_24dp")));
_icon1 = new BitmapDrawable();
_icon1.setObject((android.graphics.drawable.BitmapDrawable)(_xmb.GetDrawable("ic_add_white_24dp")));
// The two items with true are shown in the action bar; the rest go to the overflow. These only
// queue items, and invalidateOptionsMenu in afterFirstLayout builds the real menu.
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("Einstellungen"),"MenuEinstellungen",_icon.getBitmap(),true);
mostCurrent._activity.AddMenuItem3(BA.ObjectToCharSequence("Senden"),"",_icon1.getBitmap(),true);
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence(""),"");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Log"),"MenuShowlog");
mostCurrent._activity.AddMenuItem(BA.ObjectToCharSequence("Info"),"MenuInfo");
// The grant arrives later in _activity_permissionresult, which then logs the device identifiers.
_rp.CheckAndRequest(processBA,"android.permission.READ_PHONE_STATE");
_androidid = _p.GetSettings("android_id");
mostCurrent._pnldetail.Initialize(mostCurrent.activityBA,"");
// Loading "MainMap" must come before the lines below, which configure the toolbar, switches and
// map fragment that this layout provides.
mostCurrent._activity.LoadLayout("MainMap",mostCurrent.activityBA);
mostCurrent._actionbar.SetAsActionBar(mostCurrent.activityBA);
mostCurrent._actionbar.setTitle(BA.ObjectToCharSequence("M.Track Mobile"));
_icon2 = new BitmapDrawable();
_icon2.setObject((android.graphics.drawable.BitmapDrawable)(_xmb.GetDrawable("ic_menu_white_24dp")));
mostCurrent._actionbar.setNavigationIconDrawable(_icon2.getObject());
mostCurrent._switchmapstyle.setTextColor(Colors.White);
mostCurrent._switchmapstyle.setShowText(false);
mostCurrent._switchtraffic.setTextColor(Colors.White);
mostCurrent._switchtraffic.setText((Object)("Verkehr"));
// The switch label reflects the checked state, matching what _switchmapstyle_checkedchange sets
// later.
if (mostCurrent._switchmapstyle.getChecked()) { 
mostCurrent._switchmapstyle.setText((Object)("Hybrid"));
 }else {
mostCurrent._switchmapstyle.setText((Object)("Karte"));
 };
if (!mostCurrent._mfragment.IsGooglePlayServicesAvailable(mostCurrent.activityBA)) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Google Play services not available."),true);
 };
// Runs once per process: the drawer label gets the version appended, the geocoder raises Geocoder1
// events into _geocoder1_geocodedone, the timer raises SearchTimer_Tick every 1500 ms when
// enabled, and _loadnetwork restores the saved connection settings.
if (_firstTime) { 
_versionname = new PackageManagerWrapper().GetVersionName("de.ralterel.MTrackMobile");
mostCurrent._lbldrawinfo.setText(BA.ObjectToCharSequence(mostCurrent._lbldrawinfo.getText()+""+_versionname));
_geocoder.Initialize(processBA,"Geocoder1");
mostCurrent._searchtimer.Initialize(processBA,"SearchTimer",1500L);
_loglist.Initialize();
_loadnetwork();
_mediaplayer.Initialize();
_mediaplayer.SetVolume(1.0F,1.0F);
_historylist.Initialize();
_templist.Initialize();
// Pushes the tracking and TCP flags already held by tcpclientservice through the same subs the UI
// toggles use, so the service is started or stopped to match them.
_gpsbutton_checkedchange(mostCurrent._tcpclientservice._b_dotracking);
_tcpbutton(mostCurrent._tcpclientservice._b_usetcp);
 };
_dodisplay();
return "";
}
/**
 * Returning true consumes the key and keeps the app open. Only a back press with the object list
 * initialised but hidden shows the exit dialog, and only the "Nein" (cancel) answer returns true;
 * every other path returns false, so HandleKeyDelayed finishes the activity on back.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (mostCurrent._lvgpsobjekte.IsInitialized()) { 
if (_keycode!=KeyCodes.KEYCODE_BACK || !mostCurrent._lvgpsobjekte._getbase().getVisible()) { 
if (_keycode==KeyCodes.KEYCODE_BACK && !mostCurrent._lvgpsobjekte._getbase().getVisible()) { 
if (Common.Msgbox2(BA.ObjectToCharSequence("M\u00f6chten Sie M-Track Mobile beenden?"),BA.ObjectToCharSequence("M-Track Mobile beenden"),"","Nein","",(Bitmap)(Common.Null),mostCurrent.activityBA)==DialogResponse.CANCEL) { 
return true;
 };
 };
 };
 };
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
try { 
// The camera is saved only when fine location is granted. _activity_pause runs before mostCurrent
// is cleared, so the map is still reachable here.
if (_rp.Check("android.permission.ACCESS_FINE_LOCATION")) { 
_gmconfig.myLat = _googlemap.getCameraPosition().getTarget().getLatitude();
_gmconfig.myLng = _googlemap.getCameraPosition().getTarget().getLongitude();
_gmconfig.myZoom = _googlemap.getCameraPosition().getZoom();
 };
_labelcaption.aTyp = Colors.RGB(102,153,0);
// On a real close it turns TCP off, which stops the service, marks the settings and a restart as
// pending, then finishes and exits the process.
if (_userclosed) { 
_tcpbutton(false);
_settingschanged = true;
_restartpending = true;
mostCurrent._activity.Finish();
Common.ExitApplication();
 };
 } 
       catch (Exception e) {
			// Any exception is stored with setLastException instead of being thrown into the
			// lifecycle callback.
			processBA.setLastException(e);
 };
return "";
}
public static String  _activity_permissionresult(String _permission,boolean _result) throws Exception{
// A phone-state grant writes the device, SIM and network identifiers into the log list through
// _insertlogline; each line is inserted at the top, so they appear in reverse order.
if ((_permission).equals("android.permission.READ_PHONE_STATE") && _result) { 
_deviceid = _pi.GetDeviceId();
_insertlogline("Device-IMEI:"+_deviceid);
_insertlogline("Android-ID:"+_androidid);
_insertlogline("Subscriber-ID:"+_pi.GetSubscriberId());
_insertlogline("SIM-ID:"+_pi.GetSimSerialNumber());
_insertlogline("Data State:"+_p.GetDataState());
_insertlogline("Network operator:"+_p.GetNetworkOperatorName());
_insertlogline("Network type:"+_p.GetNetworkType());
_insertlogline("Phone type:"+_p.GetPhoneType());
_insertlogline("Phone Model:"+_p.getModel());
_insertlogline("Phone Manufacturer:"+_p.getManufacturer());
 }else if((_permission).equals("android.permission.ACCESS_FINE_LOCATION") && _result) { 
if (_googlemap.IsInitialized()) { 
if (mostCurrent._tcpclientservice._b_showownpos) { 
_googlemap.setMyLocationEnabled(true);
 }else {
_googlemap.setMyLocationEnabled(false);
 };
 }else {
_googlemap = mostCurrent._mfragment.GetMap();
 };
 };
return "";
}
public static String  _activity_resume() throws Exception{
// Location permission is checked on every resume, so a permission revoked while the app was away
// is asked for again.
_rp.CheckAndRequest(processBA,"android.permission.ACCESS_FINE_LOCATION");
// Consumes the dirty flags set when a preference screen was launched: names are saved first, then
// the settings are saved and TCP is restarted according to the saved choice.
if (_namenchanged) { 
_namenchanged = false;
_saveobjectnames();
 };
if (_settingschanged) { 
_settingschanged = false;
_savesettings();
_tcpbutton(mostCurrent._tcpclientservice._b_usetcp);
_restartpending = true;
 };
return "";
}
/**
 * Adds one timestamped, colored entry at the top of the log list and trims the list to the limit
 * from tcpclientservice.
 */
public static String  _insertlogline(String _text) throws Exception{
String _time = "";
RichStringBuilder.RichString _encoded = null;
if (Common.Not(_loglist.IsInitialized())) { 
_loglist.Initialize();
 };
if (_loglist.IsInitialized()) { 
// Trims from index _loglimit, so every entry older than the limit goes before the insert. Example
// with a limit of 100 and 101 entries: index 100 is removed, leaving 100, and the insert makes 101
// again.
while (_loglist.getSize()>mostCurrent._tcpclientservice._loglimit) {
_loglist.RemoveAt(mostCurrent._tcpclientservice._loglimit);
 }
;
 };
DateTime.setTimeFormat("");
_time = DateTime.Time(DateTime.getNow());
_encoded = new RichStringBuilder.RichString();
// The text is wrapped in {TxtColor} markers, and Color2 below colors the span between them.
_encoded.Initialize(BA.ObjectToCharSequence("{TxtColor}"+_time+" "+_text+"{TxtColor}\n"));
if (_text.startsWith("")) { 
_encoded.Color2(Colors.Blue,"{TxtColor}");
 }else if(_text.startsWith("")) { 
_encoded.Color2(Colors.Red,"{TxtColor}");
 }else if(_text.startsWith("err:")) { 
_encoded.Color2(Colors.Yellow,"{TxtColor}");
 }else {
_encoded.Color2(Colors.Green,"{TxtColor}");
 };
// Index 0 holds the newest line, which is what the trimming above relies on.
_loglist.InsertAt(0,_encoded.getObject());
return "";
}
/**
 * Rebuilds the drawer list from _objectlist, adding a 48dip row only for objects whose Visible
 * flag and marker are both visible, so it follows the current search filter.
 */
public static String  _fillobjectlist() throws Exception{
int _i = 0;
_mobject _mi = null;
PanelWrapper _p1 = null;
int _x = 0;
if (Common.Not(mostCurrent._lvgpsobjekte.IsInitialized())) { 
mostCurrent._lvgpsobjekte._initialize(mostCurrent.activityBA,getObject(),"");
mostCurrent._lvgpsobjekte._getbase().setColor(Colors.White);
 };
mostCurrent._lvgpsobjekte._clear();
Common.Log("****************Start "+BA.NumberToString(_objectlist.getSize()));
final int limit = _objectlist.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_mi = (_mobject)(_objectlist.Get(_i));
if (_mi.Visible && _mi.myMarker.getVisible()) { 
// The index goes through the base view's tag and is read back as _x, so _x always equals _i; it
// becomes the row's value and the panel tag.
mostCurrent._lvgpsobjekte._getbase().setTag(_i);
_x = (int) (BA.ObjectToNumber(mostCurrent._lvgpsobjekte._getbase().getTag()));
_p1 = _createobjectlistpanel(_mi,_x);
mostCurrent._lvgpsobjekte._add(_p1,Common.DipToCurrent(48),_x);
 };
 }
Common.Log("****************ENDE");
return "";
}
public static boolean  _application_error(B4AException _error,String _stacktrace) throws Exception{
return true;
}
public static String  _buttonnav_click() throws Exception{
IntentWrapper _anintent = null;
_anintent = new IntentWrapper();
_anintent.Initialize("android.intent.action.VIEW","");
Common.StartActivity(processBA,_anintent.getObject());
return "";
}
// Available content height: the full screen on wide layouts, otherwise minus 48dip per shown bar.
public static int  _getcontentheight(boolean _vh,boolean _vw) throws Exception{
int _height = 0;
int _bars = 0;
// Widths of 480dip or more count as wide and use the full height. Example on a 360dip-wide screen
// with both bars: 100%y minus 96dip.
if (Common.PerXToCurrent(100.0F,mostCurrent.activityBA)>=Common.DipToCurrent(480)) { 
_height = Common.PerYToCurrent(100.0F,mostCurrent.activityBA);
 }else {
if (_vh) { 
_bars = Common.DipToCurrent(48);
 };
if (_vw) { 
_bars = _bars+Common.DipToCurrent(48);
 };
_height = Common.PerYToCurrent(100.0F,mostCurrent.activityBA)-_bars;
 };
return _height;
}
/**
 * Builds a list row with a fixed child order: view 0 is the ignition icon, view 1 the title, view
 * 2 the GPS time. The click handlers and _updategpsobjekteview read the children by these indexes,
 * so the order must not change.
 */
public static PanelWrapper  _createobjectlistpanel(_mobject _mi,int _x) throws Exception{
PanelWrapper _panel = null;
LabelWrapper _l1 = null;
LabelWrapper _l2 = null;
int _onlinecolor = 0;
ImageViewWrapper _img = null;
_panel = new PanelWrapper();
// Panel events use the ObjektListPanel prefix and land in _objektlistpanel_click and
// _objektlistpanel_longclick.
_panel.Initialize(mostCurrent.activityBA,"ObjektListPanel");
_panel.setColor(Colors.RGB(255,255,255));
_panel.setTag(_x);
// A fix older than 1800000 ms (30 minutes) turns the time label orange; newer fixes are grey.
if (DateTime.getNow()>_mi.GPSTime+1800000L) { 
_onlinecolor = Colors.RGB(255,136,0);
 }else {
_onlinecolor = Colors.RGB(114,114,114);
 };
_img = new ImageViewWrapper();
_img.Initialize(mostCurrent.activityBA,"");
_img.setGravity(Gravity.CENTER);
if (_mi.Ignition) { 
_img.setBitmap(Common.LoadBitmap(File.getDirAssets(),"ignon.png").getObject());
_panel.AddView(_img.getObject(),Common.DipToCurrent(16),0,Common.DipToCurrent(37),Common.DipToCurrent(48));
 }else {
_img.setBitmap(Common.LoadBitmap(File.getDirAssets(),"ignoff.png").getObject());
_panel.AddView(_img.getObject(),Common.DipToCurrent(16),0,Common.DipToCurrent(37),Common.DipToCurrent(48));
 };
_l1 = new LabelWrapper();
_l1.Initialize(mostCurrent.activityBA,"");
_l1.setTypeface(TypefaceWrapper.LoadFromAssets("Roboto-Medium.ttf"));
_l1.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.LEFT));
// The title is the name alone, or "caption | name"; the click handlers and _updategpsobjekteview
// match rows by exactly this text.
if (_mi.ObjCaption.equals("")) { 
_l1.setText(BA.ObjectToCharSequence(_mi.ObjName));
 }else {
_l1.setText(BA.ObjectToCharSequence(_mi.ObjCaption+" | "+_mi.ObjName));
 };
_l1.setTextSize(14.0F);
_l1.setTextColor(Colors.ARGB(222,0,0,0));
_l1.setTag(_x);
_panel.AddView(_l1.getObject(),Common.DipToCurrent(72),Common.DipToCurrent(0),Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.DipToCurrent(24));
_l2 = new LabelWrapper();
_l2.Initialize(mostCurrent.activityBA,"");
_l2.setTypeface(TypefaceWrapper.LoadFromAssets("Roboto-Regular.ttf"));
_l2.setGravity(Bit.Or(Gravity.CENTER_VERTICAL,Gravity.LEFT));
_l2.setText(BA.ObjectToCharSequence(mostCurrent._utils.formatDate(mostCurrent.activityBA,"",_mi.GPSTime)));
_l2.setTextSize(14.0F);
_l2.setTextColor(_onlinecolor);
// The time label is tagged with the negated index, which keeps it apart from the title's positive
// tag.
_l2.setTag(-_x);
_panel.AddView(_l2.getObject(),Common.DipToCurrent(72),_l1.getHeight()-Common.DipToCurrent(2),Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.DipToCurrent(24));
return _panel;
}
/**
 * Builds the name-editing screen with one text field per object, keyed "txt_" plus the object name
 * and prefilled with its caption; _saveobjectnames reads the same keys back.
 */
public static String  _createnamedialog() throws Exception{
preferenceactivity.PreferenceCategoryWrapper _c = null;
int _i = 0;
_mobject _myobj = null;
_prefscreennamen.Initialize("","");
_c = new preferenceactivity.PreferenceCategoryWrapper();
_c.Initialize("");
if (_objectlist.IsInitialized()) { 
final int limit = _objectlist.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_myobj = (_mobject)(_objectlist.Get(_i));
_c.AddEditText("txt_"+_myobj.ObjName,_myobj.ObjName,_myobj.ObjCaption,"","");
 }
 };
_prefscreennamen.AddPreferenceCategory(_c);
return "";
}
public static PanelWrapper  _createpanel(String _txtp) throws Exception{
PanelWrapper _pl = null;
_panelinfo _tag = null;
LabelWrapper _l = null;
_pl = new PanelWrapper();
_tag = new _panelinfo();
_tag.Initialize();
_tag.LayoutLoaded = false;
_pl.Initialize(mostCurrent.activityBA,"");
_l = new LabelWrapper();
// Each color channel is drawn with Rnd(0,150), which gives a value from 0 to 149, so the
// background is always fairly dark.
_pl.setColor(Colors.RGB(Common.Rnd(0,150),Common.Rnd(0,150),Common.Rnd(0,150)));
_l.Initialize(mostCurrent.activityBA,"");
_l.setText(BA.ObjectToCharSequence(_txtp));
_l.setTextSize(16.0F);
_l.setGravity(Gravity.CENTER);
_pl.AddView(_l.getObject(),0,0,Common.PerXToCurrent(100.0F,mostCurrent.activityBA),Common.PerYToCurrent(100.0F,mostCurrent.activityBA));
// The tag records that no layout has been loaded into this panel yet.
_pl.setTag(_tag);
return _pl;
}
/**
 * Rebuilds the settings screen every time it opens. The keys checkTCPStart, txtPort, txtUsername,
 * txtPasswort and checkOwnPos match those that _loadnetwork writes and _savesettings reads through
 * _pm.
 */
public static String  _createsettingsdialog() throws Exception{
preferenceactivity.PreferenceCategoryWrapper _category = null;
preferenceactivity.PreferenceCategoryWrapper _category1 = null;
Map _servers = null;
_prefscreen.Initialize("Einstellungen","");
_category = new preferenceactivity.PreferenceCategoryWrapper();
_category1 = new preferenceactivity.PreferenceCategoryWrapper();
_category.Initialize("Einstellungen Server");
_category.AddCheckBox("checkTCPStart","Automatisch verbinden","Automatische verbinden bei App-Start aktiviert","Automatische verbinden bei App-Start deaktiviert",true,"");
_servers = new Map();
_servers.Initialize();
_servers.Put("","Server 1");
_servers.Put("","Server 2");
_servers.Put("","Server 3");
_servers.Put("","Server 4");
_servers.Put("","Server 5");
_servers.Put("","Server 6");
_servers.Put("","Server 7");
_servers.Put("","Server 8");
_servers.Put("","Server 9");
_servers.Put("","Server 10");
_servers.Put("","");
_servers.Put("","");
_servers.Put("","");
_servers.Put("","");
_servers.Put("","");
_servers.Put("","");
_servers.Put("","");
_servers.Put("","");
_servers.Put("","");
_servers.Put("","");
_category.AddList2("","Server ausw\u00e4hlen","","","",_servers);
_category.AddEditText("txtPort","Port","","","");
_category.AddEditText("txtUsername","Username","","","");
_category.AddPassword("txtPasswort","Passwort","Ihr Kennwort eintragen","","");
_category1.Initialize("Sonstiges");
_category1.AddCheckBox("checkOwnPos","Eigene Position","Eigene Position darstellen","",false,"");
_prefscreen.AddPreferenceCategory(_category);
_prefscreen.AddPreferenceCategory(_category1);
return "";
}
/**
 * Shows the connection state as the toolbar subtitle. switchObjectToInt picks the first condition
 * equal to true: states 0 to 6 have fixed texts, and 7 or above shows the retry countdown from
 * _i_waitcounter. Example: state 9 falls into case 7. A negative state matches no case and leaves
 * the subtitle unchanged.
 */
public static String  _dodisplay() throws Exception{
switch (BA.switchObjectToInt(true,(mostCurrent._tcpclientservice._i_tcp_state==0),(mostCurrent._tcpclientservice._i_tcp_state==1),(mostCurrent._tcpclientservice._i_tcp_state==2),(mostCurrent._tcpclientservice._i_tcp_state==3),(mostCurrent._tcpclientservice._i_tcp_state==4),(mostCurrent._tcpclientservice._i_tcp_state==5),(mostCurrent._tcpclientservice._i_tcp_state==6),(mostCurrent._tcpclientservice._i_tcp_state>=7))) {
case 0: {
mostCurrent._actionbar.setSubTitle(BA.ObjectToCharSequence("Inaktiv"));
 break; }
case 1: {
mostCurrent._actionbar.setSubTitle(BA.ObjectToCharSequence("Initialisierung "));
 break; }
case 2: {
mostCurrent._actionbar.setSubTitle(BA.ObjectToCharSequence("Verbindungsversuch..."));
 break; }
case 3: {
mostCurrent._actionbar.setSubTitle(BA.ObjectToCharSequence("authentifizieren"));
 break; }
case 4: {
mostCurrent._actionbar.setSubTitle(BA.ObjectToCharSequence("Online"));
 break; }
case 5: {
mostCurrent._actionbar.setSubTitle(BA.ObjectToCharSequence("getrennt"));
 break; }
case 6: {
mostCurrent._actionbar.setSubTitle(BA.ObjectToCharSequence("error"));
 break; }
case 7: {
mostCurrent._actionbar.setSubTitle(BA.ObjectToCharSequence("Verbindungsversuch in "+Common.NumberFormat(mostCurrent._tcpclientservice._i_waitcounter,1,0)+""));
 break; }
default:
 break;
}
;
// the following checks have no display action attached
if (mostCurrent._tcpclientservice._socket.IsInitialized()) { 
 };
if (!Common.Not(mostCurrent._tcpclientservice._b_usetcp)) { 
if (mostCurrent._tcpclientservice._b_useack) { 
 };
 };
if (!Common.Not(mostCurrent._tcpclientservice._b_usetcp)) { 
if (!mostCurrent._tcpclientservice._b_connected) { 
if (!mostCurrent._tcpclientservice._b_loggedin) { 
if (Common.Not(mostCurrent._tcpclientservice._b_loggedin)) { 
if (Common.Not(mostCurrent._tcpclientservice._b_connected)) { 
 };
 };
 };
 };
if (mostCurrent._tcpclientservice._i_connectionmode==1) { 
 };
if (mostCurrent._tcpclientservice._i_connectionmode==2) { 
 };
if (mostCurrent._tcpclientservice._i_connectionmode==3) { 
 };
 };
if (mostCurrent._tcpclientservice._asyncstreams.IsInitialized()) { 
if (mostCurrent._tcpclientservice._asyncstreams.IsInitialized()) { 
 };
 };
return "";
}
public static String  _showgeocoderesult(List _pAddress) throws Exception{
int _i = 0;
AddressWrapper _a = null;
String _addrlines = "";
boolean _street = false;
boolean _streetno = false;
boolean _postalcode = false;
boolean _locality = false;
SnackbarWrapper _s1 = null;
if (_pAddress.getSize()>0) { 
Common.Log("=== GEOCODER ===");
Common.Log("  Total: "+BA.NumberToString(_pAddress.getSize()));
final int limit = _pAddress.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_a = new AddressWrapper();
_a.setObject((Address)(_pAddress.Get(_i)));
if (_a.getAddressLines().getSize()>0) { 
// Plain assignment, so fields collected from earlier addresses are replaced, not extended, when a
// later address has lines.
_addrlines = BA.ObjectToString(_a.getAddressLines().Get(0));
if (_a.getAddressLines().getSize()>1) { 
_addrlines = _addrlines+" "+BA.ObjectToString(_a.getAddressLines().Get(1));
 };
break;
 }else {
if ((_a.getThoroughfare()!= null) && !_street) { 
_addrlines = _addrlines+" "+_a.getThoroughfare();
_street = true;
 };
if ((_a.getSubThoroughfare()!= null) && !_streetno) { 
_addrlines = _addrlines+" "+_a.getSubThoroughfare();
_streetno = true;
 };
if ((_a.getPostalCode()!= null) && !_postalcode) { 
_addrlines = _addrlines+" "+_a.getPostalCode();
_postalcode = true;
 };
if ((_a.getLocality()!= null) && !_locality) { 
_addrlines = _addrlines+" "+_a.getLocality();
_locality = true;
 };
 };
 }
_s1 = new SnackbarWrapper();
_s1.Initialize(mostCurrent.activityBA,"SnackGeoCode",mostCurrent._activity.getObject(),BA.ObjectToCharSequence(_addrlines),SnackbarWrapper.DURATION_LONG);
_s1.Show();
Common.Log(_addrlines);
return "";
 };
// Reached only for an empty result list, which is logged and shows no snackbar.
Common.Log("=== GEOCODER ===");
Common.Log("No Addresses Found");
return "";
}
/**
 * Copies the wrapped addresses into a List and passes it on to _showgeocoderesult.
 */
public static String  _geocoder1_geocodedone(AddressWrapper[] _addresses,Object _result) throws Exception{
List _addressesList = null;
int _i = 0;
_addressesList = new List();
if (_addressesList.IsInitialized()) { 
_addressesList.Clear();
 }else {
_addressesList.Initialize();
 };
final int limit = _addresses.length-1;
for (_i = 0; _i <= limit; _i++) {
_addressesList.Add(_addresses[_i].getObject());
 }
_showgeocoderesult(_addressesList);
return "";
}
/**
 * Runs on every activity creation and replaces each per-instance view wrapper with a fresh one, so
 * no views from an earlier instance are reused.
 */
public static String  _globals() throws Exception{
mostCurrent._mfragment = new anywheresoftware.b4a.objects.MapFragmentWrapper();
mostCurrent._pnldetail = new anywheresoftware.b4a.objects.PanelWrapper();
_globalsflag = false;
mostCurrent._lbdetailinfo = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblmapinfo = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbltitle = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblsubtitle = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._tglapk_read = new anywheresoftware.b4a.objects.CompoundButtonWrapper.ToggleButtonWrapper();
mostCurrent._sm = new anywheresoftware.b4a.objects.SlidingMenuWrapper();
mostCurrent._vp = new de.amberhome.viewpager.AHViewPager();
mostCurrent._pc = new de.amberhome.viewpager.AHPageContainer();
mostCurrent._vpt = new de.amberhome.viewpager.AHViewPagerTabs();
mostCurrent._actionbar = new de.amberhome.objects.appcompat.ACToolbarDarkWrapper();
mostCurrent._pcontent = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._lvgpsobjekte = new customlistview();
mostCurrent._pnldrawerheader = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._tmpimgv = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._lbldrawinfo = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbldrawservinfo = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._txtsearchfhz = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._searchtimer = new anywheresoftware.b4a.objects.Timer();
mostCurrent._switchmapstyle = new de.amberhome.objects.appcompat.ACSwitchCompatWrapper();
mostCurrent._switchtraffic = new de.amberhome.objects.appcompat.ACSwitchCompatWrapper();
return "";
}
public static String  _gpsbutton_checkedchange(boolean _checked) throws Exception{
// Only sets the tracking flag on tcpclientservice; the service decides what to do with it.
mostCurrent._tcpclientservice._b_dotracking = _checked;
return "";
}
/**
 * Handles finished HTTP jobs by name. CheckUpdate offers the download when the returned text
 * differs from _versionname; UpdateAPK saves the file to the default external folder and opens it
 * with the package-archive type so the installer starts. Failures are only logged. The job is
 * released on every path.
 */
public static String  _jobdone(httpjob _job) throws Exception{
int _r = 0;
httpjob _updatejob = null;
IntentWrapper _itn = null;
File.OutputStreamWrapper _out = null;
if (_job._success) { 
switch (BA.switchObjectToInt(_job._jobname,"CheckUpdate","UpdateAPK")) {
case 0: {
// Any difference counts as an update, not only a higher version; an identical string shows no
// dialog.
if ((_versionname).equals(_job._getstring()) == false) { 
_r = Common.Msgbox2(BA.ObjectToCharSequence("Update herunterladen?"),BA.ObjectToCharSequence("Update verf\u00fcgbar"),"Herunterladen","Sp\u00e4ter","",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (_r==DialogResponse.POSITIVE) { 
_updatejob = new httpjob();
_updatejob._initialize(processBA,"UpdateAPK",getObject());
_updatejob._download("https://updates.example/mtrack_mini_update/MTrackMobile.apk");
 };
 };
 break; }
case 1: {
_itn = new IntentWrapper();
Common.Log(File.getDirDefaultExternal());
// Opened with append set to false, so a file left from an earlier download is overwritten.
_out = File.OpenOutput(File.getDirDefaultExternal(),"MTrackMobile.apk",false);
File.Copy2(_job._getinputstream().getObject(),_out.getObject());
_out.Close();
// The install intent is started only if the file exists after copying.
if (File.Exists(File.getDirDefaultExternal(),"MTrackMobile.apk")) { 
_itn.Initialize("android.intent.action.VIEW","file://"+File.Combine(File.getDirDefaultExternal(),"MTrackMobile.apk"));
_itn.SetType("application/vnd.android.package-archive");
Common.StartActivity(processBA,_itn.getObject());
 };
 break; }
default:
 break;
}
;
 }else {
Common.Log("Error: "+_job._errormessage);
 };
_job._release();
return "";
}
public static String  _lbonoff_click() throws Exception{
MapFragmentWrapper.CameraPositionWrapper _cp = null;
_mobject _mi = null;
_googlemap = mostCurrent._mfragment.GetMap();
if (_googlemap.IsInitialized()) { 
_cp = new MapFragmentWrapper.CameraPositionWrapper();
_mi = new _mobject();
_cp.Initialize(_mi.Lat,_mi.Lng,12.0F);
_mi.myMarker.setInfoWindowShown(true);
_googlemap.AnimateCamera(_cp.getObject());
 };
return "";
}
public static String  _loadnetwork() throws Exception{
stringfunctions _ssrv = null;
String _srv = "";
String _servername = "";
_ssrv = new stringfunctions();
// The persisted USENETWORK value turns on TCP only when it is "1" (any letter case); its default
// is "0".
mostCurrent._tcpclientservice._b_usetcp = mostCurrent._statemanager._getsetting(mostCurrent.activityBA,"USENETWORK","0").equalsIgnoreCase("1");
Common.Log("LoadNetwork="+mostCurrent._statemanager._getsetting(mostCurrent.activityBA,"USENETWORK","0"));
mostCurrent._tcpclientservice._s_username = mostCurrent._statemanager._getsetting(mostCurrent.activityBA,"USER",_deviceid);
mostCurrent._tcpclientservice._s_userpass = mostCurrent._statemanager._getsetting(mostCurrent.activityBA,"PASS",_deviceid);
mostCurrent._tcpclientservice._s_server = mostCurrent._statemanager._getsetting(mostCurrent.activityBA,"SERVER","localhost");
mostCurrent._tcpclientservice._b_showownpos = BA.ObjectToBoolean(mostCurrent._statemanager._getsetting(mostCurrent.activityBA,"OWNPOS",BA.ObjectToString(false)));
_srv = mostCurrent._statemanager._getsetting(mostCurrent.activityBA,"PORT","1234");
// If parsing the stored port throws, the port falls back to 1234, the same value used as the
// default.
try { 
mostCurrent._tcpclientservice._i_port = (int) (_ssrv._val(_srv));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
mostCurrent._tcpclientservice._i_port = 1234;
 };
// Applies the loaded TCP choice right away, starting or stopping the service.
_tcpbutton(mostCurrent._tcpclientservice._b_usetcp);
// Mirrors the loaded values into the preference manager so the settings screen opens with the
// current values, which _savesettings later reads back.
_pm.SetBoolean("checkTCPStart",mostCurrent._tcpclientservice._b_usetcp);
_pm.SetString("",mostCurrent._tcpclientservice._s_server);
_pm.SetString("txtPort",BA.NumberToString(mostCurrent._tcpclientservice._i_port));
_pm.SetString("txtUsername",mostCurrent._tcpclientservice._s_username);
_pm.SetString("txtPasswort",mostCurrent._tcpclientservice._s_userpass);
_pm.SetBoolean("checkOwnPos",mostCurrent._tcpclientservice._b_showownpos);
_servername = mostCurrent._utils.getServerName(mostCurrent.activityBA,mostCurrent._tcpclientservice._s_server);
mostCurrent._lbldrawservinfo.setText(BA.ObjectToCharSequence(_servername+" Port: "+Common.NumberFormat2(mostCurrent._tcpclientservice._i_port,1,0,0,false)));
return "";
}
/**
 * Toggles the object list. When the content panel's left edge is 0, it shows the list 180dip wide
 * and fills it with every object, ignoring the search filter; otherwise it hides the list by
 * setting its width to 0. Nothing happens until _objectlist is initialised.
 */
public static String  _menu1_click() throws Exception{
_mobject _mi = null;
int _i = 0;
int _x = 0;
if (_objectlist.IsInitialized()) { 
if (mostCurrent._pcontent.getLeft()==0) { 
if (Common.Not(mostCurrent._lvgpsobjekte.IsInitialized())) { 
mostCurrent._lvgpsobjekte._initialize(mostCurrent.activityBA,getObject(),"");
 };
mostCurrent._lvgpsobjekte._getbase().setTop(Common.PerYToCurrent(0.0F,mostCurrent.activityBA));
mostCurrent._lvgpsobjekte._getbase().setLeft(Common.PerXToCurrent(0.0F,mostCurrent.activityBA));
mostCurrent._lvgpsobjekte._getbase().setWidth(Common.DipToCurrent(180));
mostCurrent._lvgpsobjekte._getbase().setVisible(true);
mostCurrent._lvgpsobjekte._getbase().setColor(Colors.Black);
mostCurrent._lvgpsobjekte._clear();
final int limit = _objectlist.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_mi = (_mobject)(_objectlist.Get(_i));
mostCurrent._lvgpsobjekte._getbase().setTag(_i);
if (DateTime.getNow()>_mi.GPSTime+1800000L) { 
Colors.RGB(255,136,0);
 }else {
Colors.RGB(114,114,114);
 };
_x = (int) (BA.ObjectToNumber(mostCurrent._lvgpsobjekte._getbase().getTag()));
mostCurrent._lvgpsobjekte._add(_createobjectlistpanel(_mi,_x),Common.DipToCurrent(48),_x);
 }
return "";
 };
mostCurrent._lvgpsobjekte._getbase().setTop(Common.PerYToCurrent(0.0F,mostCurrent.activityBA));
mostCurrent._lvgpsobjekte._getbase().setLeft(Common.PerXToCurrent(0.0F,mostCurrent.activityBA));
mostCurrent._lvgpsobjekte._getbase().setWidth(Common.PerXToCurrent(0.0F,mostCurrent.activityBA));
mostCurrent._lvgpsobjekte._getbase().setVisible(false);
mostCurrent._lvgpsobjekte._getbase().setColor(Colors.Black);
 };
return "";
}
public static String  _menu2_click() throws Exception{
Common.ToastMessageShow(BA.ObjectToCharSequence("Hello, you clicked Menu2"),false);
return "";
}
/**
 * Asks for confirmation; on the positive answer it releases the wake locks if keep-alive was on,
 * then finishes the activity and ends the process.
 */
public static String  _menubeenden_click() throws Exception{
int _r = 0;
_r = Common.Msgbox2(BA.ObjectToCharSequence("M-Track-Mobile wirklich beenden?"),BA.ObjectToCharSequence("Beenden"),"","","Abbruch",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (_r==DialogResponse.POSITIVE) { 
if (_keepaliveactive) { 
_keepaliveactive = false;
_phonewakestate.ReleasePartialLock();
_phonewakestate.ReleaseKeepAlive();
Common.Log("Release Keep Alive");
 };
mostCurrent._activity.Finish();
Common.Log("Terminate Car-TAB");
Common.ExitApplication();
 };
return "";
}
/**
 * The flag makes _activity_resume save the edited settings and restart TCP when the user comes
 * back.
 */
public static String  _menueinstellungen_click() throws Exception{
_createsettingsdialog();
Common.StartActivity(processBA,_prefscreen.CreateIntent());
_settingschanged = true;
return "";
}
public static String  _menuinfo_click() throws Exception{
_restartpending = false;
// Clears _restartpending before leaving for the info screen, as the log and object list screens
// do.
Common.StartActivity(processBA,mostCurrent._dialoginfo.getObject());
return "";
}
public static String  _menuobjectliste_click() throws Exception{
if (_objectlist.IsInitialized()) { 
_restartpending = false;
Common.StartActivity(processBA,mostCurrent._objectliste.getObject());
}else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Keine Objekte vorhanden"),true);
 };
return "";
}
public static String  _menuobjektenamen_click() throws Exception{
if (_objectlist.IsInitialized()) { 
_createnamedialog();
Common.StartActivity(processBA,_prefscreennamen.CreateIntent());
}else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Keine Objekte vorhanden"),true);
 };
// Set even when there are no objects, so _saveobjectnames also runs on the next resume in that
// case.
_namenchanged = true;
return "";
}
public static String  _menushowlog_click() throws Exception{
_restartpending = false;
Common.StartActivity(processBA,mostCurrent._dialoglog.getObject());
return "";
}
public static String  _menutest_click() throws Exception{
// Scrolls the object list to item 10.
mostCurrent._lvgpsobjekte._jumptoitem(10);
return "";
}
/**
 * Lets the user pick an object by the same label format as the list rows; a non-negative choice
 * stores that object's name in _selectedobjectname and opens the activkm screen.
 */
public static String  _menuvkm_click() throws Exception{
List _lstobjectlist = null;
int _i = 0;
_mobject _mi = null;
int _selectedobject = 0;
if (_objectlist.IsInitialized()) { 
_lstobjectlist = new List();
_lstobjectlist.Initialize();
final int limit = _objectlist.getSize()-1;
for (_i = 0; _i <= limit; _i++) {
_mi = (_mobject)(_objectlist.Get(_i));
if (_mi.ObjCaption.equals("")) { 
_lstobjectlist.Add(_mi.ObjName);
 }else {
_lstobjectlist.Add(_mi.ObjCaption+" | "+_mi.ObjName);
 };
 }
_selectedobject = id.InputList1(_lstobjectlist,"Nachricht senden",mostCurrent.activityBA);
// Any value below zero is treated as no choice and leaves the previous selection unchanged.
if (_selectedobject>-1) { 
_selectedobjectname = ((_mobject)(_objectlist.Get(_selectedobject))).ObjName;
Common.StartActivity(processBA,mostCurrent._activkm.getObject());
 };
return "";
 };
return "";
}
/**
 * Runs when the map fragment is ready. A saved latitude of 0 means no saved camera, so the map is
 * cleared and a fixed overview at zoom 5 is used; otherwise the saved camera is restored and
 * tcpclientservice is asked to create the own-position marker.
 */
public static String  _mfragment_ready() throws Exception{
MapFragmentWrapper.CameraPositionWrapper _campos = null;
_rp.CheckAndRequest(processBA,"android.permission.ACCESS_FINE_LOCATION");
_googlemap = mostCurrent._mfragment.GetMap();
if (!_googlemap.IsInitialized()) { 
Common.ToastMessageShow(BA.ObjectToCharSequence("Error initializing map."),true);
 }else {
_campos = new MapFragmentWrapper.CameraPositionWrapper();
if (_gmconfig.myLat==0.0) { 
_googlemap.Clear();
_campos.Initialize(50.933611,6.875,5.0F);
 }else {
_campos.Initialize(_gmconfig.myLat,_gmconfig.myLng,_gmconfig.myZoom);
Common.CallSubNew(processBA,mostCurrent._tcpclientservice.getObject(),"CreateMyMarker");
 };
_googlemap.AnimateCamera(_campos.getObject());
 };
return "";
}
/**
 * Finds the object behind the tapped row by comparing the row's title (view 1) with each object's
 * name or "caption | name", moves the camera there at the current zoom, shows its info window, and
 * asks for up to 5 addresses tagged with the object index.
 */
public static String  _objektlistpanel_click() throws Exception{
MapFragmentWrapper.CameraPositionWrapper _camerapos = null;
_mobject _mi = null;
int _i = 0;
int _limit = 0;
PanelWrapper _p = null;
LabelWrapper _l1 = null;
_googlemap = mostCurrent._mfragment.GetMap();
if (_googlemap.IsInitialized()) { 
_camerapos = new MapFragmentWrapper.CameraPositionWrapper();
_mi = new _mobject();
_l1 = new LabelWrapper();
_p = mostCurrent._lvgpsobjekte._getpanel(mostCurrent._lvgpsobjekte._getitemfromview((ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(Common.Sender(mostCurrent.activityBA))))));
_l1.setObject((TextView)(_p.GetView(1).getObject()));
_limit = _objectlist.getSize()-1;
_i = 0;
while (true) {
if (_i > _limit) {
// When no object matches, the tag index falls back to 0.
_i = 0;
break;
}
_mi = (_mobject)(_objectlist.Get(_i));
if ((_l1.getText().equals(_mi.ObjName)) || (_l1.getText().equals(_mi.ObjCaption+" | "+_mi.ObjName))) { 
break;
 };
_i++;
}
_camerapos.Initialize(_mi.Lat,_mi.Lng,_googlemap.getCameraPosition().getZoom());
_mi.myMarker.setInfoWindowShown(true);
_googlemap.AnimateCamera(_camerapos.getObject());
_geocoder.GetFromLocation(processBA,_mi.Lat,_mi.Lng,5,_i);
return "";
 };
return "";
}
/**
 * Same lookup as _objektlistpanel_click, but it zooms to 15 and uses object 0 whenever no row
 * title matches.
 */
public static String  _objektlistpanel_longclick() throws Exception{
MapFragmentWrapper.CameraPositionWrapper _camerapos = null;
_mobject _mi = null;
int _i = 0;
int _limit = 0;
int _index = 0;
PanelWrapper _p = null;
LabelWrapper _l1 = null;
_l1 = new LabelWrapper();
_googlemap = mostCurrent._mfragment.GetMap();
if (_googlemap.IsInitialized()) { 
_camerapos = new MapFragmentWrapper.CameraPositionWrapper();
_p = mostCurrent._lvgpsobjekte._getpanel(mostCurrent._lvgpsobjekte._getitemfromview((ConcreteViewWrapper)(AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), (View)(Common.Sender(mostCurrent.activityBA))))));
_l1.setObject((TextView)(_p.GetView(1).getObject()));
_limit = _objectlist.getSize()-1;
_i = 0;
while (true) {
if (_i > _limit) {
_index = 0;
break;
}
_mi = (_mobject)(_objectlist.Get(_i));
if ((_l1.getText().equals(_mi.ObjName)) || (_l1.getText().equals(_mi.ObjCaption+" | "+_mi.ObjName))) { 
_index = _i;
break;
 };
_i++;
}
_mi = (_mobject)(_objectlist.Get(_index));
_camerapos.Initialize(_mi.Lat,_mi.Lng,15.0F);
_mi.myMarker.setInfoWindowShown(true);
_googlemap.AnimateCamera(_camerapos.getObject());
_geocoder.GetFromLocation(processBA,_mi.Lat,_mi.Lng,5,_index);
return "";
 };
return "";
}
/**
 * Maps the overflow item text to a case index; the first label that equals the text wins.
 */
public static String  _overflow_click(String _item) throws Exception{
int _r = 0;
switch (BA.switchObjectToInt(_item,"Einstellungen","Beenden","","")) {
case 0: {
_createsettingsdialog();
Common.StartActivity(processBA,_prefscreen.CreateIntent());
_settingschanged = true;
 break; }
case 1: {
_r = Common.Msgbox2(BA.ObjectToCharSequence("M-Track-Mobile wirklich beenden?"),BA.ObjectToCharSequence("Beenden"),"","","Abbruch",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (_r==DialogResponse.POSITIVE) { 
if (_keepaliveactive) { 
_keepaliveactive = false;
_phonewakestate.ReleasePartialLock();
_phonewakestate.ReleaseKeepAlive();
Common.Log("Release Keep Alive");
 };
mostCurrent._activity.Finish();
Common.Log("Terminate Car-TAB");
Common.ExitApplication();
 };
 break; }
case 2: {
_restartpending = false;
Common.StartActivity(processBA,mostCurrent._dialoginfo.getObject());
 break; }
case 3: {
if (_objectlist.IsInitialized()) { 
_createnamedialog();
Common.StartActivity(processBA,_prefscreennamen.CreateIntent());
 }else {
Common.ToastMessageShow(BA.ObjectToCharSequence("Keine Objekte vorhanden"),true);
 };
_namenchanged = true;
 break; }
default:
 break;
}
;
return "";
}
public static String  _panelstatus_click() throws Exception{
_testpermission();
_dodisplay();
return "";
}
/**
 * Runs each module's _process_globals once per process, with httputils2service first and main
 * second. Any exception is wrapped in a RuntimeException and ends startup.
 */
public static void initializeProcessGlobals() {
    
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		        httputils2service._process_globals();
main._process_globals();
tcpclientservice._process_globals();
utils._process_globals();
statemanager._process_globals();
dialogconfig._process_globals();
dialoglog._process_globals();
dialoginfo._process_globals();
activkm._process_globals();
pushservice._process_globals();
update._process_globals();
objectliste._process_globals();
dateutils._process_globals();
downloadservice._process_globals();
objectlist._process_globals();
		
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}
/**
 * Resets every process-wide static to a fresh object or default; onCreate and afterFirstLayout run
 * it before any event handler, so the subs can use these fields without null checks.
 */
public static String  _process_globals() throws Exception{
_phonewakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
_versionname = BA.__b(new byte[]{}, 101548);
_loglist = new anywheresoftware.b4a.objects.collections.List();
_keepaliveactive = false;
_i_tickcnt = 0;
_settingschanged = false;
_namenchanged = false;
_rp = new anywheresoftware.b4a.objects.RuntimePermissions();
_pi = new anywheresoftware.b4a.phone.Phone.PhoneId();
_deviceid = "";
_p = new anywheresoftware.b4a.phone.Phone();
_androidid = "";
_prefscreen = new de.amberhome.objects.preferenceactivity.PreferenceScreenWrapper();
_prefscreennamen = new de.amberhome.objects.preferenceactivity.PreferenceScreenWrapper();
_pm = new de.amberhome.objects.preferenceactivity.PreferenceManager();
_gmconfig = new _gmapconfig();
_labelcaption = new _statelabelcaption();
_objectlist = new anywheresoftware.b4a.objects.collections.List();
_historylist = new anywheresoftware.b4a.objects.collections.List();
_templist = new anywheresoftware.b4a.objects.collections.List();
_googlemap = new anywheresoftware.b4a.objects.MapFragmentWrapper.GoogleMapWrapper();
_mapsextras = new uk.co.martinpearman.b4a.googlemapsextras.GoogleMapsExtras();
_geocoder = new uk.co.martinpearman.b4a.location.GeocoderWrapper();
// Starts as true; it is set false only when the info, log or object list screens are opened.
_restartpending = true;
_selectedobjectname = "";
_menubehindoffset = Common.DipToCurrent(100);
_defaultuser = "";
_defaultpass = "";
_defaultserver = "";
_pendingtoken = "";
_pendingtext = "";
_defaultuser = BA.__b(new byte[]{}, 354513);
_defaultpass = BA.__b(new byte[]{}, 904829);
_defaultserver = BA.__b(new byte[]{}, 361174);
_mediaplayer = new anywheresoftware.b4a.objects.MediaPlayerWrapper();
_notification = new anywheresoftware.b4a.objects.NotificationWrapper();
return "";
}
/**
 * Removes spaces from the token, for example "ab cd" becomes "abcd", and stores it for
 * pushservice, whose RegisterDevice runs later through a delayed call.
 */
public static String  _registerpushtoken(String _token,String _phoneid) throws Exception{
_pendingtoken = _token.replace(" ","");
Common.CallSubDelayed2(processBA,mostCurrent._pushservice.getObject(),"RegisterDevice",true);
return "";
}
public static String  _saveobjectnames() throws Exception{
int _i = 0;
_mobject _mi = null;
// IsNumber is checked first so the parse cannot throw; a value such as "8080.0" becomes 8080
// through the double cast.
if (Common.IsNumber(_pm.GetString("txtPort"))) mostCurrent._tcpclientservice._i_port = (int) (Double.parseDouble(_pm.GetString("txtPort")));
if (_objectlist.IsInitialized()) { 
final int limit = _objectlist.getSize()-1;
// Each caption is read from its "txt_" key and written back under the same key, so the preference
// value and the object agree.
for (_i = 0; _i <= limit; _i++) {
_mi = (_mobject)(_objectlist.Get(_i));
_mi.ObjCaption = _pm.GetString("txt_"+_mi.ObjName);
_pm.SetString("txt_"+_mi.ObjName,_mi.ObjCaption);
 }
return "";
 };
return "";
}
/**
 * Copies the values from the settings screen into tcpclientservice, persists them through
 * statemanager, and refreshes the drawer's server label. A port that is not a number keeps the
 * previous value, and a decimal is truncated, for example "12.9" becomes 12.
 */
public static String  _savesettings() throws Exception{
String _servername = "";
mostCurrent._tcpclientservice._b_usetcp = _pm.GetBoolean("checkTCPStart");
mostCurrent._tcpclientservice._s_server = _pm.GetString("");
if (Common.IsNumber(_pm.GetString("txtPort"))) mostCurrent._tcpclientservice._i_port = (int) (Double.parseDouble(_pm.GetString("txtPort")));
mostCurrent._tcpclientservice._s_username = _pm.GetString("txtUsername");
mostCurrent._tcpclientservice._s_userpass = _pm.GetString("txtPasswort");
mostCurrent._tcpclientservice._b_showownpos = _pm.GetBoolean("checkOwnPos");
if (mostCurrent._tcpclientservice._b_usetcp) { 
mostCurrent._statemanager._setsetting(mostCurrent.activityBA,"USENETWORK","1");
 }else {
mostCurrent._statemanager._setsetting(mostCurrent.activityBA,"USENETWORK","0");
 };
Common.Log("SaveNetwork="+mostCurrent._statemanager._getsetting(mostCurrent.activityBA,"USENETWORK","0"));
mostCurrent._statemanager._setsetting(mostCurrent.activityBA,"USER",mostCurrent._tcpclientservice._s_username);
mostCurrent._statemanager._setsetting(mostCurrent.activityBA,"PASS",mostCurrent._tcpclientservice._s_userpass);
mostCurrent._statemanager._setsetting(mostCurrent.activityBA,"SERVER",mostCurrent._tcpclientservice._s_server);
// Written with no grouping and no decimals, so 8080 is stored as "8080", which _loadnetwork can
// parse back.
mostCurrent._statemanager._setsetting(mostCurrent.activityBA,"PORT",Common.NumberFormat2(mostCurrent._tcpclientservice._i_port,1,0,0,false));
mostCurrent._statemanager._setsetting(mostCurrent.activityBA,"OWNPOS",BA.ObjectToString(mostCurrent._tcpclientservice._b_showownpos));
mostCurrent._statemanager._savesettings(mostCurrent.activityBA);
_servername = mostCurrent._utils.getServerName(mostCurrent.activityBA,mostCurrent._tcpclientservice._s_server);
mostCurrent._lbldrawservinfo.setText(BA.ObjectToCharSequence(_servername+" Port: "+Common.NumberFormat2(mostCurrent._tcpclientservice._i_port,1,0,0,false)));
return "";
}
/**
 * Filters the map by the search text with case-insensitive substring matching on name, then
 * caption. Matching objects are included in the camera bounds and non-matching markers are hidden;
 * empty text shows every object flagged Visible again. Objects not flagged Visible are left as
 * they are in both branches.
 */
public static String  _searchobjectlist() throws Exception{
int _i = 0;
_mobject _mi = null;
boolean _bsearch = false;
LatLngBoundsBuilder _latlngbb = null;
LatLngBounds _latlngb = null;
if (mostCurrent._lvgpsobjekte.IsInitialized() && _objectlist.IsInitialized()) { 
_latlngbb = new LatLngBoundsBuilder();
_latlngbb.Initialize();
if (mostCurrent._txtsearchfhz.getText().equals("") == false) { 
final int limit8 = _objectlist.getSize()-1;
for (int _j = 0; _j <= limit8; _j++) {
_mi = (_mobject)(_objectlist.Get(_j));
if (_mi.Visible) { 
_mi.myMarker.setVisible(true);
if (_mi.ObjName.toLowerCase().contains(mostCurrent._txtsearchfhz.getText().toLowerCase())) { 
_latlngbb.Include(_mi.myMarker.getPosition().getObject());
_bsearch = true;
 }else if(_mi.ObjCaption.toLowerCase().contains(mostCurrent._txtsearchfhz.getText().toLowerCase())) { 
_latlngbb.Include(_mi.myMarker.getPosition().getObject());
_bsearch = true;
 }else {
_bsearch = false;
 };
if (!_bsearch) { 
_mi.myMarker.setVisible(false);
 };
 };
 }
 }else if((mostCurrent._txtsearchfhz.getText()).equals("")) { 
final int limit13 = _objectlist.getSize()-1;
for (; _i <= limit13; _i++) {
_mi = (_mobject)(_objectlist.Get(_i));
if (_mi.Visible) { 
_latlngbb.Include(_mi.myMarker.getPosition().getObject());
if (!_mi.myMarker.getVisible()) { 
_mi.myMarker.setVisible(true);
 };
 };
 }
 };
// The list is rebuilt from marker visibility, so it matches the filter just applied.
_fillobjectlist();
// Build throws when no position was included, for example when nothing matched; the exception is
// recorded and the camera stays where it is. Otherwise the camera animates to the bounds with 128
// pixels of padding.
try { 
_latlngb = _latlngbb.Build();
_mapsextras.AnimateToBounds(_googlemap.getObject(),_latlngb.getObject(),128);
 } 
       catch (Exception e) {
			processBA.setLastException(e);
 };
 };
return "";
}
/**
 * Works as a one-shot timer: it runs the search, then disables itself until the next text change
 * enables it again.
 */
public static String  _searchtimer_tick() throws Exception{
_searchobjectlist();
mostCurrent._searchtimer.setEnabled(false);
Common.Log("Searchtimer");
return "";
}
public static String  _requestsucceed(String _text,int _taskid) throws Exception{
return "";
}
public static String  _testpermission() throws Exception{
_rp.CheckAndRequest(processBA,"android.permission.READ_PHONE_STATE");
return "";
}
/**
 * Starts or stops tcpclientservice according to the flag; stopping also resets the state to 0 and
 * clears the acknowledge flag, so _dodisplay shows the inactive text.
 */
public static String  _tcpbutton(boolean _c) throws Exception{
mostCurrent._tcpclientservice._b_usetcp = _c;
if (mostCurrent._tcpclientservice._b_usetcp) { 
Common.StartService(processBA,mostCurrent._tcpclientservice.getObject());
 }else {
Common.StopService(processBA,mostCurrent._tcpclientservice.getObject());
mostCurrent._tcpclientservice._i_tcp_state = 0;
mostCurrent._tcpclientservice._b_useack = false;
 };
_dodisplay();
return "";
}
/**
 * Keeps the switch label and the map type in step: checked gives the hybrid map, unchecked the
 * normal map.
 */
public static String  _switchmapstyle_checkedchange(boolean _checked) throws Exception{
if (_checked) { 
mostCurrent._switchmapstyle.setText((Object)("Hybrid"));
_googlemap.setMapType(_googlemap.MAP_TYPE_HYBRID);
 }else {
mostCurrent._switchmapstyle.setText((Object)("Karte"));
_googlemap.setMapType(_googlemap.MAP_TYPE_NORMAL);
 };
return "";
}
public static String  _switchtraffic_checkedchange(boolean _checked) throws Exception{
_googlemap.setTrafficEnabled(_checked);
return "";
}
public static String  _tcpbutton_checkedchange(boolean _checked) throws Exception{
_tcpbutton(_checked);
_dodisplay();
return "";
}
public static String  _txtsearchfhz_enterpressed() throws Exception{
_searchobjectlist();
return "";
}
/**
 * Restarting the timer on every change delays the search until 2 s after the last keystroke.
 * Example: typing "abc" quickly triggers one search, not three. The interval set here replaces the
 * 1500 ms set at creation.
 */
public static String  _txtsearchfhz_textchanged(String _old,String _new) throws Exception{
Common.Log("TextChanged: "+_old+" "+_new);
mostCurrent._searchtimer.setEnabled(false);
mostCurrent._searchtimer.setInterval(2000L);
mostCurrent._searchtimer.setEnabled(true);
return "";
}
/**
 * Updates the first list row whose title (view 1) matches the object. It sets the time text (view
 * 2), turns that text orange after 30 minutes and black otherwise, and swaps the ignition icon
 * (view 0). It returns after that row, so later rows with the same title are not touched.
 */
public static String  _updategpsobjekteview(_mobject _myobj) throws Exception{
PanelWrapper _p = null;
LabelWrapper _l = null;
ImageViewWrapper _img = null;
int _i = 0;
if (mostCurrent._lvgpsobjekte.IsInitialized() && _objectlist.IsInitialized()) { 
_l = new LabelWrapper();
final int limit = mostCurrent._lvgpsobjekte._getsize()-1;
for (_i = 0; _i <= limit; _i++) {
_p = mostCurrent._lvgpsobjekte._getpanel(_i);
_l.setObject((TextView)(_p.GetView(1).getObject()));
if ((_l.getText().equals(_myobj.ObjName)) || (_l.getText().equals(_myobj.ObjCaption+" | "+_myobj.ObjName))) { 
_l.setObject((TextView)(_p.GetView(2).getObject()));
_l.setText(BA.ObjectToCharSequence(mostCurrent._utils.formatDate(mostCurrent.activityBA,"",_myobj.GPSTime)));
if (DateTime.getNow()>_myobj.GPSTime+1800000L) { 
_l.setTextColor(Colors.RGB(255,136,0));
 }else {
_l.setTextColor(Colors.Black);
 };
_img = new ImageViewWrapper();
_img.setObject((ImageView)(_p.GetView(0).getObject()));
if (_myobj.Ignition) { 
_img.setBitmap(Common.LoadBitmap(File.getDirAssets(),"ignon.png").getObject());
return "";
 };
_img.setBitmap(Common.LoadBitmap(File.getDirAssets(),"ignoff.png").getObject());
return "";
 };
 }
return "";
 };
return "";
}

/**
 * Holds a caption and a type value; _activity_pause stores an RGB color in aTyp.
 */
public static class _statelabelcaption{
public boolean IsInitialized;
public String aCaption;
public int aTyp;
public void Initialize() {
IsInitialized = true;
aCaption = "";
aTyp = 0;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * A single history point: a position and its GPS time in milliseconds.
 */
public static class _thistorydata{
public boolean IsInitialized;
public double myLat;
public double myLng;
public long GPSTime;
public void Initialize() {
IsInitialized = true;
myLat = 0;
myLng = 0;
GPSTime = 0L;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Saved camera position and zoom. A myLat of 0 makes _mfragment_ready treat the position as unset.
 */
public static class _gmapconfig{
public boolean IsInitialized;
public double myLat;
public double myLng;
public float myZoom;
public void Initialize() {
IsInitialized = true;
myLat = 0;
myLng = 0;
myZoom = 0f;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * A tracked object. ObjName is the key that the list rows, name preferences and search match
 * against. ObjCaption is optional and is shown as "caption | name" when not empty. Visible
 * together with the marker's visibility decides whether the object appears in the list.
 */
public static class _mobject{
public boolean IsInitialized;
public String ObjName;
public String ObjCaption;
public long GPSTime;
public double Lat;
public double Lng;
public uk.co.martinpearman.b4a.com.google.android.gms.maps.model.MarkerOptions MarkerOptions;
public boolean Ignition;
public String Speed;
public anywheresoftware.b4a.objects.collections.List HistoryData;
public String SygicLog;
public boolean Visible;
public anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper myMarker;
public void Initialize() {
IsInitialized = true;
ObjName = "";
ObjCaption = "";
GPSTime = 0L;
Lat = 0;
Lng = 0;
myMarker = new anywheresoftware.b4a.objects.MapFragmentWrapper.MarkerWrapper();
MarkerOptions = new uk.co.martinpearman.b4a.com.google.android.gms.maps.model.MarkerOptions();
Ignition = false;
Speed = "";
HistoryData = new anywheresoftware.b4a.objects.collections.List();
SygicLog = "";
// New objects start with Visible false, so they are left out of the list and the search until this
// flag is set.
Visible = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * Tag for panels from _createpanel; LayoutLoaded records whether a layout has been loaded into the
 * panel.
 */
public static class _panelinfo{
public boolean IsInitialized;
public int PanelType;
public boolean LayoutLoaded;
public void Initialize() {
IsInitialized = true;
PanelType = 0;
LayoutLoaded = false;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
/**
 * A message entry: its text, the object name it belongs to and a GPS time in milliseconds.
 */
public static class _tnachrichten{
public boolean IsInitialized;
public String Text;
public String ObjName;
public long GPSTime;
public void Initialize() {
IsInitialized = true;
Text = "";
ObjName = "";
GPSTime = 0L;
}
@Override
		public String toString() {
			return BA.TypeToString(this, false);
		}}
}
