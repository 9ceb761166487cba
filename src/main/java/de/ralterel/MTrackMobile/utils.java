/*
 * Static helpers used by the app's activities and services: they draw a circular clipped canvas,
 * parse and format NMEA-style position fields and checksums, format dates, map known host strings
 * to display labels, load drawables by resource name and write an object's history data to a file.
 * Every method is static, so calls need no particular order, and none of them reads the instance
 * fields. The position helpers build on getFractionalPart and getIntegerPart, which split a double
 * with Floor.
 */
package de.ralterel.MTrackMobile;

import android.graphics.Rect;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.randomaccessfile.RandomAccessFile;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4j.object.JavaObject;

public class utils
{
    private static utils mostCurrent = new utils();

    public Common __c = null;
    public httputils2service _httputils2service = null;
    public main _main = null;
    public tcpclientservice _tcpclientservice = null;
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
     * Always throws, because this static-only class has no module object to hand out.
     */
    public static Object getObject(){
		throw new RuntimeException("Code module does not support this method.");}

    // Creates a 200x200 dip transparent canvas clipped to a centred circle.
    public static CanvasWrapper createClippedCanvas(BA ba) throws Exception {
        CanvasWrapper.BitmapWrapper _img = new CanvasWrapper.BitmapWrapper();
        // 200 dip is converted to pixels, so the bitmap's pixel size depends on the screen
        // density.
        _img.InitializeMutable(Common.DipToCurrent(200), Common.DipToCurrent(200));
        CanvasWrapper _canvas = new CanvasWrapper();
        _canvas.Initialize2(_img.getObject());
        CanvasWrapper.RectWrapper _rec = new CanvasWrapper.RectWrapper();
        _rec.Initialize(0, 0, _img.getWidth(), _img.getHeight());
        // Fills the whole bitmap with transparent colour before the clip is set, so the area
        // outside the circle stays see-through.
        _canvas.DrawRect(_rec.getObject(), Colors.Transparent, true, 0f);
        CanvasWrapper.PathWrapper _p = new CanvasWrapper.PathWrapper();
        // The path is started at the origin and then given its circle through JavaObject, which
        // calls addCircle on the underlying path object.
        _p.Initialize(0f, 0f);
        JavaObject _jo = new JavaObject();
        _jo.setObject(_p.getObject());
        // Centre (100,100) dip with radius 100 dip makes the circle touch all four edges of the
        // 200 dip square.
        float _x = Common.DipToCurrent(100);
        float _y = Common.DipToCurrent(100);
        float _r = Common.DipToCurrent(100);
        _jo.RunMethod("addCircle", new Object[]{_x, _y, _r, "CW"});
        // From here on, every drawing call on the returned canvas is confined to the circle.
        _canvas.ClipPath(_p.getObject());
        return _canvas;
    }

    /**
     * The null source rectangle takes the whole bitmap, which is then scaled to the full size of
     * the canvas's bitmap. On a canvas from createClippedCanvas this gives a circular crop. Always
     * returns an empty string.
     */
    public static String drawBitmapFullSize(BA ba, CanvasWrapper _canvas,
                                            CanvasWrapper.BitmapWrapper _bmp) throws Exception {
        CanvasWrapper.RectWrapper _rec = new CanvasWrapper.RectWrapper();
        _rec.Initialize(0, 0, _canvas.getBitmap().getWidth(), _canvas.getBitmap().getHeight());
        _canvas.DrawBitmap(_bmp.getObject(), (Rect) Common.Null, _rec.getObject());
        return "";
    }

    // Returns the n-th comma separated field; the first character is skipped and a field also ends at '*'.
    public static String getCsvField(BA ba, String _expr, int _n) throws Exception {
        // Index 1 skips the leading character, for example the '$' of an NMEA sentence.
        int _i = 1;
        int _j = 0;

        // Stops just past the n-th comma. For "$GPRMC,123,A*7C" with n=2, the commas at indexes 6
        // and 10 leave _i at 11, and the next loop halts at '*', giving "A". With n=0 the result
        // is "GPRMC". If there are fewer than n commas, the result is an empty string. An empty
        // input throws, because substring(1,1) lies outside it.
        while (_i < _expr.length() && _j < _n) {
            if (_expr.charAt(_i) == ',') {
                _j = _j + 1;
            }
            _i = _i + 1;
        }
        _j = _i;
        while (_j < _expr.length() && _expr.charAt(_j) != ',' && _expr.charAt(_j) != '*') {
            _j = _j + 1;
        }
        return _expr.substring(_i, _j);
    }

