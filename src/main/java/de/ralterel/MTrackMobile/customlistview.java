/*
 * Keeps a vertical list of panels inside a scroll view. _initialize must run first. It nests a
 * vertical LinearLayout in a ScrollView that fills _base, the panel the caller puts on screen.
 * _add and _clear change the LinearLayout's children and _panels together, so a child index there
 * equals the index in _panels, which _getitemfromview and _jumptoitem rely on.
 */
package de.ralterel.MTrackMobile;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A scrolling list of panels: the base panel holds a ScrollView whose vertical LinearLayout holds
 * the added panels, each as wide as the list and as high as given.
 */
public class customlistview extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "de.ralterel.MTrackMobile.customlistview");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        ba.raiseEvent2(null, true, "class_globals", false);
    }

public anywheresoftware.b4a.keywords.Common __c = null;
public PanelWrapper _base = null;
public ScrollView _sv = null;
public LinearLayout _items = null;
public ArrayList<PanelWrapper> _panels = null;
/**
 * Runs from innerInitialize through the class_globals event, before _initialize calls Initialize
 * on _base.
 */
public String  _class_globals() throws Exception{
_base = new PanelWrapper();
_panels = new ArrayList<PanelWrapper>();
return "";
}
public String  _initialize(BA _ba,Object _module,String _eventname) throws Exception{
innerInitialize(_ba);
_base.Initialize(ba,"");
_sv = new ScrollView(ba.context);
_items = new LinearLayout(ba.context);
_items.setOrientation(LinearLayout.VERTICAL);
_sv.addView(_items,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
_base.getObject().addView(_sv,new BALayout.LayoutParams(0,0,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
return "";
}
public PanelWrapper  _getbase() throws Exception{
return _base;
}
public String  _clear() throws Exception{
_items.removeAllViews();
_panels.clear();
return "";
}
public String  _add(PanelWrapper _pnl,int _height,Object _value) throws Exception{
// The height is in pixels as given, while the width follows the list's width.
_items.addView(_pnl.getObject(),new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,_height));
_panels.add(_pnl);
return "";
}
public int  _getsize() throws Exception{
return _panels.size();
}
public PanelWrapper  _getpanel(int _index) throws Exception{
// Throws IndexOutOfBoundsException for an index outside 0 to size - 1.
return _panels.get(_index);
}
public int  _getitemfromview(ConcreteViewWrapper _v) throws Exception{
View _item = _v.getObject();
ViewParent _parent = _item.getParent();
// Climbs from the view up to the panel directly under _items; e.g. a button inside the third panel
// has that panel as parent, whose parent is _items, so the result is 2.
while (_parent != _items) {
// A non-View parent means the root was reached without meeting the list.
if (!(_parent instanceof View)) throw new RuntimeException("The view is not in the list.");
_item = (View) _parent;
_parent = _item.getParent();
}
return _items.indexOfChild(_item);
}
public String  _jumptoitem(int _index) throws Exception{
final View _item = _getpanel(_index).getObject();
if (_sv.isLaidOut()) {
// getTop is measured within the LinearLayout, which starts at the scroll view's top, so it is the
// scroll offset that brings the item to the top.
_sv.scrollTo(0,_item.getTop());
}else {
// item positions are known only after layout
_sv.post(new Runnable() {
public void run() {
_sv.scrollTo(0,_item.getTop());
}
});
};
return "";
}

@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
