/*
 * Holds the app's settings as string pairs in a java.util.Properties object that is read lazily
 * from settings.properties in the internal files directory. Reads and writes go only to the
 * in-memory set. Changes reach the file only when _savesettings rewrites it whole.
 */
package de.ralterel.MTrackMobile;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Keeps the app's settings as key/value strings in a properties file in the internal files dir, so
 * they outlive a restart. The file is read on first use after the process globals were set.
 */
public class statemanager
{
    private static statemanager mostCurrent = new statemanager();

    private static final String _settingsfile = "settings.properties";
    /**
     * Cache of the settings. It stays null until the first access reads the file.
     */
    private static Properties _settings = null;

    public Common __c = null;
    public httputils2service _httputils2service = null;
    public main _main = null;
    public tcpclientservice _tcpclientservice = null;
    public utils _utils = null;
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


    public static Object getObject(){
		throw new RuntimeException("Code module does not support this method.");}

    public static String _process_globals() throws Exception {
        // Dropping the cache makes the next access read the file again, as on a fresh process
        // start.
        _settings = null;
        return "";
    }

    /**
     * On the first call, loads the file if it exists. When it does not exist, the set starts empty
     * and every lookup returns the caller's default.
     */
    private static Properties settings() throws Exception {
        if (_settings == null) {
            _settings = new Properties();
            java.io.File f = new java.io.File(File.getDirInternal(), _settingsfile);
            if (f.exists()) {
                try (FileInputStream in = new FileInputStream(f)) {
                    _settings.load(in);
                }
            }
        }
        return _settings;
    }

    public static String _getsetting(BA ba, String _key, String _defaultvalue) throws Exception {
        // Returns the default when the key was never set or saved.
        return settings().getProperty(_key, _defaultvalue);
    }

    public static String _setsetting(BA ba, String _key, String _value) throws Exception {
        // Changes only the in-memory set, so a change is lost on a process restart unless
        // _savesettings follows.
        settings().setProperty(_key, _value);
        return "";
    }

    public static String _savesettings(BA ba) throws Exception {
        // Writes the whole set, replacing the file's previous contents.
        try (FileOutputStream out = new FileOutputStream(new java.io.File(File.getDirInternal(), _settingsfile))) {
            settings().store(out, null);
        }
        return "";
    }
}
