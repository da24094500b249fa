package de.welnedor.library.android;

import android.graphics.Bitmap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/**
 * Fetches from a small HTTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpReaderTest {

    private HttpServer server;
    /**
     * JUnit builds a new test instance for each test, so every test gets a fresh future; only the
     * first callback completes it, and any later call is ignored by complete.
     */
    private final CompletableFuture<Object[]> received = new CompletableFuture<>();
    /**
     * Both overloads pack their result the same way, so result()[0] is always the flag and
     * result()[1] the string or image.
     */
    private final HttpReader reader = new HttpReader(new HttpReader.Callback() {
        @Override
        public void receiveHttp(boolean success, String string) {
            received.complete(new Object[]{success, string});
        }

        @Override
        public void receiveHttp(boolean success, Bitmap image) {
            received.complete(new Object[]{success, image});
        }
    });

    @Before
    public void startServer() throws IOException {
        // The path is relative, so it resolves against the working directory and the test must run
        // from the module folder.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/rock.png"));
        // Port 0 lets the system choose a free port; url() reads the chosen one back from the
        // running server.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/text", exchange -> answer(exchange, "text/plain", "first\r\nsecond".getBytes()));
        // The JVM under Robolectric would turn image/png into an ImageProducer; Android hands the stream.
        server.createContext("/image", exchange -> answer(exchange, "application/octet-stream", png));
        server.start();
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // The body length is sent as a fixed Content-Length; closing the body stream in the try
        // block ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private Object[] result() throws Exception {
        // The timeout turns a callback that never fires into a TimeoutException instead of a
        // hanging test.
        return received.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void loadStringHandsTheBodyOnAsLines() throws Exception {
        reader.loadString(url("/text"), 2000);
        Object[] result = result();
        assertEquals(true, result[0]);
        // The server sends "first\r\nsecond"; the expected value shows the CRLF dropped and every
        // line, the last one too, ending in "\n".
        assertEquals("first\nsecond\n", result[1]);
    }

    @Test
    public void loadBitmapHandsTheDecodedImageOn() throws Exception {
        reader.loadBitmap(url("/image"), 2000);
        Object[] result = result();
        assertEquals(true, result[0]);
        assertEquals(64, ((Bitmap) result[1]).getWidth());
    }

    @Test
    public void aRefusedConnectionGivesTheExceptionsName() throws Exception {
        // A ServerSocket on port 0 gets a free port, and closing it leaves that port with no
        // listener, so the connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        reader.loadString("http://127.0.0.1:" + closedPort + "/text", 2000);
        Object[] result = result();
        assertEquals(false, result[0]);
        // On failure the string is the simple class name of the exception, not its message.
        assertEquals("ConnectException", result[1]);
        // An unparsable URL is rejected inside the call itself with IllegalArgumentException, not
        // reported through the callback.
        assertThrows(IllegalArgumentException.class, () -> reader.loadBitmap("no url", 2000));
    }
}
