/*
 * Stand-in for the app's remote file server (remote config downloadinfo.json, own ads ads.json, and
 * whatever else is put under its root), which can't be had here. It serves the files of a folder by
 * URL path, whatever the host name, and binds to the loopback address only.
 *
 * Tests: new StandInServer(folder).start(0) serves plain HTTP on localhost at the port it returns.
 * Runs: java -cp target/classes standin.StandInServer [root] [port] serves HTTPS (port 443 by
 * default) with its own test certificate for the app's host names, made with keytool under
 * target/standin/ on first use, and prints the JVM options that point the app at it without
 * changing the URLs the code gives: jdk.net.hosts.file (the names resolve to the loopback address)
 * and a trust store holding the test certificate.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    /** Host names of the URLs the app's code gives. */
    public static final String[] HOSTS = {"files.example", "raw.githubusercontent.com"};
    public static final String PASSWORD = "standin";

    private final File root;
    private HttpServer server;

    public StandInServer(File root) {
        this.root = root;
    }

    /** Plain HTTP on the loopback address; port 0 picks a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        return serve();
    }

    /** HTTPS on the loopback address with the given certificate. Returns the port. */
    public int startHttps(int port, SSLContext ssl) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server = https;
        return serve();
    }

    private int serve() {
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean inside = file.getPath().startsWith(root.getCanonicalPath() + File.separator);
            // Web servers such as raw.githubusercontent.com answer HEAD as well; here every method
            // but GET gets 404.
            if (!inside || !file.isFile() || !exchange.getRequestMethod().equals("GET")) {
                byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            exchange.sendResponseHeaders(200, file.length());
            try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
                in.transferTo(out);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            // raw.githubusercontent.com itself serves .json files as text/plain rather than
            // application/json.
            return "application/json";
        } else if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /** The stand-in's own certificate for HOSTS and localhost, made once with keytool. */
    static SSLContext testCertificate(File dir) throws Exception {
        File keys = new File(dir, "standin-keys.p12");
        File trust = new File(dir, "standin-trust.p12");
        if (!keys.isFile() || !trust.isFile()) {
            dir.mkdirs();
            File cert = new File(dir, "standin.crt");
            keys.delete();
            trust.delete();
            StringBuilder san = new StringBuilder("SAN=dns:localhost");
            for (String host : HOSTS) {
                san.append(",dns:").append(host);
            }
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOSTS[0], "-ext", san.toString(),
                    "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool("-exportcert", "-rfc", "-alias", "standin", "-file", cert.getPath(),
                    "-keystore", keys.getPath(), "-storepass", PASSWORD);
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.getPath(),
                    "-keystore", trust.getPath(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(store, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        return ssl;
    }

    private static void keytool(String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + String.join(" ", args));
        }
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 0 ? args[0] : "stubs/standin/files");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        File dir = new File("target/standin").getAbsoluteFile();
        SSLContext ssl = testCertificate(dir);
        File hosts = new File(dir, "hosts");
        StringBuilder line = new StringBuilder(InetAddress.getLoopbackAddress().getHostAddress());
        for (String host : HOSTS) {
            line.append(' ').append(host);
        }
        Files.write(hosts.toPath(), (line + " localhost\n").getBytes(StandardCharsets.UTF_8));
        int bound = new StandInServer(root).startHttps(port, ssl);
        System.out.println("Stand-in server: https on loopback port " + bound + ", files of " + root.getAbsolutePath());
        System.out.println("Run the app's JVM with: -Djdk.net.hosts.file=" + hosts.getPath()
                + " -Djavax.net.ssl.trustStore=" + new File(dir, "standin-trust.p12").getPath()
                + " -Djavax.net.ssl.trustStoreType=PKCS12 -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
    }
}
