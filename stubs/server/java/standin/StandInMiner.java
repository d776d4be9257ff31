/* Stand-in for the storage-node devices (miners) on the phone's local network: a UDP responder on
 * loopback that answers the app's discovery datagram ({"reqCode":1001}, UDPHelper.findDevice) the
 * way each device does, one reply per device:
 * {"reqCode":1001,"data":{"status":S,"authCode":"..","bindCode":".."}} sent back to the asking
 * socket. Each device reports itself to the server's node registry (NodeApi); its status is
 * computed from there: 3 (waiting to be bound) until a user binds it, then 4 (running). */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StandInMiner {

    /** The port the app sends its discovery datagram to (UDPHelper.servicePort). */
    public static final int PORT = 12999;
    static final int FIND_DEVICE = 1001;
    static final int STATUS_WAIT_ACTIVE = 3;
    static final int STATUS_RUNNING = 4;

    private final NodeApi registry;
    private final List<NodeApi.Node> devices = new CopyOnWriteArrayList<>();
    private DatagramSocket socket;
    private Thread thread;

    /** The devices of this network report to the nodes of the server's state. */
    public StandInMiner(State state) {
        this.registry = NodeApi.of(state);
    }

    /** A device on this network; it reports itself to the server at once. */
    public NodeApi.Node add(String authCode, String bindCode, String country, long capacityGb, long usedGb, long files) {
        NodeApi.Node d = registry.report(authCode, bindCode, country, capacityGb, usedGb, files);
        devices.add(d);
        return d;
    }

    /** Listens on 127.0.0.1:port and answers until stop(); returns the port bound. */
    public synchronized int start(int port) throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        DatagramSocket s = socket;
        thread = new Thread(() -> serve(s), "standin-miner");
        thread.setDaemon(true);
        thread.start();
        return s.getLocalPort();
    }

    /** Stops answering; the devices go offline. */
    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
        for (NodeApi.Node d : devices) {
            registry.setOnline(d.authCode, false);
        }
    }

    private void serve(DatagramSocket s) {
        byte[] buf = new byte[1024];
        while (!s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                String text = new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8);
                JsonObject req = new JsonParser().parse(text).getAsJsonObject();
                if (req.has("reqCode") && req.get("reqCode").getAsInt() == FIND_DEVICE) {
                    for (NodeApi.Node d : devices) {
                        byte[] out = reply(d).getBytes(StandardCharsets.UTF_8);
                        s.send(new DatagramPacket(out, out.length, p.getSocketAddress()));
                    }
                }
            } catch (Exception e) {
                // a closed socket ends the loop; a datagram that is not JSON is ignored
            }
        }
    }

    private String reply(NodeApi.Node d) {
        JsonObject data = new JsonObject();
        data.addProperty("status", registry.isBound(d.authCode) ? STATUS_RUNNING : STATUS_WAIT_ACTIVE);
        data.addProperty("authCode", d.authCode);
        data.addProperty("bindCode", d.bindCode);
        JsonObject r = new JsonObject();
        r.addProperty("reqCode", FIND_DEVICE);
        r.add("data", data);
        return StandInServer.GSON.toJson(r);
    }
}
