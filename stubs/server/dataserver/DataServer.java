// Stand-in for the app's data server (WebConstants.SERVER_URL): serves a data folder on 127.0.0.1 at
// the URLs pl.amistad.library.api.WebUtils builds. Alone: java stubs/server/dataserver/DataServer.java <folder> <port>
package dataserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;

public class DataServer implements HttpHandler {

    private final File folder;
    private final HttpServer server;

    private DataServer(File folder, HttpServer server) {
        this.folder = folder;
        this.server = server;
    }

    /** Port 0 takes a free port. */
    public static DataServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        DataServer dataServer = new DataServer(folder.getCanonicalFile(), server);
        server.createContext("/", dataServer);
        server.start();
        return dataServer;
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.substring(1).split("/");
        File updateJson = new File(folder, "update.json");
        byte[] body = null;
        String type = "application/json";
        if (path.equals("/last-modified") && updateJson.isFile()) {
            body = ("{\"lastModifiedTime\": " + updateJson.lastModified() / 1000 + "}").getBytes("UTF-8");
        } else {
            File file = fileFor(path, parts);
            if (file != null && file.isFile() && file.getCanonicalPath().startsWith(folder.getPath() + File.separator)) {
                body = Files.readAllBytes(file.toPath());
                type = typeOf(file.getName());
            }
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private File fileFor(String path, String[] parts) {
        if (path.equals("/update")) {
            return new File(folder, "update.json");
        } else if (parts.length == 2 && parts[0].equals("multimedia")) {
            return new File(folder, "multimedia/" + parts[1] + ".png");
        } else if (parts.length == 3 && parts[0].equals("category") && parts[2].equals("photo")) {
            return new File(folder, "category/" + parts[1] + ".png");
        } else if (parts.length == 3 && parts[0].equals("category") && parts[2].equals("marker")) {
            return new File(folder, "category/" + parts[1] + "-marker.png");
        } else if (parts.length == 2 && parts[0].equals("audio")) {
            File[] files = new File(folder, "audio").listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].getName().startsWith(parts[1] + ".")) {
                    return files[i];
                }
            }
            return null;
        }
        return new File(folder, path);
    }

    private static String typeOf(String name) {
        if (name.endsWith(".json")) {
            return "application/json";
        }
        String type = URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    public static void main(String[] args) throws IOException {
        DataServer dataServer = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving " + dataServer.folder + " at " + dataServer.getUrl());
    }
}
