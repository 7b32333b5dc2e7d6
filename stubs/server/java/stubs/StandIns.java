package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts the stand-in servers once per JVM: the IPTV panel on a free loopback port and the
 * backend / TMDB server on 127.0.0.1:443 with a certificate made here by keytool. The JVM is
 * pointed at them by settings alone (pom.xml: jdk.net.hosts.file=stubs/hosts and
 * javax.net.ssl.trustStore=target/stubs/trust.p12). The backend hands new devices two playlists
 * on the panel: its Xtream login and its M3U file.
 */
public final class StandIns {
    public static final String PASSWORD = "changeit";
    public static final Path DIR = Path.of("target", "stubs");
    private static StandIns running;

    /** The servers, or null where another Robolectric sandbox of this JVM started them. */
    public final PanelServer panel;
    public final BackendServer backend;
    public final String panelUrl;

    private StandIns(String panelUrl) {
        panel = null;
        backend = null;
        this.panelUrl = panelUrl;
    }

    private StandIns() throws Exception {
        panel = new PanelServer(Path.of("stubs", "server", "catalog.json"));
        panelUrl = panel.baseUrl();
        // On the address the host mapping gives the backend (127.0.0.1 in stubs/hosts).
        backend = new BackendServer(ssl(), panel.catalog,
                new InetSocketAddress(InetAddress.getByName("api.media-backend.example"), 443));
        backend.seedPlaylists.add(new String[]{"Demo Xtream", panel.xtreamUrl()});
        backend.seedPlaylists.add(new String[]{"Demo M3U", panel.baseUrl() + PanelServer.M3U_PATH});
    }

    public static synchronized StandIns start() {
        if (running == null) {
            try {
                // Each Robolectric sandbox loads these classes anew; the servers run once a JVM.
                String url = System.getProperty("stubs.panel.url");
                running = url != null ? new StandIns(url) : new StandIns();
                System.setProperty("stubs.panel.url", running.panelUrl);
            } catch (Exception e) {
                throw new IllegalStateException("stand-in servers did not start", e);
            }
        }
        return running;
    }

    private static SSLContext ssl() throws Exception {
        Path keys = DIR.resolve("standin.p12");
        Path trust = DIR.resolve("trust.p12");
        if (!Files.exists(trust)) {
            Files.createDirectories(DIR);
            Files.deleteIfExists(keys);
            keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=stand-in", "-ext", "SAN=dns:api.media-backend.example,dns:api.media-service.example,"
                            + "dns:api.themoviedb.org,dns:image.tmdb.org,dns:www.player-portal.example",
                    "-keystore", keys.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
            Path cert = DIR.resolve("standin.cer");
            keytool("-exportcert", "-alias", "standin", "-keystore", keys.toString(), "-storepass", PASSWORD,
                    "-file", cert.toString());
            keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert.toString(),
                    "-keystore", trust.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys.toFile())) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        String[] command = new String[args.length + 1];
        command[0] = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes());
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }
}
