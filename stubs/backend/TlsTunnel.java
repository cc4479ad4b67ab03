/*
 * Part of the backend stand-in: the https:// side. The app's https://api.*.example calls go through
 * the JVM's https proxy (https.proxyHost/https.proxyPort), which is this tunnel: it answers the
 * proxy's CONNECT, speaks TLS with a certificate for the app's hosts (made once with the JDK's
 * keytool and set as the JVM's trust store), and hands the decrypted requests to the plain
 * BackendServer port, so both schemes reach the same routes. It is the http proxy (http.proxyPort) too:
 * okhttp leaves '|' and the like raw in a query ("startline=-602|"), which the JDK server's
 * java.net.URI refuses (400) before any handler runs, so the tunnel passes each plain request on
 * with those characters escaped.
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

final class TlsTunnel {

    /** The hosts the app calls over https (the certificate's names). */
    private static final String[] HOSTS = {"api.photo-service.example", "api.travelapp.example",
            "api.travel-app.example", "m.travelapp.example", "m.tourapp.example", "m.tripsite.example",
            "m.travel.example", "m.companion-app.example", "m.tripapp.example", "m.shop.example",
            "m.companion.example", "m.home.example", "uc.qbox.me"};
    private static final String PASS = "backend";
    private static File keyStore;

    private final ServerSocket server;
    private final int backendPort;
    private final SSLContext tls;

    TlsTunnel(int backendPort) throws Exception {
        this.backendPort = backendPort;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore())) {
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "backend-tls");
        t.setDaemon(true);
        t.start();
    }

    int port() {
        return server.getLocalPort();
    }

    /**
     * The key store; it also serves as the JVM's trust store. The one the JVM already trusts
     * (javax.net.ssl.trustStore, set for the tests in the pom: src/test/resources/backend-tls.p12) is
     * used when present, else one is made on first use.
     */
    static synchronized File keyStore() throws Exception {
        String trusted = System.getProperty("javax.net.ssl.trustStore");
        if (keyStore == null && trusted != null && new File(trusted).isFile()) {
            keyStore = new File(trusted);
        }
        if (keyStore == null) {
            File f = File.createTempFile("backend-tls", ".p12");
            f.delete();
            f.deleteOnExit();
            StringBuilder san = new StringBuilder("SAN=");
            for (String h : HOSTS) san.append(san.length() > 4 ? "," : "").append("dns:").append(h);
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "backend", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOSTS[0], "-ext", san.toString(),
                    "-storetype", "PKCS12", "-keystore", f.getPath(), "-storepass", PASS, "-keypass", PASS)
                    .redirectErrorStream(true).start();
            drain(p.getInputStream());
            if (p.waitFor() != 0 || !f.exists()) throw new IllegalStateException("keytool failed");
            keyStore = f;
        }
        return keyStore;
    }

    /** Points the JVM's http and https proxies at this tunnel and trusts its certificate. */
    void useAsProxy() throws Exception {
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        System.setProperty("javax.net.ssl.trustStore", keyStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASS);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                Thread t = new Thread(() -> serve(client), "backend-tls-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            String head = readHead(client.getInputStream());
            OutputStream out = client.getOutputStream();
            if (!head.startsWith("CONNECT ")) {
                plain(client, head);
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(client, "127.0.0.1", client.getPort(), true);
            ssl.setUseClientMode(false);
            ssl.startHandshake();
            Socket plain = new Socket("127.0.0.1", backendPort);
            pipe(plain.getInputStream(), ssl.getOutputStream(), ssl, plain);
            pipe(ssl.getInputStream(), plain.getOutputStream(), ssl, plain);
        } catch (Exception e) {
            close(client);
        }
    }

    /** Plain http requests, one after another on the connection; a body goes on by its Content-Length. */
    private void plain(Socket client, String head) throws IOException {
        Socket plain = new Socket("127.0.0.1", backendPort);
        plain.setTcpNoDelay(true);
        client.setTcpNoDelay(true);
        pipe(plain.getInputStream(), client.getOutputStream(), client, plain);
        InputStream in = client.getInputStream();
        OutputStream out = plain.getOutputStream();
        byte[] buf = new byte[8192];
        for (; !head.isEmpty(); head = readHead(in)) {
            int eol = head.indexOf("\r\n");
            StringBuilder line = new StringBuilder();
            for (char c : head.substring(0, eol).toCharArray()) {
                line.append("|{}\\^`".indexOf(c) >= 0 ? String.format("%%%02X", (int) c) : String.valueOf(c));
            }
            out.write((line + head.substring(eol)).getBytes(StandardCharsets.ISO_8859_1));
            java.util.regex.Matcher length = java.util.regex.Pattern.compile("(?i)\r\ncontent-length: *(\\d+)").matcher(head);
            long n = length.find() ? Long.parseLong(length.group(1)) : 0;
            for (int k; n > 0 && (k = in.read(buf, 0, (int) Math.min(n, buf.length))) > 0; n -= k) out.write(buf, 0, k);
            out.flush();
        }
        close(plain);
    }

    private static void pipe(InputStream in, OutputStream out, Socket a, Socket b) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (IOException ignored) {
                // the other side closed
            }
            close(a);
            close(b);
        }, "backend-tls-pipe");
        t.setDaemon(true);
        t.start();
    }

    /** Reads the proxy request's head, up to the blank line. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != -1; ) {
            head.write(c);
            if (head.toString("US-ASCII").endsWith("\r\n\r\n")) break;
        }
        return head.toString("US-ASCII");
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buf = new byte[1024];
        while (in.read(buf) != -1) {
            // keytool's messages are not needed
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
