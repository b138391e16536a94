/*
 * Checks that the relocated Retrofit with the Gson converter turns a Java object into a JSON
 * request body and turns the JSON reply back into an object, using a one-route HTTP server on the
 * loopback address.
 */
package com.sx.http.converter.gson;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;
import com.sx.http.retrofit2.Retrofit;
import com.sx.http.retrofit2.http.Body;
import com.sx.http.retrofit2.http.POST;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GsonConverterFactoryTest {
    static class Item {
        String name;
        int count;
    }

    interface EchoApi {
        @POST("echo")
        com.sx.http.retrofit2.Call<Item> echo(@Body Item item);
    }

    @Test
    public void carriesRequestAndResponseThroughRelocatedRetrofit() throws Exception {
        // Port 0 lets the system pick a free port; the actual port is read back for the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder seen = new StringBuilder();
        server.createContext("/echo", ex -> {
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            try (InputStream is = ex.getRequestBody()) {
                for (int b; (b = is.read()) != -1; ) in.write(b);
            }
            // Records the Content-Type header and the body as text, so the test can check what the
            // converter wrote.
            seen.append(ex.getRequestHeaders().getFirst("Content-Type")).append(' ').append(in.toString("UTF-8"));
            byte[] body = "{\"name\":\"pear\",\"count\":7}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(body); }
        });
        server.start();
        try {
            EchoApi api = new Retrofit.Builder()
                    .baseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build().create(EchoApi.class);
            Item sent = new Item();
            sent.name = "apple";
            sent.count = 3;
            Item got = api.echo(sent).execute().body();
            // Fields are written in declaration order (name, then count), and the converter sends
            // the JSON content type with UTF-8.
            assertEquals("application/json; charset=UTF-8 {\"name\":\"apple\",\"count\":3}", seen.toString());
            assertEquals("pear", got.name);
            assertEquals(7, got.count);
        } finally {
            // Stopped in finally so that a failed assertion does not leave the port bound.
            server.stop(0);
        }
    }
}
