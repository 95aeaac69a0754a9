/*
 * Accepts loopback clients, each on its own thread. A BIND line maps the account to that client's
 * writer, replacing any earlier binding, and is answered with a REPLY line. push sends a MESSAGE
 * line to the bound writer.
 */
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the CIM push server on loopback port 23456: "BIND account" binds a client;
 * push(account, text) sends it "MESSAGE text". Run alone, it pushes each "account text" typed.
 */
public class CimServer implements AutoCloseable {
    private final ServerSocket serverSocket = new ServerSocket(23456, 50, InetAddress.getLoopbackAddress());
    private final Map<String, PrintWriter> bound = new ConcurrentHashMap<>();

    public CimServer() throws IOException {
        new Thread(() -> {
            try {
                while (true) {
                    Socket client = serverSocket.accept();
                    new Thread(() -> serve(client)).start();
                }
            } catch (IOException e) {
                // closed
            }
        }).start();
    }

    private void serve(Socket client) {
        try (Socket socket = client; BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            PrintWriter writer = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("BIND ")) {
                    bound.put(line.substring(5), writer);
                    writer.println("REPLY bind 200");
                    System.out.println("CIM bound " + line.substring(5));
                }
            }
            bound.values().remove(writer);
        } catch (IOException e) {
            // client gone
        }
    }

    /** False when the account is not bound. */
    public boolean push(String account, String text) {
        PrintWriter writer = bound.get(account);
        if (writer != null) {
            writer.println("MESSAGE " + text);
        }
        return writer != null;
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
    }

    public static void main(String[] args) throws IOException {
        try (CimServer server = new CimServer(); BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line; (line = console.readLine()) != null; ) {
                String[] parts = line.split(" ", 2);
                System.out.println(parts.length == 2 && server.push(parts[0], parts[1]) ? "pushed" : "not bound");
            }
        }
    }
}
