/*
 * Performs one HTTP GET or POST on a thread that the constructor starts, stores the reply in
 * game.replyText, calls game.handleReply and then moves game.requestState from 1 to 2. Any method
 * other than "GET" is sent as a POST with params as the body. Both transfer helpers return the
 * body decoded in the charset, or "error 1" for a status other than 200 and "error 2" for any
 * exception, so failures reach the game as reply text.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import mtime.game.GameScreen;

public final class HttpRequest implements Runnable {
    private GameScreen game = null;

    private String url = null;

    private String params = null;

    private String method = null;

    private String charset = "UTF-8";

    /**
     * The reply is cleared and requestState set to 1 before the thread starts, and every field is
     * assigned before start because run reads them on the new thread.
     */
    public HttpRequest(GameScreen game, String url, String params, String method) {
        this.game = game;
        game.replyText = null;
        game.requestState = 1;
        this.url = url;
        this.params = params;
        this.method = method;
        new Thread(this).start();
    }

    public final void run() {
        String response = "";
        // params is appended to the URL as given, with no encoding.
        if (this.method.equals("GET")) {
            response = this.getText(this.url + "?" + this.params);
        } else {
            response = this.postForm(this.url, this.params);
        }

        // a WAP gateway page comes back instead of the reply on the first try; ask again
        String lower;
        if ((lower = response.toLowerCase()).indexOf("<wml>") >= 0 && lower.indexOf("<head>") >= 0) {
            // Only one retry is made; its reply is kept whatever it holds.
            if (this.method.equals("GET")) {
                response = this.getText(this.url + "?" + this.params);
            } else {
                response = this.postForm(this.url, this.params);
            }
        }

        // replyText is set before handleReply runs, and requestState turns 2 only after
        // handleReply returns.
        this.game.replyText = response;
        this.game.handleReply();

        this.game.requestState = 2;
    }

    private String postForm(String url, String params) {
        HttpConnection conn = null;
        InputStream in = null;
        String responseText = "";

        try {
            conn = (HttpConnection)Connector.open(url, Connector.READ_WRITE);
            conn.setRequestMethod("POST");
            OutputStream out = conn.openOutputStream();
            // The body is params encoded in the charset, written one byte at a time.
            byte[] data = params.getBytes(this.charset);

            int i;
            for(i = 0; i < data.length; ++i) {
                out.write(data[i]);
            }

            out.close();
            i = conn.getResponseCode();
            // Any status but 200 returns "error 1" without reading the body; finally still closes
            // the connection.
            if (i != 200) {
                return "error 1";
            }

            in = conn.openInputStream();
            int length;
            // With a known Content-Length the body fills an exact buffer, looping because one read
            // may return fewer bytes than asked.
            if ((length = (int)conn.getLength()) > 0) {
                data = new byte[length];
                int totalRead = 0;
                int readCount;
                for (readCount = 0; totalRead != length && readCount != -1; totalRead += readCount) {
                    readCount = in.read(data, totalRead, length - totalRead);
                }

                responseText = new String(data, this.charset);
            } else {
                // When the length is unknown, bytes are read one at a time into a buffer that
                // grows by 1024, e.g. the 1025th byte grows it to 2048.
                length = 0;
                data = new byte[1024];

                int readByte;
                while((readByte = in.read()) != -1) {
                    if (length == data.length) {
                        data = growBuffer(data);
                    }

                    data[length++] = (byte)readByte;
                }

                responseText = new String(data, 0, length, this.charset);
            }
        } catch (Exception e) {
            responseText = "error 2";
        } finally {
            close(in, conn);
        }

        return responseText;
    }

    private String getText(String url) {
        HttpConnection conn = null;
        InputStream in = null;
        String responseText = "";

        try {
            // A GET has no body, so asking for the status is what sends the request.
            int responseCode = (conn = (HttpConnection)Connector.open(url)).getResponseCode();
            if (responseCode != 200) {
                return "error 1";
            }

            in = conn.openInputStream();
            int length;
            if ((length = (int)conn.getLength()) > 0) {
                byte[] data = new byte[length];
                int totalRead = 0;
                int readCount;
                for(readCount = 0; totalRead != length && readCount != -1; totalRead += readCount) {
                    readCount = in.read(data, totalRead, length - totalRead);
                }

                responseText = new String(data, this.charset);
            } else {
                length = 0;
                byte[] buffer = new byte[1024];

                int readByte;
                while((readByte = in.read()) != -1) {
                    if (length == buffer.length) {
                        buffer = growBuffer(buffer);
                    }

                    buffer[length++] = (byte)readByte;
                }

                responseText = new String(buffer, 0, length, this.charset);
            }
        } catch (Exception e) {
            responseText = "error 2";
        } finally {
            close(in, conn);
        }

        return responseText;
    }

    /**
     * Closes the stream, then the connection; null arguments are skipped and any exception is
     * ignored.
     */
    private static void close(InputStream in, HttpConnection conn) {
        try {
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns an array 1024 bytes longer with the old bytes copied to its front.
     */
    private static byte[] growBuffer(byte[] source) {
        byte[] newBuffer = new byte[source.length + 1024];
        System.arraycopy(source, 0, newBuffer, 0, source.length);
        return newBuffer;
    }
}
