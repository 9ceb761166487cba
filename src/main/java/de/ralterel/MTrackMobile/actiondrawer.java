/*
 * Builds and drives a custom action bar across the top of an activity: a home area with a drawer
 * or up icon, a title and subtitle, up to five icon actions, and an overflow dropdown, with an
 * optional sliding navigation drawer below. `_initialize` lays out the fixed views, attaches touch
 * listeners, and queues `Title_Resize` and `OverflowInit` to run later. Because of that,
 * `AddAction` calls made in the same pass are laid out and merged before they run. `AddAction`
 * picks each action's slot from the bar's child-view count, so the number and order of added views
 * drive every layout decision. Touch handlers paint a press overlay and call subs on `main` by
 * name. The long-press timer and the drawer events reset panels and slide the drawer icon.
 */
package de.ralterel.MTrackMobile;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.BitmapDrawable;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import de.amberhome.navdrawer.NavigationDrawer;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * One instance owns one action bar. `ba` is created by `innerInitialize`, and most state lives in
 * the public fields below, which `_class_globals` resets.
 */
public class actiondrawer extends B4AClass.ImplB4AClass implements BA.SubDelegator {
    /**
     * Method table shared by every instance of this class. The first `innerInitialize` fills it,
     * and later instances pass it to their `BA` instead of scanning the class again.
     */
    private static HashMap<String, Method> htSubs;

