// Stand-in for B4A's Socket: a java.net.Socket that connects on a background thread and raises <EventName>_Connected.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketWrapper extends AbsObjectWrapper<Socket> {
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(BA.cul);
        setObject(new Socket());
    }

    public void Connect(final BA ba, final String host, final int port, final int timeoutMs) {
        final Socket socket = getObject();
        new Thread(new Runnable() {
            public void run() {
                boolean successful = true;
                try {
                    socket.connect(new InetSocketAddress(host, port), timeoutMs);
                } catch (Exception e) {
                    ba.setLastException(e);
                    successful = false;
                }
                ba.raiseEventFromDifferentThread(SocketWrapper.this, null, 0, eventName + "_connected", false,
                        new Object[]{successful});
            }
        }, "SocketWrapper-connect").start();
    }

    public boolean getConnected() {
        Socket socket = getObjectOrNull();
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public InputStream getInputStream() throws IOException {
        return getObject().getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return getObject().getOutputStream();
    }

    public void Close() throws IOException {
        Socket socket = getObjectOrNull();
        setObject(null);
        if (socket != null)
            socket.close();
    }
}
