// Stand-in for the promotion server behind https://ads.example/services/service_prank_call.php,
// an ad service that can't be had here. It serves over HTTPS on 127.0.0.1:443 whatever JSON reply
// its caller hands it, and counts the requests. The test run points ads.example at this machine
// (jdk.net.hosts.file) and trusts the certificate that the build makes, which this server also
// serves with (javax.net.ssl.trustStore and its password, set in the pom's surefire argLine).
package promotion;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PromotionServer {

    private final HttpsServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String reply = "{}";

    public PromotionServer() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/services/service_prank_call.php", exchange -> {
            requests.incrementAndGet();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The JSON that every following request gets; the request count starts again at 0. */
    public void reply(String json) {
        reply = json;
        requests.set(0);
    }

    public int requests() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }
}