    public static String formatDate(BA ba, String _format, long _timestamp) throws Exception
    {
        String _s = "";
        String _sname;
        // Abbreviated English month names for the "MMM" token, indexed by month minus one.
        String[] _mnames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        int _i;

        // Consumes the pattern one token at a time. Within each letter, longer tokens are tested
        // first, so "HH" wins over "H". A single 's' or 'y' is not a token and is copied as
        // literal text.
        while (_format.length() > 0) {
            if (_format.startsWith("HH")) {
                _sname = Common.NumberFormat2(DateTime.GetHour(_timestamp), 2, 0, 0, false);
                _i = 2;
            }
            else if (_format.startsWith("H")) {
                _sname = Common.NumberFormat2(DateTime.GetHour(_timestamp), 1, 0, 0, false);
                _i = 1;
            }
            else if (_format.startsWith("hh")) {
                // Hours above 12 are reduced by 12, so hour 14 with "h:mm" gives "2:07". Hour 0
                // stays 0, giving "00" for "hh", and hour 12 stays 12.
                _sname = Common.NumberFormat2(DateTime.GetHour(_timestamp) > 12 ? DateTime.GetHour(_timestamp) - 12 : DateTime.GetHour(_timestamp), 2, 0, 0, false);
                _i = 2;
            }
            else if (_format.startsWith("h")) {
                _sname = Common.NumberFormat2(DateTime.GetHour(_timestamp) > 12 ? DateTime.GetHour(_timestamp) - 12 : DateTime.GetHour(_timestamp), 1, 0, 0, false);
                _i = 1;
            }
            else if (_format.startsWith("mm")) {
                _sname = Common.NumberFormat2(DateTime.GetMinute(_timestamp), 2, 0, 0, false);
                _i = 2;
            }
            else if (_format.startsWith("m")) {
                _sname = Common.NumberFormat2(DateTime.GetMinute(_timestamp), 1, 0, 0, false);
                _i = 1;
            }
            else if (_format.startsWith("ss")) {
                _sname = Common.NumberFormat2(DateTime.GetSecond(_timestamp), 2, 0, 0, false);
                _i = 2;
            }
            else if (_format.startsWith("yyyy")) {
                // A minimum of one integer digit means the full year is written without padding.
                _sname = Common.NumberFormat2(DateTime.GetYear(_timestamp), 1, 0, 0, false);
                _i = 4;
            }
            else if (_format.startsWith("yy")) {
                // Keeps the last two characters of the year string, or the whole string if it is
                // shorter, because Max clamps the start index at 0.
                _sname = Common.NumberFormat2(DateTime.GetYear(_timestamp), 1, 0, 0, false).substring((int) (Common.Max(Common.NumberFormat2(DateTime.GetYear(_timestamp), 1, 0, 0, false).length() - 2, 0)));
                _i = 2;
            }
            else if (_format.startsWith("MMM")) {
                _sname = _mnames[DateTime.GetMonth(_timestamp) - 1];
                _i = 3;
            }
            else if (_format.startsWith("MM")) {
                _sname = Common.NumberFormat2(DateTime.GetMonth(_timestamp), 2, 0, 0, false);
                _i = 2;
            }
            else if (_format.startsWith("M")) {
                _sname = Common.NumberFormat2(DateTime.GetMonth(_timestamp), 1, 0, 0, false);
                _i = 1;
            }
            else if (_format.startsWith("dd")) {
                _sname = Common.NumberFormat2(DateTime.GetDayOfMonth(_timestamp), 2, 0, 0, false);
                _i = 2;
            }
            else if (_format.startsWith("d")) {
                _sname = Common.NumberFormat2(DateTime.GetDayOfMonth(_timestamp), 1, 0, 0, false);
                _i = 1;
            }
            else {
                // Any unrecognised character is copied as it stands. Because every branch sets _i
                // to at least 1, the loop always ends.
                _i = 1;
                _sname = _format.substring(0, _i);
            }
            _s = _s + _sname;
            _format = _format.substring(_i);
        }
        return _s;
    }

    /**
     * Uses Floor, so the result is in [0,1) even for negatives: -1.25 gives 0.75.
     */
    public static double getFractionalPart(BA ba, double _x) throws Exception {
        return _x - Common.Floor(_x);
    }

