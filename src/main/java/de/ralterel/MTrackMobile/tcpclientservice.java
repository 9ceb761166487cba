/*
 * Runs an Android service that keeps a TCP connection to a tracking server, collects GPS and
 * network location fixes, sends the device's own position as checksummed sentences, and turns
 * received object records into map markers on the main module. All state lives in static fields
 * shared by the lifecycle callbacks, the location and socket event handlers, and the
 * once-per-interval timer tick. Event handlers only store data or move _i_tcp_state; the next
 * _timertick_tick acts on that state by connecting, authenticating, draining _sendqueue or waiting
 * before a retry. Outgoing lines are collected in _sendqueue from any handler and are written to
 * the stream only while the state is 4.
 */
package de.ralterel.MTrackMobile;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.richstring.RichStringBuilder;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.object.XmlLayoutBuilder;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LocationManagerWrapper;
import anywheresoftware.b4a.objects.MapFragmentWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import barxdroid.NotificationBuilder.NotificationBuilder;

import java.lang.reflect.Method;

import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.BitmapDescriptor;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.BitmapDescriptorFactory;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.LatLngBounds;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.LatLngBoundsBuilder;
import uk.co.martinpearman.b4a.com.google.android.gms.maps.model.MarkerOptions;
import uk.co.martinpearman.b4a.googlemapsextras.GoogleMapsExtras;

public class tcpclientservice extends Service {
    /**
     * The live service instance, set in onCreate and cleared in onDestroy. The static subs reach
     * _main, _utils, _dialoglog and _service through it, so calling them while no instance exists
     * ends in a NullPointerException.
     */
    static tcpclientservice mostCurrent;
    /**
     * Created only when still null, so it outlives single service instances and keeps the
     * registered subs for the whole process.
     */
    public static BA processBA;
    public static String _s_username = "";
    public static String _s_userpass = "";
    public static String _s_server = "";
    public static int _i_port = 0;
    /**
     * Timer interval in milliseconds, given to Timer.Initialize in _service_create; every tick
     * count used below is measured in these intervals.
     */
    public static int _i_statetimer = 0;
    /**
     * Connect timeout in milliseconds passed to Socket.Connect; when it expires the outcome comes
     * back through _client_connected.
     */
    public static int _i_timeoutms = 0;
    /**
     * Number of ticks between sent positions while _b_dotracking is true; with the 1000 ms
     * interval, 60 ticks gives one position per minute.
     */
    public static int _i_trackingnormal = 0;
    /**
     * Number of ticks between sent positions while _b_dotracking is false; 300 ticks at 1000 ms is
     * one position every five minutes.
     */
    public static int _i_trackingidle = 0;
    /**
     * Most entries _log keeps in main's log list before it drops the oldest ones from the end.
     */
    public static int _loglimit = 0;
    /**
     * Course and speed copied into every own-position sentence; the shown code only ever sets them
     * to 0.
     */
    public static int _reportcourse = 0;
    public static int _reportspeed = 0;
    public static Timer _statetimer = null;
    public static asyncstreamstext _asyncstreams = null;
    public static SocketWrapper _socket = null;
    public static LocationManagerWrapper _location = null;
    public static boolean _b_usetcp = false;
    /**
     * Chooses which interval _timertick_tick compares against: _i_trackingnormal when true,
     * _i_trackingidle when false.
     */
    public static boolean _b_dotracking = false;
    /**
     * Ticks since the last sent position; _timertick_tick increments it and _sendposition resets
     * it to 0.
     */
    public static int _i_counterdotracking = 0;
    public static boolean _b_showownpos = false;
    public static boolean _b_registertask = false;
    /**
     * Set from the login reply in _asyncstr_newtext.
     */
    public static boolean _b_useack = false;
    public static boolean _b_connected = false;
    public static boolean _b_loggedin = false;
    public static int _i_connectionmode = 0;
    /**
     * Connection state read and advanced by _timertick_tick. The socket and stream handlers write
     * 3, 4, 5 and 6, the tick writes 2, 7 and 1, and any caught exception writes 6.
     */
    public static int _i_tcp_state = 0;
    /**
     * Provider availability flags, both true at start and toggled by the provider enabled and
     * disabled events; when both are false a warning toast is shown.
     */
    public static boolean _bgpsenabled = false;
    public static boolean _bnetworkenabled = false;
    /**
     * Records which data the last own position used: 3 a fresh GPS fix, 2 a fresh network fix, 1
     * the last sent coordinates reused.
     */
    public static int _posisource = 0;
    /**
     * Latest GPS fix: time in milliseconds as delivered by the location event, then latitude and
     * longitude in decimal degrees.
     */
    public static long _gpstime = 0L;
    public static double _gpslat = 0.0;
    public static double _gpslon = 0.0;
    /**
     * Latest network fix, stored the same way as the GPS fix and used by _sendposition when GPS is
     * stale.
     */
    public static long _networktime = 0L;
    public static double _networklat = 0.0;
    public static double _networklon = 0.0;
    /**
     * Time and coordinates of the last position queued by _sendposition; they are resent when
     * neither provider has a fresh fix.
     */
    public static long _lastsenttime = 0L;
    public static double _lastsentlat = 0.0;
    public static double _lastsentlon = 0.0;
    public static String _nmeasentence = "";
    /**
     * Ticks left in state 7 before reconnecting; reset to 10 each time the wait ends.
     */
    public static int _i_waitcounter = 0;
    /**
     * Shared scratch string reused by the parsers and by the send loop, so its value has no
     * meaning across calls.
     */
    public static String _parsedline = "";
    public static NotificationBuilder _notificationbuilder = null;
    /**
     * Pending outgoing lines without line ends; filled by _addsendqueue and emptied in state 4 of
     * _timertick_tick.
     */
    public static List _sendqueue = null;
    public static List _ackqueue = null;
    /**
     * Wrapper around this service instance, rebuilt on every onCreate and used by _service_destroy
     * to leave the foreground state.
     */
    private ServiceHelper _service;
    public Common __c = null;
    public httputils2service _httputils2service = null;
    public main _main = null;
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
    public objectlist _objectlist = null;

