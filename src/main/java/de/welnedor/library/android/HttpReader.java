package de.welnedor.library.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * HttpReader provides an easy-to-use way of making parallel (non-blocking) HTTP GET requests.
 *
 * Provide a {@link de.welnedor.library.android.HttpReader.Callback} instance in the constructor
 * to receive the message after the connection is done.
 *
 */
@SuppressWarnings("unused")
public final class HttpReader {

    /**
     * Both callback methods are invoked on the worker thread, not on the thread that started the
     * request. UI updates must be posted back to the UI thread.
     */
    private final Callback callback;

    /**
     * The callback interface responsible for receiver response messages from the thread.
     *
     */
    public interface Callback {

        /**
         * Gets called when the http thread is done.
         * @param string The message returned from the thread.
         */
        void receiveHttp(boolean success, String string);

        /**
         * Gets called when the http thread is done.
         * @param image The image returned from the thread.
         */
        void receiveHttp(boolean success, Bitmap image);

    }

    public HttpReader(Callback callback){
        this.callback = callback;
    }

    /**
     * Makes a new HTTP GET request in a different thread and returns the result as a String.
     * The result can be received in the callback.
     *
     * @param url       URL you want to fetch.
     * @param timeout   Connect timeout in milliseconds.
     */
    public void loadString(String url, int timeout) {
        this.loadString(url, timeout, false);
    }

    /**
     * Same as above but can force the request to be made with a desktop User-Agent.
     *
     * @param url       URL you want to fetch.
     * @param forceDesktop Forces request to be made with a desktop User-Agent header
     * @param timeout Connect timeout in milliseconds.
     */
    public void loadString(String url, int timeout, boolean forceDesktop) {
        try {
            // The URL is parsed on the caller's thread. A malformed URL therefore throws here, no
            // thread is started, and the callback is not invoked.
            LoadThread loadThread = new LoadThread(new URL(url), timeout, forceDesktop, false);
            loadThread.start();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("URL has wrong format!");
        }
    }

    /**
     * Makes a new HTTP GET request in a different thread and returns the result as a Bitmap
     * The result can be received in the callback.
     *
     * @param url       URL you want to fetch.
     * @param timeout   Connect timeout in milliseconds.
     */
    public void loadBitmap(String url, int timeout) {
        try {
            LoadThread loadThread = new LoadThread(new URL(url), timeout, false, true);
            loadThread.start();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("URL has wrong format!");
        }
    }

    /**
     * Every line, including the last, gets a trailing "\n", so a body "a\r\nb" becomes "a\nb\n"
     * and an empty body becomes "". The reader uses the platform default charset.
     */
    private String streamToString(InputStream inputStream) throws IOException {
        String line;
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();

        line = bufferedReader.readLine();
        while (line !=  null) {
            stringBuilder.append(line + "\n");
            line = bufferedReader.readLine();
        }
        // Closing the reader closes the response stream, so the connection is let go.
        bufferedReader.close();

        return stringBuilder.toString();
    }

    /**
     * BitmapFactory returns null for data it cannot decode. The callback then receives success =
     * true with a null image.
     */
    private Bitmap streamToBitmap(InputStream inputStream) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        inputStream.close();
        return bitmap;
    }

    /**
     * Each request runs on its own thread. Callbacks of concurrent requests arrive in whatever
     * order the requests finish.
     */
    private class LoadThread extends Thread {

        private final int timeout;
        private final URL url;
        private final boolean forceDesktop;
        private final boolean asBitmap;

        private LoadThread(URL url, int timeout, boolean forceDesktop, boolean asBitmap) {
            this.timeout = timeout;
            this.url = url;
            this.forceDesktop = forceDesktop;
            this.asBitmap = asBitmap;
        }

        @Override
        public void run() {
            try{
                URLConnection urlConn = url.openConnection();

                // Only the connect phase has a timeout. No read timeout is set on the connection.
                urlConn.setConnectTimeout(timeout);
                // Replaces the default User-Agent so that servers which switch on it serve their
                // desktop content.
                if (forceDesktop)
                    urlConn.setRequestProperty("User-Agent",
                            "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.4 (KHTML, " +
                                    "like Gecko) Chrome/22.0.1229.94 Safari/537.4");

                urlConn.connect();
                if (asBitmap)
                    callback.receiveHttp(true, streamToBitmap((InputStream) urlConn.getContent()));
                else
                    callback.receiveHttp(true, streamToString((InputStream) urlConn.getContent()));
            } catch (Exception e) {
                // Failures always go to the String overload, even for bitmap requests. The text is
                // the exception's simple class name, e.g. "SocketTimeoutException" or
                // "UnknownHostException".
                callback.receiveHttp(false, e.getClass().getSimpleName());
            }
        }

    }

}