    public static Object loadDrawable(BA ba, String _imagename) throws Exception {
        Reflection _r = new Reflection();
        int _id;

        // Reads the resource id from the static field named _imagename in the app's generated
        // R$drawable class. The package name for that class is taken from BA.packageName.
        _id = (int) (BA.ObjectToNumber(_r.GetStaticField(BA.ObjectToString(_r.GetStaticField("anywheresoftware.b4a.BA", "packageName")) + ".R$drawable", _imagename)));
        // The context comes from processBA when it is present, otherwise from ba itself, and
        // Resources.getDrawable is then called on it with the id.
        _r.Target = _r.GetContext(ba.processBA != null ? ba.processBA : ba);
        _r.Target = _r.RunMethod("getResources");
        return _r.RunMethod2("getDrawable", BA.NumberToString(_id), "java.lang.int");
    }

    public static String getServerName(BA ba, String _srv) throws Exception {
        // Stays an empty string when the host matches none of the listed names.
        String _ret = "";

        // switchObjectToInt gives the position of the first comparison that equals true. The first
        // listed host maps to index 0 and "Server 1", and the eleventh to "GPRS 01".
        switch (BA.switchObjectToInt(true,_srv.equals("www.tracking.example"),_srv.equals("www.tracking-2.example"),_srv.equals("www.tracking-3.example"),_srv.equals("www.tracking-4.example"),_srv.equals("www.tracking-5.example"),_srv.equals("www.tracking-6.example"),_srv.equals("www.tracking-7.example"),_srv.equals("www.tracking-8.example"),_srv.equals("www.tracking-9.example"),_srv.equals("www.tracking-10.example"),_srv.equals("gprs01.tracking.example"),_srv.equals("gprs02.tracking.example"),_srv.equals("gprs03.tracking.example"),_srv.equals("gprs04.tracking.example"),_srv.equals("gprs05.tracking.example"),_srv.equals("gprs06.tracking.example"),_srv.equals("gprs07.tracking.example"),_srv.equals("gprs08.tracking.example"),_srv.equals("gprs09.tracking.example"),_srv.equals("gprs10.tracking.example"))) {
            case 0: {
                _ret = "Server 1";
                break; }
            case 1: {
                _ret = "Server 2";
                break; }
            case 2: {
                _ret = "Server 3";
                break; }
            case 3: {
                _ret = "Server 4";
                break; }
            case 4: {
                _ret = "Server 5";
                break; }
            case 5: {
                _ret = "Server 6";
                break; }
            case 6: {
                _ret = "Server 7";
                break; }
            case 7: {
                _ret = "Server 8";
                break; }
            case 8: {
                _ret = "Server 9";
                break; }
            case 9: {
                _ret = "Server 10";
                break; }
            case 10: {
                _ret = "GPRS 01";
                break; }
            case 11: {
                _ret = "GPRS 02";
                break; }
            case 12: {
                _ret = "GPRS 03";
                break; }
            case 13: {
                _ret = "GPRS 04";
                break; }
            case 14: {
                _ret = "GPRS 05";
                break; }
            case 15: {
                _ret = "GPRS 06";
                break; }
            case 16: {
                _ret = "GPRS 07";
                break; }
            case 17: {
                _ret = "GPRS 08";
                break; }
            case 18: {
                _ret = "GPRS 09";
                break; }
            case 19: {
                _ret = "GPRS 10";
                break; }
        }
        return _ret;
    }

    // Formats decimal degrees as "ddmm.mmmmm,N/S,dddmm.mmmmm,E/W"; the sign goes into N/S and E/W.
    public static String _latlon_wgs84(BA ba, double _lat,double _lon) throws Exception{
		String ls,s;
		char cNS,cEW;

        // Only a strictly positive latitude counts as north, so 0 is written as 'S'. The same
        // holds for longitude and 'E'.
        if (_lat>0) cNS = 'N';
        else cNS = 'S';
        _lat = Common.Abs(_lat);
        // Writes whole degrees with at least two digits, then whole minutes with two. For 48.5,
        // 0.5*60 = 30 gives "4830".
        s = Common.NumberFormat(getIntegerPart(ba,_lat),2,0)+Common.NumberFormat(getIntegerPart(ba, getFractionalPart(ba,_lat)*60),2,0);
        // The remaining minute fraction is scaled by 100000 and truncated to five zero-padded
        // digits without grouping, so 48.5 gives "4830.00000,N". A longitude of -11.25 gives
        // ",01115.00000,W".
        ls =  "."+Common.NumberFormat2(getIntegerPart(ba,(getFractionalPart(ba,(getFractionalPart(ba,_lat)*60))*100000)),5,0,0,false);
        s = s +ls+","+cNS;

        if (_lon>0) cEW = 'E';
        else cEW = 'W';
        _lon = Common.Abs(_lon);
        s = s+","+Common.NumberFormat(getIntegerPart(ba,_lon),3,0)+Common.NumberFormat(getIntegerPart(ba, getFractionalPart(ba,_lon)*60),2,0);
        ls =  "."+Common.NumberFormat2(getIntegerPart(ba,(getFractionalPart(ba,(getFractionalPart(ba,_lon)*60))*100000)),5,0,0,false);
        s = s +ls+","+cEW;

        return s;
    }

