/*
 * Stand-in for the network beyond this machine, as plain sockets see it: a SOCKS5 proxy on
 * loopback (the JVM's socksProxyHost and socksProxyPort point at it) that joins every connection,
 * whatever address it names, to the wallpaper server stand-in, and relays bytes both ways. The
 * app's connectivity probe connects through it, so the probe succeeds while the server is up.
 */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SocksProxy {
    private final ServerSocket listener;
    private final int target;

    private SocksProxy(int port, int target) throws IOException {
        listener = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.target = target;
        daemon(() -> {
            while (true) {
                try {
                    Socket client = listener.accept();
                    daemon(() -> serve(client));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    /** Listens on port of loopback and joins every connection to the server on port target. */
    public static SocksProxy start(int port, int target) throws IOException {
        return new SocksProxy(port, target);
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work);
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket client) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (in.readUnsignedByte() != 5) {
                return;
            }
            in.skipNBytes(in.readUnsignedByte()); // the offered methods; no authentication is asked
            out.write(new byte[]{5, 0});
            byte[] head = new byte[4]; // version, command (1 = connect), reserved, address type
            in.readFully(head);
            in.skipNBytes((head[3] == 1 ? 4 : head[3] == 4 ? 16 : in.readUnsignedByte()) + 2);
            Socket server;
            try {
                server = new Socket(InetAddress.getLoopbackAddress(), target);
            } catch (IOException e) {
                out.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0}); // connection refused
                return;
            }
            try (server) {
                out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
                daemon(() -> {
                    try {
                        server.getInputStream().transferTo(out);
                    } catch (IOException e) {
                        // the other side closed
                    }
                });
                in.transferTo(server.getOutputStream());
            }
        } catch (IOException e) {
            // the client went away
        }
    }
}