    /**
     * Creates `ba` only on the first call, then runs `_class_globals` on every call. A second
     * `_initialize` on the same instance therefore replaces every view wrapper and clears all
     * state before building again.
     */
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "de.ralterel.MTrackMobile.actiondrawer");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Both branches run `_class_globals`. The shell-mode path calls it by reflection, and the
        // normal path raises it as an event through `ba`.
        if (BA.isShellModeRuntimeCheck(ba)) {
            this.getClass().getMethod("_class_globals", actiondrawer.class).invoke(this, new Object[] {null});
        } else {
            ba.raiseEvent2(null, true, "class_globals", false);
        }
    }

    public Common __c = null;
    public NavigationDrawer _drawer = null;
    public PanelWrapper _navhost = null;
    public PanelWrapper _drawerhost = null;
    public PanelWrapper _pcontent = null;
    /**
     * Title shown while the drawer is open. Within this class only `_class_globals` assigns it (to
     * empty), so it keeps whatever a caller stores in the public field.
     */
    public String _openedtitle = "";
    /**
     * Full title from `_initialize`. `_drawer_drawerclosed` restores the label from this value,
     * because `_title_resize` may have cut the label's own text down with an ellipsis.
     */
    public String _title = "";
    /**
     * Holds `"Swipe"`, `"cClick"` or `"oClick"`. `_home_ontouch` sets the click values before it
     * closes or opens the drawer. `_drawer_drawerslide` reads the value to pick the icon curve and
     * sets it back to `"Swipe"` on the swipe paths.
     */
    public String _swipestate = "";
    /**
     * `_drawer_draweropened` sets this to `"Closed"` and `_drawer_drawerclosed` sets it to
     * `"Opened"`. It starts as `"Closed"`, and `_drawer_drawerslide` branches on it.
     */
    public String _drawerstate = "";
    /**
     * One-second timer raising `tLongPress_Tick`. Touch handlers enable it on each event and
     * disable it on release.
     */
    public Timer _longpresstimer = null;
    /**
     * Text of the most recently touched action. `_tlongpress_tick` matches it against the five
     * action texts to find which panel to reset.
     */
    public String _presssub = "";
    public LabelWrapper _titlelbl = null;
    public LabelWrapper _subtitlelbl = null;
    public PanelWrapper _actionbar = null;
    public ImageViewWrapper _dividerimage = null;
    public ImageViewWrapper _shadowimage = null;
    public ImageViewWrapper _homeicon = null;
    public ImageViewWrapper _drawericon = null;
    public ImageViewWrapper _overflowicon = null;
    public ImageViewWrapper _actionicon1 = null;
    public ImageViewWrapper _actionicon2 = null;
    public ImageViewWrapper _actionicon3 = null;
    public ImageViewWrapper _actionicon4 = null;
    public ImageViewWrapper _actionicon5 = null;
    public PanelWrapper _homepanel = null;
    public PanelWrapper _actionpanel1 = null;
    public PanelWrapper _actionpanel2 = null;
    public PanelWrapper _actionpanel3 = null;
    public PanelWrapper _actionpanel4 = null;
    public PanelWrapper _actionpanel5 = null;
    public PanelWrapper _overflowpanel = null;
    public Reflection _reflector = null;
    /**
     * Title passed to `_initialize`. `_addaction` compares the label's current text against it to
     * decide whether an action may take a bar slot.
     */
    public String _initialtitle = "";
    /**
     * Home panel width saved by the last `_title_resize`. `_home_ontouch` uses it as the panel's
     * right edge and re-add width.
     */
    public int _homepanelwidth = 0;
    /**
     * Chosen in `_initialize` from the activity's aspect ratio. It selects a 40dip bar (landscape)
     * or a 48dip bar (portrait), and the matching icon offsets.
     */
    public boolean _islandscape = false;
    /**
     * Name of the sub on `main` that a tap on the action's bar panel queues. Actions routed to the
     * overflow list are called by their text instead.
     */
    public String _action1sub = "";
    public String _action2sub = "";
    public String _action3sub = "";
    public String _action4sub = "";
    public String _action5sub = "";
    /**
     * Action label. It is kept for the long-press match in `_tlongpress_tick`, and the overflow
     * entry is built from it.
     */
    public String _action1text = "";
    public String _action2text = "";
    public String _action3text = "";
    public String _action4text = "";
    public String _action5text = "";
    public SpinnerWrapper _overflowspinner = null;
    /**
     * Overflow entries queued by `_addaction`, each being the text plus two spaces.
     * `_overflowinit` copies them into the spinner once. Entries added after that never reach the
     * dropdown.
     */
    public List _overflowlist = null;
    /**
     * Either `"white"` or `"gray"`. It is appended to drawable names such as `"ic_drawer_"` and
     * `"ic_overflow_"` in `_loaddrawable` calls.
     */
    public String _icolor = "";
    public boolean _isdarktheme = false;
    /**
     * Half-transparent overlay (alpha 127) painted on a panel while it is pressed: white over a
     * dark drawer, black otherwise.
     */
    public int _presscolor = 0;
    /**
     * Taken from `backmode`. `"Drawer"` makes a home tap toggle the drawer, `"Up"` queues `main`'s
     * `Up_Click`, and any other value makes the home tap do nothing.
     */
    public String _homemode = "";
    /**
     * Extra width granted to the title for the next `_title_resize` only, which sets it back to 0.
     * The drawer events set it to 24dip just before resizing.
     */
    public int _titleoffset = 0;
    /**
     * Home mode to restore when the drawer closes. `_initialize` seeds it with `backmode`, and
     * `_drawer_draweropened` saves the current mode here.
     */
    public String _previoushomemode = "";
    public httputils2service _httputils2service = null;
    public main _main = null;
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
    public objectlist _objectlist = null;

    /**
     * Android calls this with the MotionEvent action. Every event first paints the pressed color
     * and restarts the one-second long-press timer.
     */
    public boolean _action1_ontouch(Object _view, int _action, float _x, float _y, Object _motionevent) throws Exception {
        _actionpanel1.setColor(_presscolor);
        _longpresstimer.setEnabled(true);
        _presssub = _action1text;
        // Only ACTION_UP fires the action. Other actions keep the overlay and the running timer,
        // so holding the finger down still reaches the long-press tick.
        switch (_action) {
            case MotionEvent.ACTION_UP:
                _actionpanel1.setColor(__c.Colors.Transparent);
                _longpresstimer.setEnabled(false);
                // Queued instead of called directly, so `main`'s sub runs after this touch handler
                // has returned.
                __c.CallSubDelayed(ba, main.getObject(), _action1sub);
                break;
        }
        // Finger left the button: re-add the panel to cancel the pressed state
        if (__c.Round2(_y, 0) > __c.DipToCurrent(48)) {
            _actionpanel1.RemoveView();
            if (_islandscape) {
                // Re-added at the same spot `_addaction` used. Action n sits 48·(n+1)dip from the
                // right edge, which leaves the rightmost 48dip for overflow. On a 360dip-wide
                // screen, action 1 starts at 264dip.
                _actionbar.AddView(_actionpanel1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(96), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(96), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel1.setColor(__c.Colors.Transparent);
            _longpresstimer.setEnabled(false);
        }
        // Coordinates are relative to the 48dip-square panel. An x above 48dip or below 0 means
        // the finger slid sideways off it.
        if (__c.Round2(_x, 0) > __c.DipToCurrent(48)) {
            _actionpanel1.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(96), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(96), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel1.setColor(__c.Colors.Transparent);
            _longpresstimer.setEnabled(false);
        }
        if (__c.Round2(_x, 0) < 0) {
            _actionpanel1.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(96), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(96), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel1.setColor(__c.Colors.Transparent);
            _longpresstimer.setEnabled(false);
        }
        // Returning false leaves the event unconsumed, so the view's normal handling, including
        // the `Action1_Click` listener set in `_initialize`, still sees it.
        return false;
    }

    /**
     * Same handling as `Action1_onTouch` for the panel 144dip from the right. When the finger
     * leaves, these branches reset only the colour and leave the timer running. A second later the
     * tick finds this panel through `_presssub` and re-adds it as well.
     */
    public boolean _action2_ontouch(Object _view, int _action, float _x, float _y, Object _motionevent) throws Exception {
        _actionpanel2.setColor(_presscolor);
        _longpresstimer.setEnabled(true);
        _presssub = _action2text;
        switch (_action) {
            case MotionEvent.ACTION_UP:
                _actionpanel2.setColor(__c.Colors.Transparent);
                _longpresstimer.setEnabled(false);
                __c.CallSubDelayed(ba, main.getObject(), _action2sub);
                break;
        }
        if (__c.Round2(_y, 0) > __c.DipToCurrent(48)) {
            _actionpanel2.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(144), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(144), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel2.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) > __c.DipToCurrent(48)) {
            _actionpanel2.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(144), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(144), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel2.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) < 0) {
            _actionpanel2.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(144), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(144), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel2.setColor(__c.Colors.Transparent);
        }
        return false;
    }

    /**
     * Same pattern for action 3, whose panel sits 192dip from the right edge.
     */
    public boolean _action3_ontouch(Object _view, int _action, float _x, float _y, Object _motionevent) throws Exception {
        _actionpanel3.setColor(_presscolor);
        _longpresstimer.setEnabled(true);
        _presssub = _action3text;
        switch (_action) {
            case MotionEvent.ACTION_UP:
                _actionpanel3.setColor(__c.Colors.Transparent);
                _longpresstimer.setEnabled(false);
                __c.CallSubDelayed(ba, main.getObject(), _action3sub);
                break;
        }
        if (__c.Round2(_y, 0) > __c.DipToCurrent(48)) {
            _actionpanel3.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(192), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(192), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel3.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) > __c.DipToCurrent(48)) {
            _actionpanel3.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(192), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(192), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel3.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) < 0) {
            _actionpanel3.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(192), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(192), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel3.setColor(__c.Colors.Transparent);
        }
        return false;
    }

    /**
     * Same pattern for action 4, whose panel sits 240dip from the right edge.
     */
    public boolean _action4_ontouch(Object _view, int _action, float _x, float _y, Object _motionevent) throws Exception {
        _actionpanel4.setColor(_presscolor);
        _longpresstimer.setEnabled(true);
        _presssub = _action4text;
        switch (_action) {
            case MotionEvent.ACTION_UP:
                _actionpanel4.setColor(__c.Colors.Transparent);
                _longpresstimer.setEnabled(false);
                __c.CallSubDelayed(ba, main.getObject(), _action4sub);
                break;
        }
        if (__c.Round2(_y, 0) > __c.DipToCurrent(48)) {
            _actionpanel4.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(240), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(240), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel4.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) > __c.DipToCurrent(48)) {
            _actionpanel4.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(240), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(240), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel4.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) < 0) {
            _actionpanel4.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(240), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(240), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel4.setColor(__c.Colors.Transparent);
        }
        return false;
    }

    /**
     * Same pattern for action 5, whose panel sits 288dip from the right edge, the leftmost action
     * slot.
     */
    public boolean _action5_ontouch(Object _view, int _action, float _x, float _y, Object _motionevent) throws Exception {
        _actionpanel5.setColor(_presscolor);
        _longpresstimer.setEnabled(true);
        _presssub = _action5text;
        switch (_action) {
            case MotionEvent.ACTION_UP:
                _actionpanel5.setColor(__c.Colors.Transparent);
                _longpresstimer.setEnabled(false);
                __c.CallSubDelayed(ba, main.getObject(), _action5sub);
                break;
        }
        if (__c.Round2(_y, 0) > __c.DipToCurrent(48)) {
            _actionpanel5.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(288), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(288), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel5.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) > __c.DipToCurrent(48)) {
            _actionpanel5.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(288), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(288), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel5.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) < 0) {
            _actionpanel5.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_actionpanel5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(288), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_actionpanel5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(288), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _actionpanel5.setColor(__c.Colors.Transparent);
        }
        return false;
    }

    // Adds the next action button; falls back to the overflow list when there is no room
    public String _addaction(String _text, String _subname, String _iconfile) throws Exception {
        // Resized first so the home panel width is current. Cases 3 and 4 read that width for
        // their room check.
        _title_resize();
        // Subtracts the 8 base views from `_initialize`, then matches 0, 2, 4, 6, 8 or 10, since
        // each placed action adds an icon and a panel. For example, the first call sees 8 views
        // and picks case 0, and after one placed action 10 views pick case 1. An odd count, such
        // as 9 once `OverflowInit` has added the spinner, matches nothing, so the action is
        // neither placed nor listed.
        switch (BA.switchObjectToInt(_actionbar.getNumberOfViews() - 8, 0, 2, 4, 6, 8, 10)) {
            case 0: {
                _action1sub = _subname;
                _action1text = _text;
                CanvasWrapper _canvas = new CanvasWrapper();
                _canvas.Initialize(_actionbar.getObject());
                // While the title still equals the initial title, the slot is always used.
                // Otherwise, a title measuring 200dip or less sends the action to the overflow
                // list without adding views. The next call then lands in this same case and
                // overwrites `_action1sub` and `_action1text`.
                if (!_titlelbl.getText().equals(_initialtitle)) {
                    float _textwidth = _canvas.MeasureStringWidth(_titlelbl.getText(), _titlelbl.getTypeface(), _titlelbl.getTextSize());
                    if (!(_textwidth > __c.DipToCurrent(200))) {
                        // The trailing two spaces mark the entry as an action for
                        // `_soverflow_itemclick`. Inserting at 0 puts later additions ahead of
                        // earlier ones in the dropdown.
                        _overflowlist.InsertAt(0, _text + "  ");
                        break;
                    }
                }
                // The 32dip icon sits 8dip inside its 48dip panel, vertically centred (4dip in the
                // 40dip landscape bar, 8dip in the 48dip portrait bar). The panel is added after
                // the icon, so it lies above it and receives the touches.
                if (_islandscape) {
                    _actionbar.AddView(_actionicon1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(88), __c.DipToCurrent(4), __c.DipToCurrent(32), __c.DipToCurrent(32));
                    _actionbar.AddView(_actionpanel1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(96), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
                } else {
                    _actionbar.AddView(_actionicon1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(88), __c.DipToCurrent(8), __c.DipToCurrent(32), __c.DipToCurrent(32));
                    _actionbar.AddView(_actionpanel1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(96), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
                }
                // The icon is an asset file. If the file is missing, this throws after both views
                // were already added to the bar.
                _actionicon1.SetBackgroundImageNew(__c.LoadBitmap(__c.File.getDirAssets(), _iconfile).getObject());
                _actionicon1.setGravity(__c.Gravity.FILL);
                break;
            }
            case 1: {
                _action2sub = _subname;
                _action2text = _text;
                CanvasWrapper _canvas = new CanvasWrapper();
                _canvas.Initialize(_actionbar.getObject());
                if (!_titlelbl.getText().equals(_initialtitle)) {
                    float _textwidth = _canvas.MeasureStringWidth(_titlelbl.getText(), _titlelbl.getTypeface(), _titlelbl.getTextSize());
                    if (!(_textwidth > __c.DipToCurrent(200))) {
                        _overflowlist.InsertAt(0, _text + "  ");
                        break;
                    }
                }
                // Slot 2: icon at 136dip and panel at 144dip from the right edge, the same
                // geometry as slot 1 shifted one 48dip step left.
                if (_islandscape) {
                    _actionbar.AddView(_actionicon2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(136), __c.DipToCurrent(4), __c.DipToCurrent(32), __c.DipToCurrent(32));
                    _actionbar.AddView(_actionpanel2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(144), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
                } else {
                    _actionbar.AddView(_actionicon2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(136), __c.DipToCurrent(8), __c.DipToCurrent(32), __c.DipToCurrent(32));
                    _actionbar.AddView(_actionpanel2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(144), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
                }
                _actionicon2.SetBackgroundImageNew(__c.LoadBitmap(__c.File.getDirAssets(), _iconfile).getObject());
                _actionicon2.setGravity(__c.Gravity.FILL);
                break;
            }
            case 2: {
                _action3sub = _subname;
                _action3text = _text;
                CanvasWrapper _canvas = new CanvasWrapper();
                _canvas.Initialize(_actionbar.getObject());
                if (!_titlelbl.getText().equals(_initialtitle)) {
                    float _textwidth = _canvas.MeasureStringWidth(_titlelbl.getText(), _titlelbl.getTypeface(), _titlelbl.getTextSize());
                    if (!(_textwidth > __c.DipToCurrent(200))) {
                        _overflowlist.InsertAt(0, _text + "  ");
                        break;
                    }
                }
                // Slot 3: icon at 184dip and panel at 192dip from the right.
                if (_islandscape) {
                    _actionbar.AddView(_actionicon3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(184), __c.DipToCurrent(4), __c.DipToCurrent(32), __c.DipToCurrent(32));
                    _actionbar.AddView(_actionpanel3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(192), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
                } else {
                    _actionbar.AddView(_actionicon3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(184), __c.DipToCurrent(8), __c.DipToCurrent(32), __c.DipToCurrent(32));
                    _actionbar.AddView(_actionpanel3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(192), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
                }
                _actionicon3.SetBackgroundImageNew(__c.LoadBitmap(__c.File.getDirAssets(), _iconfile).getObject());
                _actionicon3.setGravity(__c.Gravity.FILL);
                break;
            }
            case 3: {
                _action4sub = _subname;
                _action4text = _text;
                boolean _hasroom;
                // Slots 4 and 5 check room only when the title is unchanged or longer than 16
                // characters. A changed title of 16 characters or fewer always sends the action to
                // overflow.
                if (_initialtitle.equals(_titlelbl.getText()) || _titlelbl.getText().length() > 16) {
                    // Free width is the screen, minus the home panel, minus 48dip for overflow,
                    // minus 48dip per action. (`views` − 7)/2 counts the actions plus half a slot
                    // for the divider, so 14 views give 3.5 slots. On a 360dip screen with an
                    // 80dip home panel this is 360 − 80 − 48 − 168 = 64dip, which exceeds 48dip,
                    // so the action is placed. With a 100dip home panel it is 44dip, so the action
                    // overflows.
                    double _freespace = __c.PerXToCurrent(100f, ba) - _homepanel.getWidth() - __c.DipToCurrent(48)
                            - (_actionbar.getNumberOfViews() - 7) / 2.0 * __c.DipToCurrent(48);
                    _hasroom = _freespace > __c.DipToCurrent(48);
                } else {
                    _hasroom = false;
                }
                if (_hasroom) {
                    if (_islandscape) {
                        _actionbar.AddView(_actionicon4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(232), __c.DipToCurrent(4), __c.DipToCurrent(32), __c.DipToCurrent(32));
                        _actionbar.AddView(_actionpanel4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(240), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
                    } else {
                        _actionbar.AddView(_actionicon4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(232), __c.DipToCurrent(8), __c.DipToCurrent(32), __c.DipToCurrent(32));
                        _actionbar.AddView(_actionpanel4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(240), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
                    }
                    _actionicon4.SetBackgroundImageNew(__c.LoadBitmap(__c.File.getDirAssets(), _iconfile).getObject());
                    _actionicon4.setGravity(__c.Gravity.FILL);
                    break;
                }
                // `_action4sub` and `_action4text` were already overwritten above, even though
                // this action only goes to the dropdown.
                _overflowlist.InsertAt(0, _text + "  ");
                break;
            }
            case 4: {
                _action5sub = _subname;
                _action5text = _text;
                // Same room rule as slot 4. Slot 5's icon and panel sit at 280dip and 288dip from
                // the right.
                boolean _hasroom;
                if (_initialtitle.equals(_titlelbl.getText()) || _titlelbl.getText().length() > 16) {
                    double _freespace = __c.PerXToCurrent(100f, ba) - _homepanel.getWidth() - __c.DipToCurrent(48)
                            - (_actionbar.getNumberOfViews() - 7) / 2.0 * __c.DipToCurrent(48);
                    _hasroom = _freespace > __c.DipToCurrent(48);
                } else {
                    _hasroom = false;
                }
                if (_hasroom) {
                    if (_islandscape) {
                        _actionbar.AddView(_actionicon5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(280), __c.DipToCurrent(4), __c.DipToCurrent(32), __c.DipToCurrent(32));
                        _actionbar.AddView(_actionpanel5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(288), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
                    } else {
                        _actionbar.AddView(_actionicon5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(280), __c.DipToCurrent(8), __c.DipToCurrent(32), __c.DipToCurrent(32));
                        _actionbar.AddView(_actionpanel5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(288), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
                    }
                    _actionicon5.SetBackgroundImageNew(__c.LoadBitmap(__c.File.getDirAssets(), _iconfile).getObject());
                    _actionicon5.setGravity(__c.Gravity.FILL);
                    break;
                }
                _overflowlist.InsertAt(0, _text + "  ");
                break;
            }
            // Reached with 18 views, meaning five actions are placed, so every further action goes
            // to the overflow list.
            case 5:
                _overflowlist.InsertAt(0, _text + "  ");
                break;
            default:
                break;
        }
        return "";
    }

    /**
     * Creates fresh wrappers and resets every value. The wrappers exist here but are not yet
     * initialized, so `_initialize` must call their Initialize methods before use. The drawer
     * logic starts in the `"Swipe"` and `"Closed"` states.
     */
    public String _class_globals() throws Exception {
        _drawer = new NavigationDrawer();
        _navhost = new PanelWrapper();
        _drawerhost = new PanelWrapper();
        _pcontent = new PanelWrapper();
        _openedtitle = "";
        _title = "";
        _swipestate = "Swipe";
        _drawerstate = "Closed";
        _longpresstimer = new Timer();
        _presssub = "";
        _titlelbl = new LabelWrapper();
        _subtitlelbl = new LabelWrapper();
        _actionbar = new PanelWrapper();
        _dividerimage = new ImageViewWrapper();
        _shadowimage = new ImageViewWrapper();
        _homeicon = new ImageViewWrapper();
        _drawericon = new ImageViewWrapper();
        _overflowicon = new ImageViewWrapper();
        _actionicon1 = new ImageViewWrapper();
        _actionicon2 = new ImageViewWrapper();
        _actionicon3 = new ImageViewWrapper();
        _actionicon4 = new ImageViewWrapper();
        _actionicon5 = new ImageViewWrapper();
        _homepanel = new PanelWrapper();
        _actionpanel1 = new PanelWrapper();
        _actionpanel2 = new PanelWrapper();
        _actionpanel3 = new PanelWrapper();
        _actionpanel4 = new PanelWrapper();
        _actionpanel5 = new PanelWrapper();
        _overflowpanel = new PanelWrapper();
        _reflector = new Reflection();
        _initialtitle = "";
        _homepanelwidth = 0;
        _islandscape = false;
        _action1sub = "";
        _action2sub = "";
        _action3sub = "";
        _action4sub = "";
        _action5sub = "";
        _action1text = "";
        _action2text = "";
        _action3text = "";
        _action4text = "";
        _action5text = "";
        _overflowspinner = new SpinnerWrapper();
        _overflowlist = new List();
        _icolor = "";
        _isdarktheme = false;
        _presscolor = 0;
        _homemode = "";
        _titleoffset = 0;
        _previoushomemode = "";
        return "";
    }

    /**
     * Raised by the drawer when it finishes closing. It restores the full title and the home mode
     * saved on open, then resizes the title with 24dip of extra room.
     */
    public String _drawer_drawerclosed() throws Exception {
        _drawerstate = "Opened";
        _titlelbl.setText(BA.ObjectToCharSequence(_title));
        _homemode = _previoushomemode;
        BitmapDrawable _bmpin = new BitmapDrawable();
        // Only the `"Drawer"` and `"Up"` modes reload the icon. In any other restored mode, the
        // drawer icon set on open stays visible.
        if (_homemode.equals("Drawer")) {
            _bmpin.setObject((android.graphics.drawable.BitmapDrawable) _loaddrawable("ic_drawer_" + _icolor));
            _drawericon.setBitmap(_bmpin.getBitmap());
            _drawericon.setGravity(__c.Gravity.CENTER_VERTICAL);
        } else if (_homemode.equals("Up")) {
            _bmpin.setObject((android.graphics.drawable.BitmapDrawable) _loaddrawable("ic_up_" + _icolor));
            _drawericon.setBitmap(_bmpin.getBitmap());
            _drawericon.setGravity(__c.Gravity.CENTER_VERTICAL);
        }
        _titleoffset = __c.DipToCurrent(24);
        _title_resize();
        return "";
    }

    /**
     * Raised when the drawer finishes opening. It shows `_openedtitle`, saves the current home
     * mode for the close event, and forces `"Drawer"` mode so a home tap closes the drawer.
     */
    public String _drawer_draweropened() throws Exception {
        _drawerstate = "Closed";
        _titlelbl.setText(BA.ObjectToCharSequence(_openedtitle));
        _previoushomemode = _homemode;
        _homemode = "Drawer";
        BitmapDrawable _bmpin = new BitmapDrawable();
        _bmpin.setObject((android.graphics.drawable.BitmapDrawable) _loaddrawable("ic_drawer_" + _icolor));
        _drawericon.setBitmap(_bmpin.getBitmap());
        _drawericon.setGravity(__c.Gravity.CENTER_VERTICAL);
        // Parks the icon at −14dip, the end point that the slide formulas reach at full travel.
        _drawericon.setLeft(-__c.DipToCurrent(14));
        _titleoffset = __c.DipToCurrent(24);
        _title_resize();
        return "";
    }

    /**
     * Moves the drawer icon horizontally while the drawer slides, and only in `"Drawer"` mode.
     * `_progress` runs from 0 (closed) to 1 (open), and every curve stays between −8dip and
     * −14dip. Casting to int truncates each position toward zero.
     */
    public String _drawer_drawerslide(float _progress) throws Exception {
        if (_homemode.equals("Drawer")) {
            if (_previoushomemode.equals("Up")) {
                if (_progress < 0.5) {
                    // When the previous mode was `"Up"`, the icon moves only in the first half.
                    // For example, at progress 0.25 it sits at −14 + 12·0.25 = −11dip, and at 0 it
                    // reaches −8dip.
                    _drawericon.setLeft((int) (-__c.DipToCurrent(14) + __c.DipToCurrent(12) * (0.5 - _progress)));
                }
            } else if (_drawerstate.equals("Closed")) {
                if (_swipestate.equals("cClick")) {
                    // Tap-driven slide in the `"Closed"` state: linear from −8dip at progress 0 to
                    // −14dip at progress 1, so progress 0.5 gives −11dip.
                    _drawericon.setLeft((int) (-__c.DipToCurrent(8) - __c.DipToCurrent(6) * _progress));
                } else {
                    _swipestate = "Swipe";
                    if (_progress < 0.5) {
                        // Swipe in the `"Closed"` state: the icon moves from −8dip at progress 0
                        // to −14dip at 0.5 and stays put above that.
                        _drawericon.setLeft((int) (-__c.DipToCurrent(14) + __c.DipToCurrent(12) * (0.5 - _progress)));
                    }
                }
            } else if (_swipestate.equals("oClick")) {
                // Tap-driven slide in the `"Opened"` state uses the same −8dip to −14dip line as
                // `"cClick"`.
                _drawericon.setLeft((int) (-__c.DipToCurrent(8) - __c.DipToCurrent(6) * _progress));
            } else {
                _swipestate = "Swipe";
                if (_progress > 0.5) {
                    // Swipe in the `"Opened"` state moves only in the second half. For example,
                    // progress 0.75 gives −8 − 12·0.25 = −11dip, and progress 1 gives −14dip.
                    _drawericon.setLeft((int) (-__c.DipToCurrent(8) - __c.DipToCurrent(12) * (_progress - 0.5)));
                }
            }
        }
        return "";
    }

    // Looks up a drawable resource of the app package by name via reflection
    public Object _loaddrawable(String _name) throws Exception {
        // Replaces `_reflector` with a new object, so any `Target` a caller set beforehand is
        // lost. Callers set `Target` again after calling this.
        _reflector = new Reflection();
        String _packagename = BA.ObjectToString(_reflector.GetStaticField("anywheresoftware.b4a.BA", "packageName"));
        int _resid = (int) BA.ObjectToNumber(_reflector.GetStaticField(_packagename + ".R$drawable", _name));
        _reflector.Target = _reflector.GetContext(ba);
        _reflector.Target = _reflector.RunMethod("getResources");
        // The int id is passed as a string, with `"java.lang.int"` naming the parameter type that
        // `RunMethod2` should convert it to.
        return _reflector.RunMethod2("getDrawable", BA.NumberToString(_resid), "java.lang.int");
    }

    public String _getsubtitle() throws Exception {
        return _subtitlelbl.getText();
    }

    /**
     * Handles touches on the home area (drawer icon, app icon and title), whose width
     * `_title_resize` sets. A release in `"Drawer"` mode toggles the drawer, and a release in
     * `"Up"` mode queues `main`'s `Up_Click`.
     */
    public boolean _home_ontouch(Object _view, int _action, float _x, float _y, Object _motionevent) throws Exception {
        _homepanel.setColor(_presscolor);
        switch (_action) {
            case MotionEvent.ACTION_UP:
                _homepanel.setColor(__c.Colors.Transparent);
                // The swipe state is set before the drawer call, so the slide events that follow
                // use the tap curve in `_drawer_drawerslide`.
                if (_homemode.equals("Drawer")) {
                    if (_drawer.IsDrawerOpen()) {
                        _swipestate = "cClick";
                        _drawer.CloseDrawer();
                    } else {
                        _swipestate = "oClick";
                        _drawer.OpenDrawer();
                    }
                } else if (_homemode.equals("Up")) {
                    __c.CallSubDelayed(ba, main.getObject(), "Up_Click");
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event in `"None"` mode does not repaint. The overlay set on the first
                // line of this handler still applies, though.
                if (!_homemode.equals("None")) {
                    _homepanel.setColor(_presscolor);
                }
                break;
        }
        if (__c.Round2(_y, 0) > __c.DipToCurrent(48)) {
            _homepanel.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_homepanel.getObject(), 0, __c.DipToCurrent(0), _homepanelwidth, __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_homepanel.getObject(), 0, __c.DipToCurrent(0), _homepanelwidth, __c.DipToCurrent(48));
            }
            _homepanel.setColor(__c.Colors.Transparent);
        }
        // Compares against `_homepanelwidth` rather than 48dip, because the home panel is as wide
        // as the title area.
        if (__c.Round2(_x, 0) > _homepanelwidth) {
            _homepanel.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_homepanel.getObject(), 0, __c.DipToCurrent(0), _homepanelwidth, __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_homepanel.getObject(), 0, __c.DipToCurrent(0), _homepanelwidth, __c.DipToCurrent(48));
            }
            _homepanel.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) < 0) {
            _homepanel.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_homepanel.getObject(), 0, __c.DipToCurrent(0), _homepanelwidth, __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_homepanel.getObject(), 0, __c.DipToCurrent(0), _homepanelwidth, __c.DipToCurrent(48));
            }
            _homepanel.setColor(__c.Colors.Transparent);
        }
        // Returning false keeps the event unconsumed, so the `Home_Click` listener on the panel
        // still receives it.
        return false;
    }

    /**
     * Sets up the bar on the given activity, adds it with its icons, sizes the drawer below it,
     * and wires every listener. `_micon` is an asset file name. `_drawercolor` `"Dark"` selects
     * white icons, and `_backcolor` true selects light text. `_backmode` decides the home
     * behaviour. `_overflowl` must hold at least one entry, because `OverflowInit` reads index 0.
     * Call this once, before any `_addaction`.
     */
    public String _initialize(BA _ba, String _mmytitle, String _micon, boolean _backcolor, int _backcolorcode, String _drawercolor, boolean _overlayoverflow, boolean _shadows, boolean _usedrawer, List _overflowl, String _backmode, ActivityWrapper _currentactivity, Object _anyobject) throws Exception {
        // Must run first: it creates `ba` and the wrapper objects that the Initialize calls below
        // depend on.
        innerInitialize(_ba);
        _titlelbl.Initialize(ba, "");
        _subtitlelbl.Initialize(ba, "");
        _actionbar.Initialize(ba, "");
        _dividerimage.Initialize(ba, "");
        _shadowimage.Initialize(ba, "");
        _homeicon.Initialize(ba, "");
        _drawericon.Initialize(ba, "");
        _actionicon1.Initialize(ba, "");
        _actionicon2.Initialize(ba, "");
        _actionicon3.Initialize(ba, "");
        _actionicon4.Initialize(ba, "");
        _actionicon5.Initialize(ba, "");
        _overflowicon.Initialize(ba, "");
        _homepanel.Initialize(ba, "");
        _actionpanel1.Initialize(ba, "");
        _actionpanel2.Initialize(ba, "");
        _actionpanel3.Initialize(ba, "");
        _actionpanel4.Initialize(ba, "");
        _actionpanel5.Initialize(ba, "");
        _overflowpanel.Initialize(ba, "");
        _overflowlist.Initialize();
        // The spinner's event prefix `"sOverflow"` routes item selection to
        // `_soverflow_itemclick`.
        _overflowspinner.Initialize(ba, "sOverflow");
        _title = _mmytitle;
        _previoushomemode = _backmode;
        // The tick event raises `tLongPress_Tick`, which is handled by `_tlongpress_tick`. The
        // timer stays disabled until a touch enables it.
        _longpresstimer.Initialize(ba, "tLongPress", 1000L);
        _pcontent.Initialize(ba, "");
        PanelWrapper _activitypanel = new PanelWrapper();
        _activitypanel.setObject(_currentactivity.getObject());
        int _landscapeshift;
        // The division is done in double, so for example a 720×1280 panel gives 0.5625 and counts
        // as landscape. A zero width yields Infinity or NaN, neither of which is below 1, so it
        // counts as portrait.
        if ((double) _activitypanel.getHeight() / _activitypanel.getWidth() < 1.0) {
            _islandscape = true;
            _landscapeshift = 1;
        } else {
            _islandscape = false;
            _landscapeshift = 0;
        }
        if (_drawercolor.equals("Dark")) {
            _icolor = "white";
            _presscolor = __c.Colors.ARGB(127, 255, 255, 255);
        } else {
            _icolor = "gray";
            _presscolor = __c.Colors.ARGB(127, 0, 0, 0);
        }
        _titlelbl.setText(BA.ObjectToCharSequence(_mmytitle));
        _initialtitle = _mmytitle;
        _isdarktheme = _backcolor;
        if (_backcolor) {
            _titlelbl.setTextColor(__c.Colors.White);
            _subtitlelbl.setTextColor(__c.Colors.LightGray);
        } else {
            _titlelbl.setTextColor(__c.Colors.Black);
            _subtitlelbl.setTextColor(__c.Colors.DarkGray);
        }
        _titlelbl.setTextSize(18f);
        _subtitlelbl.setTextSize(12f);
        _reflector.Target = _titlelbl.getObject();
        // Single-line mode stops long titles from wrapping. `_title_resize` then shortens the
        // title itself to fit its width.
        _reflector.RunMethod2("setSingleLine", BA.ObjectToString(true), "java.lang.boolean");
        _homeicon.SetBackgroundImageNew(__c.LoadBitmap(__c.File.getDirAssets(), _micon).getObject());
        _homeicon.setGravity(__c.Gravity.FILL);
        _actionbar.setColor(_backcolorcode);
        int _actionbarheight;
        if (_islandscape) {
            _actionbarheight = __c.DipToCurrent(40);
        } else {
            _actionbarheight = __c.DipToCurrent(48);
        }
        int _swidth = _activitypanel.getWidth();
        _reflector.Target = _activitypanel.getObject();
        // A width of −1 comes back when the panel's size is the fill-parent value, so the real
        // pixel width is read from the view instead.
        if (_swidth == -1) {
            _swidth = (int) BA.ObjectToNumber(_reflector.RunMethod("getWidth"));
        }
        if (_overlayoverflow) {
            _dividerimage.setColor(__c.Colors.ARGB(40, 0, 0, 0));
        } else {
            _dividerimage.setColor(__c.Colors.Transparent);
        }
        BitmapDrawable _bdoverflow = new BitmapDrawable();
        // `_loaddrawable` resets `_reflector`, so the `Target` set just above is gone. Later code
        // sets a new `Target` before each use.
        _bdoverflow.setObject((android.graphics.drawable.BitmapDrawable) _loaddrawable("ic_overflow_" + _icolor));
        _overflowicon.setBitmap(_bdoverflow.getBitmap());
        _overflowicon.setGravity(__c.Gravity.CENTER);
        BitmapDrawable _bddrawer = new BitmapDrawable();
        if (_backmode.equals("Drawer")) {
            _bddrawer.setObject((android.graphics.drawable.BitmapDrawable) _loaddrawable("ic_drawer_" + _icolor));
            _drawericon.setBitmap(_bddrawer.getBitmap());
            _drawericon.setGravity(__c.Gravity.CENTER_VERTICAL);
        } else if (_backmode.equals("Up")) {
            _bddrawer.setObject((android.graphics.drawable.BitmapDrawable) _loaddrawable("ic_up_" + _icolor));
            _drawericon.setBitmap(_bddrawer.getBitmap());
            _drawericon.setGravity(__c.Gravity.CENTER_VERTICAL);
        }
        // These seven views, plus the divider added below, are the 8 base views. `_addaction` and
        // `_title_resize` count on that base, so adding or removing a view here shifts every slot
        // calculation.
        if (_islandscape) {
            _actionbar.AddView(_drawericon.getObject(), -__c.DipToCurrent(8), __c.DipToCurrent(4), __c.DipToCurrent(32), __c.DipToCurrent(32));
            _actionbar.AddView(_homeicon.getObject(), __c.DipToCurrent(13), __c.DipToCurrent(4), __c.DipToCurrent(32), __c.DipToCurrent(32));
            _actionbar.AddView(_overflowicon.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(48), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            // The home panel and both labels start 0dip wide. The queued `Title_Resize` gives them
            // their widths.
            _actionbar.AddView(_homepanel.getObject(), __c.DipToCurrent(0), __c.DipToCurrent(0), __c.DipToCurrent(0), __c.DipToCurrent(40));
            _actionbar.AddView(_overflowpanel.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(48), 0, __c.DipToCurrent(48), __c.DipToCurrent(40));
            _actionbar.AddView(_titlelbl.getObject(), __c.DipToCurrent(58), __c.DipToCurrent(5) - __c.DipToCurrent(4) * _landscapeshift, __c.DipToCurrent(0), __c.DipToCurrent(34));
            _actionbar.AddView(_subtitlelbl.getObject(), __c.DipToCurrent(58), __c.DipToCurrent(6) + __c.DipToCurrent(19) - __c.DipToCurrent(4) * _landscapeshift, __c.DipToCurrent(0), __c.DipToCurrent(34));
        } else {
            _actionbar.AddView(_drawericon.getObject(), -__c.DipToCurrent(8), __c.DipToCurrent(8), __c.DipToCurrent(32), __c.DipToCurrent(32));
            _actionbar.AddView(_homeicon.getObject(), __c.DipToCurrent(13), __c.DipToCurrent(8), __c.DipToCurrent(32), __c.DipToCurrent(32));
            _actionbar.AddView(_overflowicon.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(44), __c.DipToCurrent(4), __c.DipToCurrent(40), __c.DipToCurrent(40));
            _actionbar.AddView(_homepanel.getObject(), __c.DipToCurrent(0), __c.DipToCurrent(0), __c.DipToCurrent(0), __c.DipToCurrent(48));
            _actionbar.AddView(_overflowpanel.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(48), 0, __c.DipToCurrent(48), __c.DipToCurrent(48));
            _actionbar.AddView(_titlelbl.getObject(), __c.DipToCurrent(58), __c.DipToCurrent(6) - __c.DipToCurrent(4) * _landscapeshift, __c.DipToCurrent(0), __c.DipToCurrent(34));
            _actionbar.AddView(_subtitlelbl.getObject(), __c.DipToCurrent(58), __c.DipToCurrent(6) + __c.DipToCurrent(20) - __c.DipToCurrent(4) * _landscapeshift, __c.DipToCurrent(0), __c.DipToCurrent(34));
        }
        // Runs later through `callSub`, which lets actions added in the same pass count toward the
        // title's available width.
        __c.CallSubDelayed(ba, "", "Title_Resize");
        // The divider is the 2dip strip at the bottom of the bar and is the eighth base view.
        _actionbar.AddView(_dividerimage.getObject(), 0, _actionbarheight - __c.DipToCurrent(2), _swidth, __c.DipToCurrent(2));
        _activitypanel.AddView(_actionbar.getObject(), 0, 0, _swidth, _actionbarheight);
        // The home panel gets listeners only in `"Drawer"` or `"Up"` mode. In any other mode it
        // takes no touches.
        if (_backmode.equals("Drawer") || _backmode.equals("Up")) {
            _reflector.Target = _homepanel.getObject();
            _reflector.SetOnTouchListener(ba, "Home_onTouch");
            _reflector.SetOnClickListener(ba, "Home_Click");
        }
        _reflector.Target = _actionpanel1.getObject();
        _reflector.SetOnTouchListener(ba, "Action1_onTouch");
        _reflector.SetOnClickListener(ba, "Action1_Click");
        _reflector.Target = _actionpanel2.getObject();
        _reflector.SetOnTouchListener(ba, "Action2_onTouch");
        _reflector.SetOnClickListener(ba, "Action2_Click");
        _reflector.Target = _actionpanel3.getObject();
        _reflector.SetOnTouchListener(ba, "Action3_onTouch");
        _reflector.SetOnClickListener(ba, "Action3_Click");
        _reflector.Target = _actionpanel4.getObject();
        _reflector.SetOnTouchListener(ba, "Action4_onTouch");
        _reflector.SetOnClickListener(ba, "Action4_Click");
        _reflector.Target = _actionpanel5.getObject();
        _reflector.SetOnTouchListener(ba, "Action5_onTouch");
        _reflector.SetOnClickListener(ba, "Action5_Click");
        _reflector.Target = _overflowpanel.getObject();
        _reflector.SetOnTouchListener(ba, "Overflow_onTouch");
        _reflector.SetOnClickListener(ba, "Overflow_Click");
        // Queued with the caller's list, so overflow entries from `_addaction` calls made before
        // it runs are merged in.
        __c.CallSubDelayed2(ba, "", "OverflowInit", _overflowl);
        _homemode = _backmode;
        if (_usedrawer) {
            _drawerhost.Initialize(ba, "");
            if (_islandscape) {
                // The drawer host fills the activity below the bar: full width, and the full
                // height minus the 40dip or 48dip bar.
                _activitypanel.AddView(_drawerhost.getObject(), 0, __c.DipToCurrent(40), __c.PerXToCurrent(100f, ba), __c.PerYToCurrent(100f, ba) - __c.DipToCurrent(40));
            } else {
                _activitypanel.AddView(_drawerhost.getObject(), 0, __c.DipToCurrent(48), __c.PerXToCurrent(100f, ba), __c.PerYToCurrent(100f, ba) - __c.DipToCurrent(48));
            }
            // 240dip-wide navigation drawer whose events use the `"Drawer"` prefix and arrive at
            // the `_drawer_*` methods.
            _drawer.Initialize(ba, "Drawer", _drawerhost, __c.DipToCurrent(240));
            _drawer.setShadowDrawable((Drawable) _loaddrawable("drawer_shadow"));
            _navhost.Initialize(ba, "");
            _drawer.getNavigationPanel().AddView(_navhost.getObject(), 0, 0, __c.DipToCurrent(240), _drawerhost.getHeight());
            // With a drawer, callers should place content in the drawer's content panel, which
            // replaces the panel created earlier in this method.
            _pcontent = _drawer.getContentPanel();
            if (_drawercolor.equals("Dark")) {
                _drawer.getNavigationPanel().setColor(__c.Colors.RGB(48, 48, 48));
            } else {
                _drawer.getNavigationPanel().setColor(__c.Colors.White);
            }
        }
        if (_shadows) {
            // Reuses the overflow wrapper to load the `"shadow"` drawable. The overflow icon has
            // already received its bitmap by this point.
            _bdoverflow.setObject((android.graphics.drawable.BitmapDrawable) _loaddrawable("shadow"));
            _shadowimage.setBitmap(_bdoverflow.getBitmap());
            _shadowimage.setGravity(__c.Gravity.FILL);
            if (_usedrawer) {
                // Inside the drawer the shadow is a 10dip strip at the top of the content panel,
                // and a queued call moves it in the z-order after this method returns.
                _drawer.getContentPanel().AddView(_shadowimage.getObject(), 0, 0, _swidth, __c.DipToCurrent(10));
                __c.CallSubDelayed(ba, "", "ShadowSendToBack");
            } else if (_islandscape) {
                _activitypanel.AddView(_shadowimage.getObject(), 0, __c.DipToCurrent(40), _swidth, __c.DipToCurrent(10));
            } else {
                _activitypanel.AddView(_shadowimage.getObject(), 0, __c.DipToCurrent(48), _swidth, __c.DipToCurrent(10));
            }
        }
        return "";
    }

    /**
     * Opens the dropdown by clicking the spinner in code. The spinner is 0dip wide and behind the
     * other views, so this is the only way it opens.
     */
    public String _clickoverflowspinner() throws Exception {
        _reflector = new Reflection();
        _reflector.Target = _overflowspinner.getObject();
        _reflector.RunMethod("performClick");
        return "";
    }

    /**
     * Touch handler for the overflow button area at the right edge. A release opens the dropdown,
     * and leaving the 48dip square clears the overlay.
     */
    public boolean _overflow_ontouch(Object _view, int _action, float _x, float _y, Object _motionevent) throws Exception {
        _overflowpanel.setColor(_presscolor);
        switch (_action) {
            case MotionEvent.ACTION_UP:
                _overflowpanel.setColor(__c.Colors.Transparent);
                _clickoverflowspinner();
                break;
        }
        if (__c.Round2(_y, 0) > __c.DipToCurrent(48)) {
            _overflowpanel.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_overflowpanel.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(48), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_overflowpanel.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(48), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _overflowpanel.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) > __c.DipToCurrent(48)) {
            _overflowpanel.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_overflowpanel.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(48), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_overflowpanel.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(48), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _overflowpanel.setColor(__c.Colors.Transparent);
        }
        if (__c.Round2(_x, 0) < 0) {
            _overflowpanel.RemoveView();
            if (_islandscape) {
                _actionbar.AddView(_overflowpanel.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(48), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
            } else {
                _actionbar.AddView(_overflowpanel.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(48), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
            }
            _overflowpanel.setColor(__c.Colors.Transparent);
        }
        return false;
    }

    /**
     * Runs once, queued by `_initialize`. It reads `_list.Get(0)`, so an empty list throws here.
     */
    public String _overflowinit(List _list) throws Exception {
        String _first = BA.ObjectToString(_list.Get(0));
        // Pad the first entry so the dropdown gets a minimum width
        if (_first.length() < 28) {
            // Padding is added in pairs of spaces, at least two pairs. For a first entry of 4
            // characters, (28-4)/2 = 12 pairs makes it 28 long. For 5 characters, 11.5 rounds to
            // 12 pairs, which gives 29. The padding trims to more than two spaces, so the entry is
            // not mistaken for an action.
            int _padcount = (int) __c.Max(2, __c.Round2((28 - _first.length()) / 2.0, 0));
            for (int _i = 1; _i <= _padcount; _i++) {
                _first = _first + "  ";
            }
            _list.RemoveAt(0);
            _list.InsertAt(0, _first);
        }
        // Queued action entries go in front of the caller's entries. For example, `["Info"]` with
        // queued `["Sync  ", "Save  "]` yields `Sync`, `Save`, then the padded `Info`.
        _list.AddAllAt(0, _overflowlist);
        int _last = _list.getSize() - 1;
        for (int _i = 0; _i <= _last; _i++) {
            _overflowspinner.Add(BA.ObjectToString(_list.Get(_i)));
        }
        _overflowspinner.setTextSize(18f);
        if (!_icolor.equals("Dark") && !_isdarktheme) {
            _overflowspinner.setTextColor(__c.Colors.Black);
        } else {
            _overflowspinner.setTextColor(__c.Colors.Black);
        }
        _overflowspinner.setColor(__c.Colors.Transparent);
        // The spinner is 0dip wide and sent to the back, so it is never seen or touched directly.
        // Only `_clickoverflowspinner` opens it, and its dropdown appears at the right edge.
        if (_islandscape) {
            _actionbar.AddView(_overflowspinner.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(40), __c.DipToCurrent(0), __c.DipToCurrent(0), __c.DipToCurrent(40));
        } else {
            _actionbar.AddView(_overflowspinner.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(48), __c.DipToCurrent(0), __c.DipToCurrent(0), __c.DipToCurrent(48));
        }
        _overflowspinner.SendToBack();
        return "";
    }

    /**
     * Changes only the bar's background. The divider and the icons keep their colours.
     */
    public String _setactionbarcolor(int _color) throws Exception {
        _actionbar.setColor(_color);
        return "";
    }

    /**
     * The subtitle label's width is set by `_title_resize` to half the screen width. Until that
     * first resize runs it is 0dip wide.
     */
    public String _setsubtitle(String _subtitle) throws Exception {
        _subtitlelbl.setText(BA.ObjectToCharSequence(_subtitle));
        return "";
    }

    /**
     * Queued by `_initialize` when both shadows and the drawer are used. It raises the shadow
     * strip above content views added to the drawer panel before it runs.
     */
    public String _shadowsendtoback() throws Exception {
        _shadowimage.BringToFront();
        return "";
    }

    /**
     * Raised when a dropdown entry is chosen. It calls a sub on `main` immediately rather than
     * queuing it.
     */
    public String _soverflow_itemclick(int _position, Object _value) throws Exception {
        String _item = BA.ObjectToString(_value);
        // Entries padded with exactly two spaces are action subs, the rest go to Overflow_Click
        if (_item.length() == _item.trim().length() + 2) {
            // Builds the sub name from the entry text. For example, `"Save File  "` trims to
            // `"Save File"` and calls `main`'s `Save_File_Click`, so `_addaction`'s sub name is
            // not used for overflowed actions.
            __c.CallSubNew(ba, main.getObject(), _item.trim().replace(" ", "_") + "_Click");
        } else {
            // Entries without exactly two trailing spaces, including the caller's list and the
            // padded first entry, all go to one `Overflow_Click` sub with the trimmed text.
            __c.CallSubNew2(ba, main.getObject(), "Overflow_Click", _item.trim());
        }
        return "";
    }

    /**
     * Fits the title between the home icons and the actions, then sizes the home panel to cover
     * icon and title. The available width is the screen minus 58dip for the icons, minus 48dip per
     * action slot, minus 10dip padding, minus 48dip for overflow, plus `_titleoffset`. For
     * example, on a 360dip screen with 9 views this is 360 − 58 − 48 − 10 − 48 = 196dip.
     */
    public String _title_resize() throws Exception {
        CanvasWrapper _canvas = new CanvasWrapper();
        _canvas.Initialize(_actionbar.getObject());
        float _textwidth = _canvas.MeasureStringWidth(_titlelbl.getText(), _titlelbl.getTypeface(), _titlelbl.getTextSize());
        while (_textwidth > __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(58) - (_actionbar.getNumberOfViews() - 7) / 2.0 * __c.DipToCurrent(48)
                - __c.DipToCurrent(10) - __c.DipToCurrent(48) + _titleoffset) {
            // Each pass drops two characters, trims, and appends one ellipsis character, so the
            // text shrinks by one character per pass. For example, `"Settings"` becomes
            // `"Settin…"` and then `"Setti…"`.
            _titlelbl.setText(BA.ObjectToCharSequence(_titlelbl.getText().substring(0, _titlelbl.getText().length() - 2).trim() + "\u2026"));
            _textwidth = _canvas.MeasureStringWidth(_titlelbl.getText(), _titlelbl.getTypeface(), _titlelbl.getTextSize());
        }
        // The label is the measured text width plus 10dip. The home panel spans the 58dip icon
        // area plus that label.
        _titlelbl.setWidth((int) (__c.DipToCurrent(10) + _textwidth));
        _subtitlelbl.setWidth(__c.PerXToCurrent(50f, ba));
        _homepanel.setWidth((int) (_textwidth + __c.DipToCurrent(58) + __c.DipToCurrent(10)));
        // Brought to the front so it lies over the icons and the title and receives their touches.
        _homepanel.BringToFront();
        _homepanelwidth = _homepanel.getWidth();
        _homepanel.setColor(__c.Colors.Transparent);
        // The offset applies to one resize only, so the next resize uses the normal width again.
        _titleoffset = 0;
        return "";
    }

    /**
     * Fires one second after a touch enables the timer and nothing has stopped it. It re-adds the
     * panel whose action text equals `_presssub` and clears its overlay. With duplicate texts the
     * first matching slot wins. When no text matches, it only stops the timer.
     */
    public String _tlongpress_tick() throws Exception {
        switch (BA.switchObjectToInt(_presssub, _action1text, _action2text, _action3text, _action4text, _action5text)) {
            case 0:
                BA.NumberToString(1);
                _actionpanel1.RemoveView();
                if (_islandscape) {
                    _actionbar.AddView(_actionpanel1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(96), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
                } else {
                    _actionbar.AddView(_actionpanel1.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(96), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
                }
                _actionpanel1.setColor(__c.Colors.Transparent);
                break;
            case 1:
                BA.NumberToString(2);
                _actionpanel2.RemoveView();
                if (_islandscape) {
                    _actionbar.AddView(_actionpanel2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(144), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
                } else {
                    _actionbar.AddView(_actionpanel2.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(144), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
                }
                _actionpanel2.setColor(__c.Colors.Transparent);
                break;
            case 2:
                BA.NumberToString(3);
                _actionpanel3.RemoveView();
                if (_islandscape) {
                    _actionbar.AddView(_actionpanel3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(192), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
                } else {
                    _actionbar.AddView(_actionpanel3.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(192), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
                }
                _actionpanel3.setColor(__c.Colors.Transparent);
                break;
            case 3:
                BA.NumberToString(4);
                _actionpanel4.RemoveView();
                if (_islandscape) {
                    _actionbar.AddView(_actionpanel4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(240), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
                } else {
                    _actionbar.AddView(_actionpanel4.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(240), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
                }
                _actionpanel4.setColor(__c.Colors.Transparent);
                break;
            case 4:
                BA.NumberToString(5);
                _actionpanel5.RemoveView();
                if (_islandscape) {
                    _actionbar.AddView(_actionpanel5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(288), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(40));
                } else {
                    _actionbar.AddView(_actionpanel5.getObject(), __c.PerXToCurrent(100f, ba) - __c.DipToCurrent(288), __c.DipToCurrent(0), __c.DipToCurrent(48), __c.DipToCurrent(48));
                }
                _actionpanel5.setColor(__c.Colors.Transparent);
                break;
            default:
                break;
        }
        // The timer is disabled in every case, so it fires once per press until a touch enables it
        // again.
        _longpresstimer.setEnabled(false);
        return "";
    }

    /**
     * Dispatches the three subs that `_initialize` queues, by case-insensitive name, after storing
     * the sender. Any other name returns `SubNotFound`.
     */
    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        if (BA.fastSubCompare(sub, "OVERFLOWINIT")) {
            return _overflowinit((List) args[0]);
        }
        if (BA.fastSubCompare(sub, "SHADOWSENDTOBACK")) {
            return _shadowsendtoback();
        }
        if (BA.fastSubCompare(sub, "TITLE_RESIZE")) {
            return _title_resize();
        }
        return BA.SubDelegator.SubNotFound;
    }
}