    /**
     * Returns the class itself so the stream wrapper initialized in state 3 raises its "AsyncStr"
     * events on this module's static handlers.
     */
    public static Class<?> getObject() {
        return tcpclientservice.class;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that code run from the create event below can already reach
        // the other modules.
        mostCurrent = this;
        // Only the first creation in a process builds the BA object, loads the process globals and
        // registers the subs; later creations reuse them.
        if (processBA == null) {
            processBA = new BA(this, null, null, "de.ralterel.MTrackMobile", "de.ralterel.MTrackMobile.tcpclientservice");
            if (BA.isShellModeRuntimeCheck(processBA)) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            try {
                // Calls main.initializeProcessGlobals through reflection; any failure is rethrown
                // as a RuntimeException, so the service cannot come up without it.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                        .invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's sub methods by name; raiseEvent and the htSubs lookup in
            // handleStart only find handlers after this step.
            processBA.loadHtSubs(getClass());
            ServiceHelper.init();
        }
        _service = new ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
            processBA.raiseEvent2(null, true, "CREATE", true, "de.ralterel.MTrackMobile.tcpclientservice", processBA,
                    _service, Common.Density);
        }
        // When the starter helper allows it the create event is raised here; otherwise
        // onStartCommand raises it later from its queued runnable.
        if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (tcpclientservice) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        // Runs the registered "oncreate" hook after the create event has been handled.
        processBA.runHook("oncreate", this, null);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Older platform entry point; it forwards to onStartCommand so both paths share one start
        // handling.
        onStartCommand(intent, 0, 0);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // If the helper can start at once it runs handleStart; otherwise the work waits for the
        // layout, and that runnable raises service_create before service_start so the queues and
        // timer exist when start runs.
        if (!ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
            @Override
            public void run() {
                tcpclientservice.this.handleStart(intent);
            }
        })) {
            ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
                @Override
                public void run() {
                    tcpclientservice.processBA.setActivityPaused(false);
                    BA.LogInfo("** Service (tcpclientservice) Create **");
                    tcpclientservice.processBA.raiseEvent(null, "service_create");
                    tcpclientservice.this.handleStart(intent);
                    ServiceHelper.StarterHelper.removeWaitForLayout();
                }
            });
        }
        processBA.runHook("onstartcommand", this, new Object[]{intent, flags, startId});
        // The system will not recreate this service by itself after killing it; it only comes back
        // through a new start, for example from tcpclientservice_BR.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
    }

    /**
     * Raises service_start with or without an intent argument, depending on the parameter count of
     * the registered sub. An intent forwarded by tcpclientservice_BR is unwrapped from the
     * "b4a_internal_intent" extra, and a null intent leaves the wrapper uninitialized.
     */
    private void handleStart(Intent intent) {
        BA.LogInfo("** Service (tcpclientservice) Start **");
        Method method = processBA.htSubs.get("service_start");
        if (method != null) {
            if (method.getParameterTypes().length > 0) {
                IntentWrapper wrapper = new IntentWrapper();
                if (intent != null) {
                    if (intent.hasExtra("b4a_internal_intent")) {
                        wrapper.setObject((Intent) intent.getParcelableExtra("b4a_internal_intent"));
                    } else {
                        wrapper.setObject(intent);
                    }
                }
                processBA.raiseEvent(null, "service_start", wrapper);
            } else {
                processBA.raiseEvent(null, "service_start");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (tcpclientservice) Destroy **");
        // The destroy event runs before processBA.service and mostCurrent are cleared, because
        // _service_destroy still needs mostCurrent._service.
        processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
        mostCurrent = null;
        processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; clients start the service instead.
        return null;
    }

    // Builds the own position sentence from the freshest source (gps, network, last sent) and queues it.
    public static String _sendposition() throws Exception {
        // Every branch queues exactly one sentence, so each call sends one position even when no
        // fresh fix exists.
        long _now = DateTime.getNow();
        DateTime.setDateFormat("");
        DateTime.setTimeFormat("");
        // the sentence carries UTC date and time
        long _utctime = (long) (_now - DateTime.getTimeZoneOffset() * 60.0 * 60.0 * 1000.0);
        String _utcdate = DateTime.Date(_utctime);
        String _utcclock = DateTime.Time(_utctime);
        // A fix counts as fresh for 60 000 ms, and GPS is checked before network. For example, a
        // GPS fix 75 000 ms old and a network fix 20 000 ms old sends the network position. Abs
        // also accepts fix times slightly ahead of the clock.
        if (Common.Abs(_now - _gpstime) < 60000.0) {
            _nmeasentence = "" + _utcclock + "" + mostCurrent._utils._latlon_wgs84(processBA, _gpslat, _gpslon) + ",0,0,"
                    + _utcdate + "," + Common.NumberFormat(_reportcourse, 1, 0) + ","
                    + Common.NumberFormat(_reportspeed, 1, 0) + ",0,0,,,,*";
            _lastsenttime = _now;
            _lastsentlat = _gpslat;
            _lastsentlon = _gpslon;
            // The checksum of the sentence built so far, ending in '*', is appended after it.
            _nmeasentence = _nmeasentence + mostCurrent._utils._nmea_checksum(processBA, _nmeasentence);
            _addsendqueue(_nmeasentence);
            _posisource = 3;
        } else if (Common.Abs(_now - _networktime) < 60000.0) {
            _nmeasentence = "" + _utcclock + "" + mostCurrent._utils._latlon_wgs84(processBA, _networklat, _networklon)
                    + ",0,0," + _utcdate + "," + Common.NumberFormat(_reportcourse, 1, 0) + ","
                    + Common.NumberFormat(_reportspeed, 1, 0) + ",0,0,,,,*";
            _lastsenttime = _now;
            _lastsentlat = _networklat;
            _lastsentlon = _networklon;
            _nmeasentence = _nmeasentence + mostCurrent._utils._nmea_checksum(processBA, _nmeasentence);
            _addsendqueue(_nmeasentence);
            _posisource = 2;
        } else {
            // With no fresh fix the last sent coordinates are sent again with the current time;
            // before any fix they are the 0.0 values from _process_globals.
            _nmeasentence = "" + _utcclock + "" + mostCurrent._utils._latlon_wgs84(processBA, _lastsentlat, _lastsentlon)
                    + ",0,0," + _utcdate + "," + Common.NumberFormat(_reportcourse, 1, 0) + ","
                    + Common.NumberFormat(_reportspeed, 1, 0) + ",0,0,,,,*";
            _lastsenttime = _now;
            _nmeasentence = _nmeasentence + mostCurrent._utils._nmea_checksum(processBA, _nmeasentence);
            _addsendqueue(_nmeasentence);
            _posisource = 1;
        }
        Common.Log("" + mostCurrent._utils._latlon_wgs84(processBA, _lastsentlat, _lastsentlon));
        // Restarts the tracking interval counted by _timertick_tick.
        _i_counterdotracking = 0;
        return "";
    }

    public static String _log(String _s) throws Exception {
        Common.Log(_s);
        // The log list is created on first use, so _log works even before main has set it up.
        if (Common.Not(mostCurrent._main._loglist.IsInitialized())) {
            mostCurrent._main._loglist.Initialize();
        }
        if (mostCurrent._main._loglist.IsInitialized()) {
            // The trim runs before the insert: with a limit of 500 and 501 entries, index 500 is
            // removed, leaving 500, and the insert below brings the list to 501 again.
            while (mostCurrent._main._loglist.getSize() > _loglimit) {
                mostCurrent._main._loglist.RemoveAt(_loglimit);
            }
        }
        DateTime.setTimeFormat("");
        String _ts = DateTime.Time(DateTime.getNow());
        RichStringBuilder.RichString _rs = new RichStringBuilder.RichString();
        // The timestamp and text are enclosed in {TxtColor} markers, and Color2 colors the text
        // between them and removes the markers.
        _rs.Initialize(BA.ObjectToCharSequence("{TxtColor}" + _ts + " " + _s + "{TxtColor}\n"));
        if (_s.startsWith("")) {
            _rs.Color2(Colors.Blue, "{TxtColor}");
        } else if (_s.startsWith("")) {
            _rs.Color2(Colors.Red, "{TxtColor}");
        } else if (_s.startsWith("err:")) {
            _rs.Color2(Colors.Yellow, "{TxtColor}");
        } else {
            _rs.Color2(Colors.Green, "{TxtColor}");
        }
        // New entries go to index 0, so the newest line is first and the trim above removes from
        // the oldest end.
        mostCurrent._main._loglist.InsertAt(0, _rs.getObject());
        // Asks the log dialog to refresh by calling its DoUpdate sub by name.
        Common.CallSubNew(processBA, mostCurrent._dialoglog.getObject(), "DoUpdate");
        return "";
    }

    public static String _addsendqueue(String _s) throws Exception {
        // Lines added before _service_create has initialized the queue are dropped without notice.
        if (_sendqueue.IsInitialized()) {
            // Oldest lines are removed first; the check runs before the add, so the queue holds at
            // most 1001 lines, for example 1001 becomes 1000 and then 1001 again.
            while (_sendqueue.getSize() > 1000) {
                _sendqueue.RemoveAt(0);
            }
            _sendqueue.Add(_s);
        }
        return "";
    }

    public static String _asyncstr_error(String _s) throws Exception {
        // Each catch block in these handlers follows the same rule: store the exception, set state
        // 6 so the next tick starts the wait and reconnect cycle, and log the message with the
        // err: prefix.
        try {
            Common.Log("client error: " + _s);
            // A stream error sets state 6; the next tick logs it and moves to state 7, which
            // reconnects after the wait.
            _i_tcp_state = 6;
        } catch (Exception e) {
            processBA.setLastException(e);
            _i_tcp_state = 6;
            Common.Log(Common.LastException(processBA).getMessage());
            _log("err:" + Common.LastException(processBA).getMessage());
        }
        return "";
    }

    public static String _asyncstr_newtext(String _s) throws Exception {
        try {
            // Empty texts are ignored. Each non-empty text is logged and then checked against
            // every test below, so one text can trigger several of them.
            if (_s.length() > 0) {
                Common.Log("client rcv: " + _s + "(len: " + BA.NumberToString(_s.length()) + ")");
                _log("" + _s);
                // A text starting with 1061 replaces the whole object list through
                // _processfirst_nmea_actual.
                if (_s.contains("1061") && _s.startsWith("1061")) {
                    _log("Start Sub ProcessFIRST_NMEA_Actual");
                    _processfirst_nmea_actual(_s);
                }
                if (_s.contains("1060") && _s.startsWith("1060") && (_s.contains("") || _s.contains(""))) {
                    _processnmea_actual(_s);
                }
                // A text starting with 1062 is passed to the same incremental parser as live
                // updates.
                if (_s.contains("1062") && _s.startsWith("1062")) {
                    Common.Log("1062 ist History");
                    _processnmea_actual(_s);
                }
                // The login confirmation only counts while authenticating, in state 3; state 4
                // makes the next tick start draining _sendqueue and stops the repeated AUTH.
                if (_i_tcp_state == 3 && _s.contains("+OK LOGIN UNAME")) {
                    _i_tcp_state = 4;
                    _log("state 4 online and running");
                    if (_s.contains("")) {
                        _b_useack = true;
                    } else {
                        _b_useack = false;
                    }
                }
                // A 200 greeting from a remote-control server also counts as logged in while in
                // state 3, and a line is queued for it at once.
                if (_i_tcp_state == 3 && _s.contains("200 M-Track Remote Control,")) {
                    _i_tcp_state = 4;
                    _log("state 4 reco online and running");
                    _addsendqueue("");
                }
                // An authentication failure reported after going online moves to state 6, which
                // leads to a reconnect after the wait.
                if (_i_tcp_state == 4 && _s.contains("580 Authentication failed.")) {
                    _i_tcp_state = 6;
                    _log("state 6 Authentication failed.");
                }
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            _i_tcp_state = 6;
            Common.Log(Common.LastException(processBA).getMessage());
            _log("err:" + Common.LastException(processBA).getMessage());
        }
        return "";
    }

    public static String _asyncstr_terminated() throws Exception {
        try {
            Common.Log("client asyncstr terminated ");
            // The remote end closed the stream; state 5 makes the next tick move to state 7 and
            // reconnect after the wait.
            _i_tcp_state = 5;
        } catch (Exception e) {
            processBA.setLastException(e);
            _i_tcp_state = 6;
            Common.Log(Common.LastException(processBA).getMessage());
            _log("err:" + Common.LastException(processBA).getMessage());
        }
        return "";
    }

    public static String _client_connected(boolean _successful) throws Exception {
        try {
            // A successful connect sets state 3, so the next tick wraps the socket streams and
            // sends AUTH. A failed connect, including the _i_timeoutms timeout, sets state 5.
            if (_successful) {
                Common.Log("Client Connected");
                _log("connected to server");
                _i_tcp_state = 3;
            } else {
                Common.Log("connect failed: " + Common.LastException(processBA).getMessage());
                _log("connected to server");
                _i_tcp_state = 5;
            }
        } catch (Exception e) {
            processBA.setLastException(e);
            _i_tcp_state = 6;
            Common.Log(Common.LastException(processBA).getMessage());
            _log("err:" + Common.LastException(processBA).getMessage());
        }
        return "";
    }

    public static String _createmymarker() throws Exception {
        // All markers are removed first, and only objects with Visible set get a new one, so
        // hidden objects disappear from the map.
        mostCurrent._main._googlemap.Clear();
        if (mostCurrent._main._objectlist.IsInitialized()) {
            XmlLayoutBuilder _builder = new XmlLayoutBuilder();
            BitmapDrawable _ignofficon = new BitmapDrawable();
            BitmapDrawable _ignonicon = new BitmapDrawable();
            // Both ignition icons are loaded from drawable resources once per call and shared by
            // every marker.
            _ignofficon.setObject((android.graphics.drawable.BitmapDrawable) _builder.GetDrawable("ic_ignoff"));
            _ignonicon.setObject((android.graphics.drawable.BitmapDrawable) _builder.GetDrawable("ic_ignon"));
            LatLngBoundsBuilder _boundsbuilder = new LatLngBoundsBuilder();
            _boundsbuilder.Initialize();
            int _last = mostCurrent._main._objectlist.getSize() - 1;
            for (int _i = 0; _i <= _last; _i++) {
                main._mobject _o = (main._mobject) mostCurrent._main._objectlist.Get(_i);
                if (_o.Visible) {
                    MarkerOptions _markeroption = new MarkerOptions();
                    _markeroption.Initialize();
                    BitmapDescriptor _mybmdcar = new BitmapDescriptor();
                    BitmapDescriptorFactory _markericon = new BitmapDescriptorFactory();
                    String _snippet = "Abfrage: "
                            + mostCurrent._utils.formatDate(processBA, "", _o.GPSTime)
                            + "Speed:" + _o.Speed + "";
                    if (_o.ObjCaption.equals("")) {
                        _markeroption.Position2(_o.Lat, _o.Lng).Snippet(_snippet).Title(_o.ObjName).Visible(true);
                    } else {
                        _markeroption.Position2(_o.Lat, _o.Lng).Snippet(_snippet)
                                .Title(_o.ObjCaption + " | " + _o.ObjName).Visible(true);
                    }
                    // The icon depends only on Ignition: the on icon when true, the off icon when
                    // false.
                    if (!_o.Ignition) {
                        _mybmdcar = _markericon.FromBitmap(_ignofficon.getBitmap());
                    }
                    if (_o.Ignition) {
                        _mybmdcar = _markericon.FromBitmap(_ignonicon.getBitmap());
                    }
                    _markeroption.Icon(_mybmdcar.getObject());
                    // The new marker is stored on the object so _processnmea_actual can later move
                    // it or remove it.
                    _o.myMarker = GoogleMapsExtras.AddMarker(mostCurrent._main._googlemap.getObject(),
                            _markeroption.getObject());
                    // Each shown marker extends the bounds, so the camera below frames all visible
                    // objects.
                    _boundsbuilder.Include(_o.myMarker.getPosition().getObject());
                }
            }
            try {
                // Build throws when no position was included, for example when no object is
                // visible; the catch only logs it and leaves the camera unchanged.
                LatLngBounds _bounds = _boundsbuilder.Build();
                // Animates the camera to the bounds with 128 pixels of padding around them.
                GoogleMapsExtras.AnimateToBounds(mostCurrent._main._googlemap.getObject(), _bounds.getObject(), 128);
            } catch (Exception e) {
                processBA.setLastException(e);
                Common.Log(Common.LastException(processBA).getMessage());
            }
        }
        // Main's SearchObjectList is called even when the object list is not initialized.
        Common.CallSubNew(processBA, mostCurrent._main.getObject(), "SearchObjectList");
        return "";
    }

    public static String _location_locationchanged(double _longitude, double _latitude, double _altitude,
            float _accuracy, float _bearing, String _provider, float _speed, long _time) throws Exception {
        DateTime.setDateFormat("");
        DateTime.setTimeFormat("");
        // Only the gps and network providers are stored; fixes from any other provider are just
        // logged.
        if (_provider.equals("gps")) {
            _gpstime = _time;
            _gpslat = _latitude;
            _gpslon = _longitude;
        }
        if (_provider.equals("network")) {
            _networktime = _time;
            _networklat = _latitude;
            _networklon = _longitude;
        }
        // The UTC conversion only feeds the log line; the stored times stay as the event delivered
        // them.
        long _utctime = (long) (_time - DateTime.getTimeZoneOffset() * 60.0 * 60.0 * 1000.0);
        String _utcdate = DateTime.Date(_utctime);
        _log("" + _provider + " utc:" + _utcdate + " " + DateTime.Time(_utctime) + " Lon:"
                + BA.NumberToString(_longitude) + " Lat:" + BA.NumberToString(_latitude));
        return "";
    }

    public static String _location_providerdisabled(String _provider) throws Exception {
        if (_provider.equals("gps")) {
            _bgpsenabled = false;
        }
        if (_provider.equals("network")) {
            _bnetworkenabled = false;
        }
        Common.Log("Disabled Provider:" + _provider);
        _log("Disabled Provider:" + _provider);
        // Warns only when both providers have been reported disabled; a single disabled provider
        // only logs.
        if (Common.Not(_bnetworkenabled) && Common.Not(_bgpsenabled)) {
            Common.ToastMessageShow(BA.ObjectToCharSequence("Achtung! Keine Positionerfassung m\u00f6glich!"), true);
        }
        return "";
    }

    public static String _location_providerenabled(String _provider) throws Exception {
        if (_provider.equals("gps")) {
            _bgpsenabled = true;
        }
        if (_provider.equals("network")) {
            _bnetworkenabled = true;
        }
        Common.Log("Enabled Provider:" + _provider);
        _log("Enabled Provider:" + _provider);
        return "";
    }

    public static String _location_statuschanged(String _provider, int _status) throws Exception {
        // Provider status changes are only logged; they change no state.
        Common.Log("StatChange Provider:" + _provider + " Status:" + BA.NumberToString(_status));
        _log("StatChange Provider:" + _provider + " Status:" + BA.NumberToString(_status));
        if (_status == 1) {
            _log("[1]=GPS_EVENT_STARTED");
        }
        if (_status == 2) {
            _log("[2]=GPS_EVENT_STOPPED");
        }
        if (_status == 3) {
            _log("[3]=GPS_EVENT_FIRST_FIX");
        }
        if (_status == 4) {
            _log("[4]=GPS_EVENT_SATELLITE_STATUS");
        }
        return "";
    }

    public static String _process_globals() throws Exception {
        _s_username = BA.__b(new byte[]{}, 259264);
        _s_userpass = BA.__b(new byte[]{}, 608809);
        _s_server = "";
        // Server port; _s_server is the host used with it by the connect in state 1.
        _i_port = 5134;
        _i_statetimer = 1000;
        _i_timeoutms = 20000;
        // Tracking intervals in ticks, 60 for normal and 300 for idle, as read by _timertick_tick.
        _i_trackingnormal = 60;
        _i_trackingidle = 300;
        _loglimit = 500;
        _reportcourse = 0;
        _reportspeed = 0;
        // The objects are only created here; _service_create initializes the timer, the queues and
        // the location manager, and state 3 initializes the streams.
        _statetimer = new Timer();
        _asyncstreams = new asyncstreamstext();
        _socket = new SocketWrapper();
        _location = new LocationManagerWrapper();
        _b_usetcp = true;
        _b_dotracking = true;
        _i_counterdotracking = 0;
        _b_showownpos = false;
        _b_registertask = false;
        _b_useack = false;
        _i_tcp_state = 0;
        _bgpsenabled = true;
        _bnetworkenabled = true;
        // Position source at start is 1, the code for resent last coordinates.
        _posisource = 1;
        _gpstime = 0L;
        _gpslat = 0.0;
        _gpslon = 0.0;
        _networktime = 0L;
        _networklat = 0.0;
        _networklon = 0.0;
        _lastsenttime = 0L;
        _lastsentlat = 0.0;
        _lastsentlon = 0.0;
        _nmeasentence = "";
        // Ten ticks of waiting in state 7 before the first reconnect.
        _i_waitcounter = 10;
        _parsedline = "";
        _notificationbuilder = new NotificationBuilder();
        _sendqueue = new List();
        _ackqueue = new List();
        return "";
    }

    /**
     * Rebuilds main's object list from a full object message and then redraws all markers; records
     * are taken one at a time from the front of _s until the loop condition fails.
     */
    public static String _processfirst_nmea_actual(String _s) throws Exception {
        int _ix = 0;
        _parsedline = "";
        // Initialize empties the list, so objects missing from this message are dropped before the
        // markers are rebuilt.
        mostCurrent._main._objectlist.Initialize();
        while (_s.indexOf("") > 0) {
            _ix = _s.indexOf("");
            // Each record runs from after the first '$' up to the record end; the object id is the
            // trimmed text before the next '$'.
            _parsedline = _s.substring(_s.indexOf("$") + 1, _ix);
            _log(_parsedline);
            if (_parsedline.contains("")) {
                String _objid = _parsedline.substring(0, _parsedline.indexOf("$")).trim();
                main._mobject _o = new main._mobject();
                _o.ObjName = _objid;
                // Field positions follow the NMEA RMC layout: 1 time, 3 and 5 raw latitude and
                // longitude, 4 and 6 their hemisphere letters, 7 speed, 9 date, and 10 a status
                // value read as bits.
                _o.Lat = Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 3));
                _o.Lng = Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 5));
                String _nl = mostCurrent._utils.getCsvField(processBA, _parsedline, 4);
                String _el = mostCurrent._utils.getCsvField(processBA, _parsedline, 6);
                DateTime.setDateFormat("");
                DateTime.setTimeFormat("");
                String _datefield = mostCurrent._utils.getCsvField(processBA, _parsedline, 9);
                double _dt = DateTime.DateTimeParse(_datefield, mostCurrent._utils.getCsvField(processBA, _parsedline, 1));
                // The date and time are UTC but are parsed as local time, so adding the offset
                // gives the true instant: 12:00 UTC with an offset of 2 parses as 12:00 local, and
                // adding 7 200 000 ms yields 12:00 UTC.
                _o.GPSTime = (long) (_dt + DateTime.getTimeZoneOffset() * 60.0 * 60.0 * 1000.0);
                try {
                    // A speed that fails to parse leaves Speed unchanged, and the record is still
                    // added.
                    double _speedin = Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 7));
                    // knots to km/h
                    _o.Speed = BA.NumberToString(mostCurrent._utils._roundvalue(processBA, _speedin * 1.85));
                } catch (Exception e) {
                    processBA.setLastException(e);
                }
                // The caption is read with the key txt_ followed by the object name.
                _o.ObjCaption = mostCurrent._main._pm.GetString("txt_" + _o.ObjName);
                // _wgs_latlon returns "lat,lon"; the text is split at its first comma and replaces
                // the raw field values.
                String _ret = mostCurrent._utils._wgs_latlon(processBA, _o.Lat, _o.Lng, _nl, _el);
                _o.Lat = Double.parseDouble(_ret.substring(0, _ret.indexOf(",")));
                _o.Lng = Double.parseDouble(_ret.substring(_ret.indexOf(",") + 1, _ret.length()));
                int _statusbits = (int) Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 10));
                // map the reported status bits onto the object flags
                int _flags = Bit.Or(0, 64);
                if (Bit.And(_statusbits, 8) > 0) {
                    _flags = Bit.Or(_flags, 128);
                }
                if (Bit.And(_statusbits, 4) > 0) {
                    _flags = Bit.Or(_flags, 4);
                }
                if (Bit.And(_statusbits, 2) > 0) {
                    _flags = Bit.Or(_flags, 2);
                }
                if (Bit.And(_statusbits, 1) > 0) {
                    _flags = Bit.Or(_flags, 1);
                }
                if (Bit.And(_flags, Bit.ShiftLeft(1, 0)) > 0) {
                    _o.Ignition = true;
                }
                if (Bit.And(_flags, Bit.ShiftLeft(1, 0)) < 0) {
                    _o.Ignition = false;
                }
                // Every object created from this message starts visible; later INFO1 records in
                // the same message may change that.
                _o.Visible = true;
                mostCurrent._main._objectlist.Add(_o);
            } else if (_parsedline.contains("INFO1=") || _parsedline.contains("")) {
                String _objid = _parsedline.substring(0, _parsedline.indexOf("$")).trim();
                int _last = mostCurrent._main._objectlist.getSize() - 1;
                for (int _i = 0; _i <= _last; _i++) {
                    main._mobject _o = (main._mobject) mostCurrent._main._objectlist.Get(_i);
                    if (_o.ObjName.equals(_objid)) {
                        _o.Visible = true;
                        if (_parsedline.contains("")) {
                            String _ausschnitt = _parsedline.substring(_parsedline.indexOf(""), _parsedline.length());
                            if (!_ausschnitt.substring(_ausschnitt.indexOf("") + 4, _ausschnitt.indexOf(";")).equals("0")) {
                                _o.Visible = true;
                            } else {
                                _o.Visible = false;
                            }
                        }
                        // The caption is the trimmed text after INFO1= up to the first ';' in that
                        // part; for example "INFO1= Van 3 ;x" gives "Van 3".
                        String _ausschnitt = _parsedline.substring(_parsedline.indexOf("INFO1="), _parsedline.length());
                        _o.ObjCaption = _ausschnitt.substring(_ausschnitt.indexOf("INFO1=") + 6, _ausschnitt.indexOf(";")).trim();
                        mostCurrent._main._objectlist.Set(_i, _o);
                    }
                }
            }
            // Moves past the current record and the four characters after its end, so the next
            // pass reads the following record.
            _s = _s.substring(_ix + 4);
        }
        // Markers are rebuilt once, after the whole message has been read.
        _createmymarker();
        return "";
    }

    /**
     * Applies incremental records to objects already in main's list: position records move or
     * redraw markers, message records show a toast, multipart records collect text. Several
     * branches clear _s, which ends the loop and ignores the rest of the message.
     */
    public static String _processnmea_actual(String _s) throws Exception {
        _parsedline = "";
        String _buffer60 = "";
        String _buffer61 = "";
        XmlLayoutBuilder _builder = new XmlLayoutBuilder();
        BitmapDrawable _ignofficon = new BitmapDrawable();
        BitmapDrawable _ignonicon = new BitmapDrawable();
        // Both ignition icons are loaded once per call and shared by every record in the message.
        _ignofficon.setObject((android.graphics.drawable.BitmapDrawable) _builder.GetDrawable("ic_ignoff"));
        _ignonicon.setObject((android.graphics.drawable.BitmapDrawable) _builder.GetDrawable("ic_ignon"));
        while (_s.indexOf("") > 0) {
            int _ix = _s.indexOf("");
            _parsedline = _s.substring(_s.indexOf("$") + 1, _ix);
            _log(_parsedline);
            String _objid = _parsedline.substring(0, _parsedline.indexOf("$")).trim();
            // The record kind runs from the second '$' up to the first comma, and the chain of
            // tests below picks the branch by it.
            String _knz = _parsedline.substring(_parsedline.indexOf("$"), _parsedline.indexOf(","));
            if (_knz.equals("")) {
                int _last = mostCurrent._main._objectlist.getSize() - 1;
                for (int _i = 0; _i <= _last; _i++) {
                    main._mobject _o = (main._mobject) mostCurrent._main._objectlist.Get(_i);
                    // Only objects with a matching name that are currently visible are updated;
                    // records for unknown or hidden objects change nothing.
                    if (_o.ObjName.equals(_objid) && _o.Visible) {
                        MarkerOptions _markeroption = new MarkerOptions();
                        _markeroption.Initialize();
                        BitmapDescriptor _mybmdcar = new BitmapDescriptor();
                        BitmapDescriptorFactory _markericon = new BitmapDescriptorFactory();
                        String _snippet = "Abfrage: "
                                + mostCurrent._utils.formatDate(processBA, "", _o.GPSTime)
                                + " Speed:" + _o.Speed + "";
                        MapFragmentWrapper.LatLngWrapper _po = new MapFragmentWrapper.LatLngWrapper();
                        _o.Lat = Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 3));
                        _o.Lng = Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 5));
                        String _nl = mostCurrent._utils.getCsvField(processBA, _parsedline, 4);
                        String _el = mostCurrent._utils.getCsvField(processBA, _parsedline, 6);
                        DateTime.setDateFormat("");
                        DateTime.setTimeFormat("");
                        String _datefield = mostCurrent._utils.getCsvField(processBA, _parsedline, 9);
                        double _dt = DateTime.DateTimeParse(_datefield, mostCurrent._utils.getCsvField(processBA, _parsedline, 1));
                        // Same UTC correction as in _processfirst_nmea_actual: the parsed value
                        // plus the offset in milliseconds.
                        _o.GPSTime = (long) (_dt + DateTime.getTimeZoneOffset() * 60.0 * 60.0 * 1000.0);
                        try {
                            double _speedin = Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 7));
                            // knots to km/h
                            _o.Speed = BA.NumberToString(mostCurrent._utils._roundvalue(processBA, _speedin * 1.85));
                        } catch (Exception e) {
                            processBA.setLastException(e);
                        }
                        // Built as in _processfirst_nmea_actual; here only bit 1 of the flags is
                        // read, and it decides the ignition state below.
                        int _statusbits = (int) Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 10));
                        // map the reported status bits onto the object flags
                        int _flags = Bit.Or(0, 64);
                        if (Bit.And(_statusbits, 8) > 0) {
                            _flags = Bit.Or(_flags, 128);
                        }
                        if (Bit.And(_statusbits, 4) > 0) {
                            _flags = Bit.Or(_flags, 4);
                        }
                        if (Bit.And(_statusbits, 2) > 0) {
                            _flags = Bit.Or(_flags, 2);
                        }
                        if (Bit.And(_statusbits, 1) > 0) {
                            _flags = Bit.Or(_flags, 1);
                        }
                        String _ret = mostCurrent._utils._wgs_latlon(processBA, _o.Lat, _o.Lng, _nl, _el);
                        _o.Lat = Double.parseDouble(_ret.substring(0, _ret.indexOf(",")));
                        _o.Lng = Double.parseDouble(_ret.substring(_ret.indexOf(",") + 1, _ret.length()));
                        if (_o.ObjCaption.equals("")) {
                            _markeroption.Position2(_o.Lat, _o.Lng).Snippet(_snippet).Title(_o.ObjName).Visible(true);
                        } else {
                            _markeroption.Position2(_o.Lat, _o.Lng).Snippet(_snippet).Title(_o.ObjCaption).Visible(true);
                        }
                        // the marker is only rebuilt when the ignition state changed
                        if (Bit.And(_flags, Bit.ShiftLeft(1, 0)) > 0) {
                            if (!_o.Ignition) {
                                _o.Ignition = true;
                                _o.myMarker.Remove();
                                _mybmdcar = _markericon.FromBitmap(_ignonicon.getBitmap());
                            }
                        } else if (_o.Ignition) {
                            _o.Ignition = false;
                            _o.myMarker.Remove();
                            _mybmdcar = _markericon.FromBitmap(_ignofficon.getBitmap());
                        }
                        // An icon only exists when the ignition state changed and the old marker
                        // was removed. Otherwise the existing marker is moved and its snippet
                        // updated, which needs a marker set earlier by _createmymarker.
                        if (_mybmdcar.IsInitialized()) {
                            _markeroption.Icon(_mybmdcar.getObject());
                            _o.myMarker = GoogleMapsExtras.AddMarker(mostCurrent._main._googlemap.getObject(),
                                    _markeroption.getObject());
                        } else {
                            _po.Initialize(_o.Lat, _o.Lng);
                            _o.myMarker.setPosition(_po);
                            _o.myMarker.setSnippet(_snippet);
                        }
                        mostCurrent._main._objectlist.Set(_i, _o);
                        Common.CallSubNew2(processBA, mostCurrent._main.getObject(), "", _o);
                    }
                }
                // Advances past the record and the four characters after it, then tests the next
                // record.
                _s = _s.substring(_ix + 4);
                continue;
            }
            if (_knz.equals("$GPLOG")) {
                DateTime.setDateFormat("");
                DateTime.setTimeFormat("");
                if (_s.contains("SYGIC_RouteStatus:")) {
                    int _last = mostCurrent._main._objectlist.getSize() - 1;
                    for (int _i = 0; _i <= _last; _i++) {
                        if (((main._mobject) mostCurrent._main._objectlist.Get(_i)).ObjName.equals(_objid)) {}
                    }
                }
                // Clearing _s ends the loop, so records after a log record in the same message are
                // not processed.
                _s = "";
                continue;
            }
            if (_knz.equals("")) {
                main._tnachrichten _nachricht = new main._tnachrichten();
                DateTime.setDateFormat("");
                DateTime.setTimeFormat("");
                try {
                    // Date, time and text are read from fields 2, 1 and 3 of the whole remaining
                    // text, not of the single record.
                    String _datefield = mostCurrent._utils.getCsvField(processBA, _s, 2);
                    double _dt = DateTime.DateTimeParse(_datefield, mostCurrent._utils.getCsvField(processBA, _s, 1));
                    _nachricht.GPSTime = (long) (_dt + DateTime.getTimeZoneOffset() * 60.0 * 60.0 * 1000.0);
                } catch (Exception e) {
                    processBA.setLastException(e);
                    // A date that cannot be parsed is replaced by the current time, so the toast
                    // still appears.
                    _nachricht.GPSTime = DateTime.getNow();
                }
                _nachricht.Text = mostCurrent._utils.getCsvField(processBA, _s, 3);
                Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._utils.formatDate(processBA,
                        "", _nachricht.GPSTime) + ": " + _nachricht.Text), true);
                // Main's media player sounds an alert together with the toast.
                mostCurrent._main._mediaplayer.Play();
                _s = "";
                continue;
            }
            if (_knz.equals("")) {
                main._tnachrichten _nachricht = new main._tnachrichten();
                DateTime.setDateFormat("");
                DateTime.setTimeFormat("");
                try {
                    String _datefield = mostCurrent._utils.getCsvField(processBA, _s, 2);
                    double _dt = DateTime.DateTimeParse(_datefield, mostCurrent._utils.getCsvField(processBA, _s, 1));
                    _nachricht.GPSTime = (long) (_dt + DateTime.getTimeZoneOffset() * 60.0 * 60.0 * 1000.0);
                } catch (Exception e) {
                    processBA.setLastException(e);
                    _nachricht.GPSTime = DateTime.getNow();
                }
                _nachricht.Text = mostCurrent._utils.getCsvField(processBA, _s, 3);
                Common.ToastMessageShow(BA.ObjectToCharSequence(mostCurrent._utils.formatDate(processBA,
                        "", _nachricht.GPSTime) + ": " + _nachricht.Text), true);
                mostCurrent._main._mediaplayer.Play();
                _s = "";
                continue;
            }
            if (_knz.equals("")) {
                DateTime.setDateFormat("");
                DateTime.setTimeFormat("");
                // Field 1 holds the part; "$" plus its first two characters forms the prefix, and
                // substring(4) keeps the text after the first four characters.
                String _data = mostCurrent._utils.getCsvField(processBA, _s, 1);
                if (_data.length() != 0) {
                    String _prefix = "$" + _data.substring(0, 2);
                    // "$61" parts carry hex encoded UTF-8 text, collected until the last part arrives
                    switch (BA.switchObjectToInt(true, _prefix.equals("$60"), _prefix.equals(""), _prefix.equals(""),
                            _prefix.equals("$61"), _prefix.equals(""), _prefix.equals(""))) {
                        case 0:
                            // The buffers are local to this call, so all parts of one multipart
                            // text must arrive in the same received message; the next call starts
                            // with empty buffers.
                            _buffer60 = _data.substring(4, _data.length());
                            break;
                        case 1:
                            _buffer60 = _buffer60 + _data.substring(4, _data.length());
                            break;
                        case 2:
                            _buffer60 = _buffer60 + _data.substring(4, _data.length());
                            break;
                        case 3:
                            _buffer61 = _data.substring(4, _data.length());
                            break;
                        case 4:
                            _buffer61 = _buffer61 + _data.substring(4, _data.length());
                            break;
                        case 5:
                            {
                                _buffer61 = _buffer61 + _data.substring(4, _data.length());
                                Common.Log(BA.NumberToString(_buffer61.length()));
                                Common.Log(BA.NumberToString(_buffer61.length() / 2.0));
                                // HexToBytes turns each two hex digits into one byte, so a buffer
                                // of 6 characters becomes 3 bytes, which matches the length / 2
                                // value logged above. The bytes are then read as UTF-8.
                                ByteConverter _converter = new ByteConverter();
                                _converter.setLittleEndian(true);
                                byte[] _bytes = _converter.HexToBytes(_buffer61);
                                _parsedline = Common.BytesToString(_bytes, 0, _bytes.length, "UTF-8");
                                Common.Log(_parsedline);
                                break;
                            }
                        default:
                            break;
                    }
                    Common.Log(_prefix);
                    // length - 3 + 1 is length - 2, so for the prefix "$61" this logs "61".
                    Common.Log(_prefix.substring(_prefix.length() - 3 + 1));
                }
                _s = _s.substring(_ix + 4);
                continue;
            }
            if (_knz.equals("")) {
                Common.Log("UFMS1 " + _knz);
                _s = _s.substring(_ix + 4);
                continue;
            }
            // Unknown record kinds end the loop and drop the rest of the message.
            _s = "";
        }
        return "";
    }

    /**
     * Walks records like _processnmea_actual and updates the position, time and speed of every
     * object with a matching name, without the visibility check. A bad speed field is not caught
     * here, so the exception reaches the caller.
     */
    public static String _processnmea_history(String _s) throws Exception {
        _parsedline = "";
        String _buffer60 = "";
        String _buffer61 = "";
        while (_s.indexOf("") > 0) {
            int _ix = _s.indexOf("");
            _parsedline = _s.substring(_s.indexOf("$") + 1, _ix);
            Common.Log(_parsedline);
            String _objid = _parsedline.substring(0, _parsedline.indexOf("$")).trim();
            String _knz = _parsedline.substring(_parsedline.indexOf("$"), _parsedline.indexOf(","));
            if (_knz.equals("")) {
                int _last = mostCurrent._main._objectlist.getSize() - 1;
                for (int _i = 0; _i <= _last; _i++) {
                    main._thistorydata _h = new main._thistorydata();
                    main._mobject _o = (main._mobject) mostCurrent._main._objectlist.Get(_i);
                    if (_o.ObjName.equals(_objid)) {
                        MapFragmentWrapper.LatLngWrapper _po = new MapFragmentWrapper.LatLngWrapper();
                        _o.Lat = Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 3));
                        _o.Lng = Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 5));
                        String _nl = mostCurrent._utils.getCsvField(processBA, _parsedline, 4);
                        String _el = mostCurrent._utils.getCsvField(processBA, _parsedline, 6);
                        DateTime.setDateFormat("");
                        DateTime.setTimeFormat("");
                        String _datefield = mostCurrent._utils.getCsvField(processBA, _parsedline, 9);
                        double _dt = DateTime.DateTimeParse(_datefield, mostCurrent._utils.getCsvField(processBA, _parsedline, 1));
                        _o.GPSTime = (long) (_dt + DateTime.getTimeZoneOffset() * 60.0 * 60.0 * 1000.0);
                        double _speedin = Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 7));
                        // knots to km/h
                        _o.Speed = BA.NumberToString(mostCurrent._utils._roundvalue(processBA, _speedin * 1.85));
                        int _statusbits = (int) Double.parseDouble(mostCurrent._utils.getCsvField(processBA, _parsedline, 10));
                        int _flags = Bit.Or(0, 64);
                        if (Bit.And(_statusbits, 8) > 0) {
                            _flags = Bit.Or(_flags, 128);
                        }
                        if (Bit.And(_statusbits, 4) > 0) {
                            _flags = Bit.Or(_flags, 4);
                        }
                        if (Bit.And(_statusbits, 2) > 0) {
                            _flags = Bit.Or(_flags, 2);
                        }
                        if (Bit.And(_statusbits, 1) > 0) {
                            Bit.Or(_flags, 1);
                        }
                        // _h takes the coordinates before _wgs_latlon converts them, so it holds
                        // the raw field values.
                        _h.GPSTime = _o.GPSTime;
                        _h.myLat = _o.Lat;
                        _h.myLng = _o.Lng;
                        String _ret = mostCurrent._utils._wgs_latlon(processBA, _o.Lat, _o.Lng, _nl, _el);
                        _o.Lat = Double.parseDouble(_ret.substring(0, _ret.indexOf(",")));
                        _o.Lng = Double.parseDouble(_ret.substring(_ret.indexOf(",") + 1, _ret.length()));
                        _po.Initialize(_o.Lat, _o.Lng);
                    }
                }
                // Advances past the record and the four characters after it.
                _s = _s.substring(_ix + 4);
                continue;
            }
            if (_knz.equals("")) {
                _s = _s.substring(_ix + 4);
                continue;
            }
            if (_knz.equals("")) {
                DateTime.setDateFormat("");
                DateTime.setTimeFormat("");
                String _data = mostCurrent._utils.getCsvField(processBA, _s, 1);
                if (_data.length() != 0) {
                    String _prefix = "$" + _data.substring(0, 2);
                    switch (BA.switchObjectToInt(true, _prefix.equals("$60"), _prefix.equals(""), _prefix.equals(""),
                            _prefix.equals("$61"), _prefix.equals(""), _prefix.equals(""))) {
                        case 0:
                            _buffer60 = _data.substring(4, _data.length());
                            break;
                        case 1:
                            _buffer60 = _buffer60 + _data.substring(4, _data.length());
                            break;
                        case 2:
                            _buffer60 = _buffer60 + _data.substring(4, _data.length());
                            break;
                        case 3:
                            _buffer61 = _data.substring(4, _data.length());
                            break;
                        case 4:
                            _buffer61 = _buffer61 + _data.substring(4, _data.length());
                            break;
                        case 5:
                            _buffer61 = _buffer61 + _data.substring(4, _data.length());
                            break;
                        default:
                            break;
                    }
                }
                _s = _s.substring(_ix + 4);
                continue;
            }
            _s = "";
        }
        return "";
    }

    // Splits the message into parts of at most 350 characters, each tagged with total length and part index.
    public static String _sendlivedata(String _currenttag, String _msg) throws Exception {
        // _fl keeps the original total length for every part. For example, 800 characters give
        // parts of 350, 350 and 100 with counters 0, 1 and 2, each tagged 800. Exactly 350
        // characters give one part, and an empty message queues nothing.
        int _fl = _msg.length();
        int _counter = 0;
        while (_msg.length() > 0) {
            if (_msg.length() > 350) {
                String _part = _msg.substring(0, 350);
                _msg = _msg.substring(350, _msg.length());
                _addsendqueue("" + _currenttag + " " + BA.NumberToString(_fl) + "," + BA.NumberToString(_counter) + "," + _part);
                _counter++;
                continue;
            }
            _addsendqueue("" + _currenttag + " " + BA.NumberToString(_fl) + "," + BA.NumberToString(_counter) + "," + _msg);
            _msg = "";
            _counter++;
        }
        return "";
    }

    public static String _service_create() throws Exception {
        try {
            Common.Log("Service TCP create");
            // Queues must be initialized here because _addsendqueue drops lines while _sendqueue
            // is not initialized.
            _sendqueue.Initialize();
            _ackqueue.Initialize();
            // State 0 only logs "idle" on each tick; _service_start moves it to 1.
            _i_tcp_state = 0;
            // The timer is initialized only once per process with the "Timertick" event and the
            // _i_statetimer interval; it starts ticking when _service_start enables it.
            if (Common.Not(_statetimer.IsInitialized())) {
                _statetimer.Initialize(processBA, "Timertick", _i_statetimer);
            }
            _bgpsenabled = true;
            _bnetworkenabled = true;
            _location.Initialize(processBA, "Location");
            // Both providers report every 1000 ms with no minimum distance; a failure here, such
            // as a missing permission, is caught and sets state 6.
            _location.RequestLocationUpdates("gps", 1000L, 0f);
            _location.RequestLocationUpdates("network", 1000L, 0f);
        } catch (Exception e) {
            processBA.setLastException(e);
            _i_tcp_state = 6;
            Common.Log(Common.LastException(processBA).getMessage());
            _log("err:" + Common.LastException(processBA).getMessage());
        }
        return "";
    }

    public static String _service_destroy() throws Exception {
        try {
            // The socket is closed only if it was initialized and is still connected; state 0 then
            // keeps any remaining tick idle.
            if (_socket.IsInitialized() && _socket.getConnected()) {
                _socket.Close();
                Common.Log("Client Close");
            }
            _i_tcp_state = 0;
            _statetimer.setEnabled(false);
            if (_asyncstreams.IsInitialized()) {
                _asyncstreams._close();
            }
            if (_sendqueue.IsInitialized()) {
                _sendqueue.Clear();
            }
            if (_ackqueue.IsInitialized()) {
                _ackqueue.Clear();
            }
            // Uses the ServiceHelper of the current instance, which is why onDestroy raises this
            // event before clearing mostCurrent.
            mostCurrent._service.StopForeground(1);
            Common.Log("Service TCP destroy");
        } catch (Exception e) {
            processBA.setLastException(e);
            _i_tcp_state = 6;
            Common.Log(Common.LastException(processBA).getMessage());
            _log("err:" + Common.LastException(processBA).getMessage());
        }
        return "";
    }

    public static String _service_start(IntentWrapper _startingintent) throws Exception {
        try {
            Common.Log("Service TCP started");
            // Each start sets state 1, so starting the service again while online closes the
            // socket and reconnects on the next tick.
            _statetimer.setEnabled(true);
            _i_tcp_state = 1;
        } catch (Exception e) {
            processBA.setLastException(e);
            _i_tcp_state = 6;
            Common.Log(Common.LastException(processBA).getMessage());
            _log("err:" + Common.LastException(processBA).getMessage());
        }
        return "";
    }

    // Connection state machine: 0 idle, 1 init and connect, 2 connecting, 3 authenticate, 4 online, 5 disconnect, 6 error, 7 waiting.
    public static String _timertick_tick() throws Exception {
        // Sends a position when the counter reaches the active interval, then runs one step of the
        // state machine, then advances main's tick counter and refreshes its display. Any
        // exception sets state 6.
        try {
            _i_counterdotracking++;
            // With _i_trackingnormal at 60, the 60th tick after a reset sends a position, and
            // _sendposition sets the counter back to 0.
            if (_b_dotracking && _i_counterdotracking >= _i_trackingnormal) {
                Common.Log("ACQ:normal");
                _sendposition();
            } else if (Common.Not(_b_dotracking) && _i_counterdotracking >= _i_trackingidle) {
                Common.Log("");
                _sendposition();
            }
            switch (BA.switchObjectToInt(true, _i_tcp_state == 0, _i_tcp_state == 1, _i_tcp_state == 2,
                    _i_tcp_state == 3, _i_tcp_state == 4, _i_tcp_state == 5, _i_tcp_state == 6,
                    _i_tcp_state == 7)) {
                case 0:
                    {
                        _log("state 0 idle");
                        break;
                    }
                case 1:
                    {
                        // Any previous socket is closed before a new one is initialized, so a
                        // reconnect always starts fresh.
                        if (_socket.IsInitialized()) {
                            _socket.Close();
                        }
                        _socket.Initialize("Client");
                        // The connect is asynchronous; state 2 only waits until _client_connected
                        // moves the state to 3 or 5.
                        _socket.Connect(processBA, _s_server, _i_port, _i_timeoutms);
                        _i_tcp_state = 2;
                        _log("state 1 init");
                        break;
                    }
                case 2:
                    {
                        _log("state 2 connect");
                        break;
                    }
                case 3:
                    {
                        _log("state 3 authenticate");
                        // State 3 is not changed by the tick, so every tick closes and rebuilds
                        // the streams and sends AUTH again until _asyncstr_newtext sets state 4 or
                        // 6.
                        if (_asyncstreams.IsInitialized()) {
                            _asyncstreams._close();
                        }
                        _asyncstreams._initialize(processBA, getObject(), "AsyncStr",
                                (File.InputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new File.InputStreamWrapper(),
                                _socket.getInputStream()),
                                (File.OutputStreamWrapper) AbsObjectWrapper.ConvertToWrapper(new File.OutputStreamWrapper(),
                                _socket.getOutputStream()));
                        if (_asyncstreams.IsInitialized()) {
                            // The password goes to the server, but the log only shows asterisks in
                            // its place.
                            _parsedline = "AUTH " + _s_username + " " + _s_userpass;
                            _log("AUTH " + _s_username + " ***");
                            // Each line written is ended with CR LF.
                            _parsedline = _parsedline + BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10));
                            _asyncstreams._write(_parsedline);
                        }
                        break;
                    }
                case 4:
                    if (_asyncstreams.IsInitialized()) {
                        // The queue is drained from the front in order, and each line is logged
                        // before it is written with CR LF.
                        while (_sendqueue.getSize() > 0) {
                            _parsedline = BA.ObjectToString(_sendqueue.Get(0));
                            _sendqueue.RemoveAt(0);
                            _log("" + _parsedline);
                            _parsedline = _parsedline + BA.ObjectToString(Common.Chr(13)) + BA.ObjectToString(Common.Chr(10));
                            _asyncstreams._write(_parsedline);
                        }
                        _sendqueue.Clear();
                    }
                    break;
                case 5:
                    {
                        _log("state 5 disconnect");
                        // Disconnect and error both move to state 7 on the next tick, so every
                        // failure ends in the same wait and reconnect.
                        _i_tcp_state = 7;
                        break;
                    }
                case 6:
                    {
                        _log("state 6 error");
                        _i_tcp_state = 7;
                        break;
                    }
                case 7:
                    {
                        _log("state 7 wating " + Common.NumberFormat(_i_waitcounter, 1, 0));
                        // Entering state 7 with 10 takes ten ticks to count down to 0, and the
                        // eleventh tick sets state 1, so with 1000 ms ticks the reconnect starts
                        // about 11 seconds later.
                        if (_i_waitcounter > 0) {
                            _i_waitcounter--;
                            break;
                        }
                        _i_tcp_state = 1;
                        _i_waitcounter = 10;
                        break;
                    }
                default:
                    break;
            }
            mostCurrent._main._i_tickcnt++;
            // Main's tick counter goes back to 0 after 32767.
            if (mostCurrent._main._i_tickcnt > 32767) {
                mostCurrent._main._i_tickcnt = 0;
            }
            // Asks main to refresh its display through its DoDisplay sub, once per tick.
            Common.CallSubNew(processBA, mostCurrent._main.getObject(), "DoDisplay");
        } catch (Exception e) {
            processBA.setLastException(e);
            _i_tcp_state = 6;
            Common.Log(Common.LastException(processBA).getMessage());
            _log("err:" + Common.LastException(processBA).getMessage());
        }
        return "";
    }

    /**
     * Starts this service for any broadcast it receives; the original broadcast is stored under
     * the "b4a_internal_intent" extra, and handleStart unwraps it.
     */
    public static class tcpclientservice_BR extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent in = new Intent(context, tcpclientservice.class);
            if (intent != null) {
                in.putExtra("b4a_internal_intent", intent);
            }
            context.startService(in);
        }
    }
}
