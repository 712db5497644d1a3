// Stands in for Baidu's face API server (aip.baidubce.com): token, group list and search, over the faces of a
// file (lines: group<TAB>user<TAB>base64image), on 127.0.0.1.
// Run: java -cp target/classes faceapi.FaceApiServer PORT KEY SECRET FACES_FILE
package faceapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

public class FaceApiServer {
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], Paths.get(args[3]));
        System.out.println("face API on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, String key, String secret, Path facesFile) throws IOException {
        List<String[]> faces = new ArrayList<>();
        for (String line : Files.readAllLines(facesFile)) {
            String[] f = line.split("\t");
            if (f.length == 3) {
                faces.add(f);
            }
        }
        Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", x -> {
            String path = x.getRequestURI().getPath(), query = x.getRequestURI().getRawQuery();
            String body = new String(x.getRequestBody().readAllBytes(), UTF_8), out;
            if (path.equals("/oauth/2.0/token")) {
                if ("client_credentials".equals(param(query, "grant_type")) && key.equals(param(query, "client_id"))
                        && secret.equals(param(query, "client_secret"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    // Only the token and expiry are sent; Baidu's reply also carries
                    // refresh_token, scope and session fields.
                    out = "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}";
                } else {
                    out = "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}";
                }
            } else if (!tokens.contains(String.valueOf(param(query, "access_token")))) {
                out = "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}";
            } else if (path.equals("/rest/2.0/face/v3/faceset/group/getlist")) {
                Set<String> groups = new TreeSet<>();
                faces.forEach(f -> groups.add(f[0]));
                List<String> list = new ArrayList<>(groups);
                int start = Math.min(Integer.parseInt(field(body, "start", "0")), list.size());
                int end = Math.min(start + Integer.parseInt(field(body, "length", "100")), list.size());
                out = "{\"error_code\":0,\"result\":{\"group_id_list\":[" + join(list.subList(start, end)) + "]}}";
            } else if (path.equals("/rest/2.0/face/v3/search")) {
                List<String> groups = Arrays.asList(field(body, "group_id_list", "").split(","));
                // The body's image_type is not read: every image is compared as sent, while
                // Baidu's search also takes URL and FACE_TOKEN images.
                String image = field(body, "image", null);
                List<String> users = new ArrayList<>();
                for (String[] f : faces) {
                    // A match here means the base64 strings are exactly equal, and the score is
                    // fixed at 100. Baidu's search compares face features and scores similarity,
                    // so a re-encoded photo of the same face would not match here.
                    if (groups.contains(f[0]) && f[2].equals(image)) {
                        users.add("{\"group_id\":\"" + f[0] + "\",\"user_id\":\"" + f[1] + "\",\"score\":100}");
                    }
                }
                out = users.isEmpty() ? "{\"error_code\":222207,\"error_msg\":\"match user is not found\",\"result\":null}"
                        : "{\"error_code\":0,\"result\":{\"user_list\":[" + String.join(",", users) + "]}}";
            } else {
                out = "{\"error_code\":3,\"error_msg\":\"Unsupported openapi method\"}";
            }
            byte[] b = out.getBytes(UTF_8);
            x.getResponseHeaders().set("Content-Type", "application/json");
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
        return server;
    }

    private static String param(String query, String name) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&]*)").matcher(query == null ? "" : query);
        return m.find() ? URLDecoder.decode(m.group(1), UTF_8) : null;
    }

    /** A string (unescaping \/) or number field of a flat JSON body. */
    private static String field(String json, String name, String absent) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(?:\"([^\"]*)\"|(-?\\d+))").matcher(json);
        return !m.find() ? absent : m.group(1) != null ? m.group(1).replace("\\/", "/") : m.group(2);
    }

    private static String join(List<String> list) {
        return list.isEmpty() ? "" : "\"" + String.join("\",\"", list) + "\"";
    }
}
