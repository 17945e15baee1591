// Stand-in for the app's server (not the real one): an HTTP server on 127.0.0.1 answering the paths
// the app calls with the envelope {code, msg, data} (code 0 = success), plus the image upload.
// Start: ApiServer.start(0) in tests, or main (port argument, default 8080) with operator commands
// on stdin.
package com.brinolix.apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {
    private static final Pattern PART_NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private final Backend backend = new Backend();
    private final Gson gson = new Gson();
    private final HttpServer http;

    private ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /**
     * Starts serving on 127.0.0.1:port (0 = a free port).
     */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The SMS code last sent to phone (what the user reads on the phone), or null.
     */
    public String lastCode(String phone) {
        return backend.lastCode(phone);
    }

    /**
     * The platform's review of the certification submitted by the user of phone: pass sets status 3
     * (certified), otherwise -1 (rejected). Throws when there is nothing to review.
     */
    public void certify(String phone, boolean pass) {
        backend.certify(phone, pass);
    }

    /**
     * The payment provider's notice that the picked bid otid was paid (tender_status 2).
     */
    public void confirmPayment(String otid) {
        backend.confirmPayment(otid);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int httpStatus = 200;
        JsonObject answer = new JsonObject();
        try {
            if (path.startsWith("upload/") && "GET".equals(exchange.getRequestMethod())) {
                byte[] file = backend.uploaded(path.substring("upload/".length()));
                send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            Object data;
            if ("upload".equals(path)) {
                data = upload(body, contentType == null ? "" : contentType);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
                data = backend.handle(path, params);
            }
            answer.addProperty("code", 0);
            answer.addProperty("msg", "成功");
            answer.add("data", gson.toJsonTree(data));
        } catch (Backend.ApiError e) {
            httpStatus = e.code == Backend.NO_PATH ? 404 : 200;
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            httpStatus = 500;
            answer.addProperty("code", 500);
            answer.addProperty("msg", "服务器错误");
        }
        send(exchange, httpStatus, "application/json; charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * multipart/form-data: the part "file" is stored; the other parts are ignored.
     */
    private Object upload(byte[] body, String contentType) {
        int at = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/form-data") || at < 0) {
            throw new Backend.ApiError(Backend.BAD, "请选择要上传的文件");
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);//one char per byte
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(split < 0 ? "" : part.substring(0, split));
            if (name.find() && "file".equals(name.group(1)) && part.endsWith("\r\n")) {
                Matcher fileName = FILE_NAME.matcher(part.substring(0, split));
                byte[] file = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                return backend.upload(fileName.find() ? fileName.group(1) : null, file);
            }
        }
        throw new Backend.ApiError(Backend.BAD, "请选择要上传的文件");
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Serves on the port given (default 8080) and reads operator commands from stdin:
     * approve/reject &lt;phone&gt; (certification review), paid &lt;otid&gt; (payment notice), quit.
     */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in API server (not the real one) serving " + server.getBaseUrl());
        System.out.println("Commands: approve <phone> | reject <phone> | paid <otid> | quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                if (words.length == 2 && ("approve".equals(words[0]) || "reject".equals(words[0]))) {
                    server.certify(words[1], "approve".equals(words[0]));
                    System.out.println(words[1] + ("approve".equals(words[0]) ? " 认证通过" : " 认证未通过"));
                } else if (words.length == 2 && "paid".equals(words[0])) {
                    server.confirmPayment(words[1]);
                    System.out.println("竞标" + words[1] + " 已支付");
                } else if ("quit".equals(words[0])) {
                    server.stop();
                    return;
                } else if (!words[0].isEmpty()) {
                    System.out.println("Commands: approve <phone> | reject <phone> | paid <otid> | quit");
                }
            } catch (Backend.ApiError e) {
                System.out.println("失败：" + e.getMessage());
            }
        }
    }
}
