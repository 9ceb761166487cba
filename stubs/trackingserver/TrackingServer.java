// Stand-in for the tracking server: a loopback TCP server that records every CRLF line and answers AUTH.
package trackingserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TrackingServer {
    private final String user;
    private final String pass;
    private final ServerSocket server;
    private final List<String> lines = new ArrayList<String>();
    private final List<Socket> clients = new ArrayList<Socket>();
    private boolean stopped;

    public TrackingServer(String user, String pass) throws IOException {
        this.user = user;
        this.pass = pass;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        startThread(new Runnable() {
            public void run() {
                acceptClients();
            }
        }, "TrackingServer-accept");
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** A copy of every line received so far, from all clients, in arrival order. */
    public List<String> getLines() {
        synchronized (lines) {
            return new ArrayList<String>(lines);
        }
    }

    public void stop() {
        synchronized (clients) {
            stopped = true;
            closeQuietly(server);
            for (Socket s : clients)
                closeQuietly(s);
            clients.clear();
        }
    }

    private void acceptClients() {
        while (true) {
            final Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                return;
            }
            synchronized (clients) {
                if (stopped) {
                    closeQuietly(client);
                    return;
                }
                clients.add(client);
            }
            startThread(new Runnable() {
                public void run() {
                    serve(client);
                }
            }, "TrackingServer-client");
        }
    }

    private void serve(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = client.getOutputStream();
            String line;
            while ((line = in.readLine()) != null) {
                synchronized (lines) {
                    lines.add(line);
                }
                if (line.startsWith("AUTH ")) {
                    String reply = line.equals("AUTH " + user + " " + pass) ? "+OK LOGIN UNAME " + user + "\r\n"
                            : "580 Authentication failed.\r\n";
                    out.write(reply.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // connection dropped or closed by stop()
        } finally {
            closeQuietly(client);
            synchronized (clients) {
                clients.remove(client);
            }
        }
    }

    private static void startThread(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
