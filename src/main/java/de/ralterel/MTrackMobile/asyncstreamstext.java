/*
 * Runs a line-based text protocol over one input and one output stream. _initialize wraps the
 * streams in a Connection and starts a daemon reader thread that splits incoming bytes at LF and
 * hands each line to post. _write queues UTF-8 bytes on the connection's single writer thread.
 * Every event reaches the module's subs on the main thread through BA.handler, and a read or write
 * failure ends in one Terminated event. _close marks the connection closed, which drops any events
 * still queued.
 */
package de.ralterel.MTrackMobile;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.streams.File;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Text lines over a pair of streams: a reader thread raises <EventName>_NewText(line) for each LF-terminated line
 * and <EventName>_Terminated when the peer closes; writes go out on a writer thread as UTF-8.
 */
public class asyncstreamstext extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Sub lookup table loaded by the first instance and then shared by every later one through
     * this static field.
     */
    private static HashMap<String, Method> htSubs;
    private void innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "de.ralterel.MTrackMobile.asyncstreamstext");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        // Both branches run _class_globals, which resets the public fields before _initialize
        // overwrites them.
        if (BA.isShellModeRuntimeCheck(ba))
            this.getClass().getMethod("_class_globals", de.ralterel.MTrackMobile.asyncstreamstext.class).invoke(this, new Object[] {null});
        else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

    public anywheresoftware.b4a.keywords.Common __c = null;
    public Object _module = null;
    public String _eventname = "";
    public File.InputStreamWrapper _in = null;
    public File.OutputStreamWrapper _out = null;
    public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
    public de.ralterel.MTrackMobile.main _main = null;
    public de.ralterel.MTrackMobile.tcpclientservice _tcpclientservice = null;
    public de.ralterel.MTrackMobile.utils _utils = null;
    public de.ralterel.MTrackMobile.statemanager _statemanager = null;
    public de.ralterel.MTrackMobile.dialogconfig _dialogconfig = null;
    public de.ralterel.MTrackMobile.dialoglog _dialoglog = null;
    public de.ralterel.MTrackMobile.dialoginfo _dialoginfo = null;
    public de.ralterel.MTrackMobile.activkm _activkm = null;
    public de.ralterel.MTrackMobile.pushservice _pushservice = null;
    public de.ralterel.MTrackMobile.update _update = null;
    public de.ralterel.MTrackMobile.objectliste _objectliste = null;
    public de.ralterel.MTrackMobile.dateutils _dateutils = null;
    public de.ralterel.MTrackMobile.downloadservice _downloadservice = null;
    public de.ralterel.MTrackMobile.objectlist _objectlist = null;

    /** The threads and state of one pair of streams; a later _initialize gets a fresh one. */
    private class Connection implements Runnable {
        final Object module;
        final String eventName;
        final InputStream in;
        final OutputStream out;
        /**
         * One thread per connection, so bytes go out in the order _write was called.
         */
        final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "asyncstreamstext-writer");
                t.setDaemon(true);
                return t;
            }
        });
        /**
         * Set by close on the main thread and read on the reader, writer and main threads, hence
         * volatile.
         */
        volatile boolean closed;
        /**
         * Guarded by the connection's monitor in terminate, because the reader and writer threads
         * can both fail.
         */
        boolean terminated;

        Connection(Object module, String eventName, InputStream in, OutputStream out) {
            this.module = module;
            this.eventName = eventName;
            this.in = in;
            this.out = out;
        }

        public void run() {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            try {
                InputStream bin = new BufferedInputStream(in);
                int b;
                // Reading byte by byte through the buffer and decoding only whole lines keeps
                // multi-byte UTF-8 characters from being split.
                while ((b = bin.read()) != -1) {
                    if (b != '\n') {
                        line.write(b);
                        continue;
                    }
                    raiseNewText(this, line);
                    line.reset();
                }
                // At end of stream an unterminated last line is still delivered before Terminated;
                // an empty remainder is not.
                if (line.size() > 0)
                    raiseNewText(this, line);
            } catch (IOException e) {
                // the peer dropped the connection, or _close closed the stream
            }
            // Reached on a clean end of stream and on an IOException alike, including one caused
            // by a local close.
            terminate(this);
        }

        void write(final byte[] data) {
            // After close, writes are dropped here instead of being handed to a shut-down
            // executor, which would reject them.
            if (closed)
                return;
            writer.execute(new Runnable() {
                public void run() {
                    try {
                        out.write(data);
                        out.flush();
                    } catch (IOException e) {
                        terminate(Connection.this);
                    }
                }
            });
        }

        void close() {
            closed = true;
            // Already queued writes may still run and fail on the closed stream; the terminate
            // that follows posts nothing because closed is already set.
            writer.shutdown();
            try {
                in.close();
            } catch (IOException e) {
                // already closed
            }
            try {
                out.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    private Connection connection;

    private void raiseNewText(Connection c, ByteArrayOutputStream line) {
        byte[] bytes = line.toByteArray();
        // Strips one trailing CR so CRLF lines arrive without it; e.g. bytes a, b, CR give length
        // 2 and the text ab.
        int length = bytes.length > 0 && bytes[bytes.length - 1] == '\r' ? bytes.length - 1 : bytes.length;
        post(c, "_NewText", new String(bytes, 0, length, StandardCharsets.UTF_8));
    }

    private void terminate(Connection c) {
        // Only the first call per connection posts Terminated, whichever thread gets here first.
        synchronized (c) {
            if (c.terminated)
                return;
            c.terminated = true;
        }
        post(c, "_Terminated", null);
    }

    /** Runs the module's sub on the main thread, unless the streams were closed locally meanwhile. */
    private void post(final Connection c, final String event, final String text) {
        // The sub name is the event name plus the suffix; e.g. event name astream gives
        // astream_NewText.
        final String sub = c.eventName + event;
        BA.handler.post(new Runnable() {
            public void run() {
                // Checked when the event runs on the main thread, so lines read before a local
                // close are dropped as well.
                if (c.closed)
                    return;
                try {
                    // Terminated carries no argument, while NewText always carries a non-null
                    // string.
                    if (text == null)
                        Common.CallSubNew(ba, c.module, sub);
                    else
                        Common.CallSubNew2(ba, c.module, sub, text);
                } catch (Exception e) {
                    // An exception thrown by the called sub surfaces unchecked on the main thread.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public String  _class_globals() throws Exception{
        _module = new Object();
        _eventname = "";
        _in = new File.InputStreamWrapper();
        _out = new File.OutputStreamWrapper();
        return "";
    }
    public String  _initialize(anywheresoftware.b4a.BA _ba,Object _module,String _eventname,File.InputStreamWrapper _in,File.OutputStreamWrapper _out) throws Exception{
        innerInitialize(_ba);
        this._module = _module;
        this._eventname = _eventname;
        this._in = _in;
        this._out = _out;
        // Each call replaces connection; only the newest one receives _write and _close.
        connection = new Connection(_module, _eventname, _in.getObject(), _out.getObject());
        Thread reader = new Thread(connection, "asyncstreamstext-reader");
        // Daemon, so this thread does not keep the JVM from exiting.
        reader.setDaemon(true);
        reader.start();
        return "";
    }
    public String  _write(String _text) throws Exception{
        // _initialize must have run first, because connection is null until then.
        connection.write(_text.getBytes(StandardCharsets.UTF_8));
        return "";
    }
    public String  _close() throws Exception{
        // Does nothing when _initialize never ran.
        if (connection != null)
            connection.close();
        return "";
    }

    @Override
    public Object callSub(String sub, Object sender, Object[] args) throws Exception {
        BA.senderHolder.set(sender);
        return BA.SubDelegator.SubNotFound;
    }
}