    /**
     * Equals Floor(x), so -1.25 gives -2.
     */
    public static double getIntegerPart(BA ba, double _x) throws Exception {
        return _x - getFractionalPart(ba,_x);
    }

    // XOR of all characters between the last '$' and the last '*', as two upper-case hex digits.
    public static String _nmea_checksum(BA ba,String _expr) throws Exception{
		try {
            String s;
            int i,j,xc;
            // lastIndexOf returns -1 when a character is missing. A missing '$' therefore makes i
            // 0, and a missing '*' makes j -2, and both cases return an empty string below.
            i = _expr.lastIndexOf("$")+1;
            j = _expr.lastIndexOf("*")-1;
            xc = 0;
            s = "";

            if ((i==0)||(j==0)) return s;
            if ((j<=i)) return s;

            for (; i <= j; i++) {
                xc = Bit.Xor(xc,Common.Asc(_expr.charAt(i)));
            }

            // ToHexString does not pad, so a "0" is added below 16. For "$AB*", 65 XOR 66 = 3
            // gives "03".
            return (xc < 16 ? "0" : "") + Bit.ToHexString(xc).toUpperCase();
        } catch (Exception e1) {
			(ba.processBA == null ? ba : ba.processBA).setLastException(e1);Common.Log(Common.LastException(ba).getMessage());
        }
        return "";
    }

    public static String _process_globals() throws Exception {
        return "";
    }

    // Rounds the speed in km/h that is shown to a whole number.
    public static double _roundvalue(BA ba, double _value) throws Exception {
        // Round2 with zero decimals returns a whole number that is still a double.
        return Common.Round2(_value, 0);
    }

    // Converts NMEA "ddmm.mmmm" values to signed decimal degrees.
    public static String _wgs_latlon(BA ba,double _lat,double _lon,String _nmode,String _emode) throws Exception {
        // Only positive values are converted. Zero or a negative value passes through unchanged
        // and is not given a hemisphere sign.
        if (_lat>0) {
            	// Splits ddmm.mmmm into degrees and minutes. For 4830.0, 48.30 gives 48 plus
            	// 0.30*100/60, about 48.5, and "S" turns it into about -48.5.
            	_lat = getFractionalPart(ba,(_lat/100))*100/60+getIntegerPart(ba,(_lat/100));
                if (_nmode.equals("S")) _lat = -_lat;
            }
        if (_lon>0) {
            	_lon = getFractionalPart(ba,(_lon/100))*100/60+getIntegerPart(ba,(_lon/100));
                if (_emode.equals("W")) _lon = -_lon;
            }
        return BA.NumberToString(_lat)+","+BA.NumberToString(_lon);
    }

    public static String saveHistoryData(BA ba,main._mobject _target) throws Exception {
        RandomAccessFile _raf;
        String _dir;
        try {
            // Uses the default external folder when external storage is writable, otherwise
            // internal storage.
            _dir = File.getExternalWritable() ? File.getDirDefaultExternal() : File.getDirInternal();
            _raf = new RandomAccessFile();
            // One file per object, named after ObjName with ".dat". The false argument opens the
            // file for writing.
            _raf.Initialize(_dir,_target.ObjName+".dat",false);
            // Writes the history object uncompressed from position 0, so the file starts with the
            // newest snapshot.
            _raf.WriteObject(_target.HistoryData.getObject(),false,0L);
            _raf.Close();
        } catch (Exception e6) {
			(ba.processBA != null ? ba.processBA : ba).setLastException(e6); Common.ToastMessageShow(BA.ObjectToCharSequence("Fehler beim schreiben der historischen Daten"),true);
        }
        return "";
    }
}
