// Stand-in for the KIE workbench's REST service: starts numbered instances of the processes it is given.
// Run: java stubs/Workbench.java USER PASSWORD DEPLOYMENT PROCESS...
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.*;

/**
 * Checks credentials, path and processId, then returns canned XML; unlike the KIE workbench, it
 * never starts a process, and ids count from 1 with state always 1.
 */
public class Workbench {
    public static void main(String[] a) throws Exception {
        String auth = "Basic " + Base64.getEncoder().encodeToString((a[0] + ":" + a[1]).getBytes());
        List<String> processes = Arrays.asList(a).subList(3, a.length);
        AtomicLong next = new AtomicLong();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/kie-wb/rest/runtime/", x -> {
            if (!auth.equals(x.getRequestHeaders().getFirst("Authorization"))) {
                x.sendResponseHeaders(401, -1);
                x.close();
                return;
            }
            Matcher m = Pattern.compile("processId=\"([^\"]*)\"").matcher(new String(x.getRequestBody().readAllBytes()));
            boolean known = x.getRequestURI().getPath().equals("/kie-wb/rest/runtime/" + a[2] + "/execute") && m.find() && processes.contains(m.group(1));
            byte[] out = (known ? "<command-response><deployment-id>" + a[2] + "</deployment-id><process-instance><process-id>"
                    + m.group(1) + "</process-id><id>" + next.incrementAndGet() + "</id><state>1</state></process-instance></command-response>"
                    : "<exception><status>FAILURE</status><message>Unknown deployment or process</message></exception>").getBytes();
            x.getResponseHeaders().set("Content-Type", "application/xml");
            x.sendResponseHeaders(known ? 200 : 500, out.length);
            x.getResponseBody().write(out);
            x.close();
        });
        server.start();
        System.out.println("Listening on http://localhost:8080/kie-wb/");
    }
}
