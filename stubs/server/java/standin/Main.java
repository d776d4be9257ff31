/* Stand-in for the app's HTTP API server, storage nodes and chain node: starts the stand-in
 * server by hand and prints its base URL (the value for -Daldalio.host). Runs until killed. */
package standin;

public class Main {

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer();
        System.out.println(server.start());
        Thread.currentThread().join();
    }
}
