/*
 * PhotoServer: a small stand-in for the Alter app's photo server, used by the tests and the
 * project's start command. It is NOT the real service. It keeps everything in memory (files
 * in a data folder), and its "style transfer" is a plain pixel blend, no neural network.
 *
 * One port (127.0.0.1 only) carries both socket.io (netty-socketio, engine.io v3) and plain
 * HTTP: GET .../getapiserver.php, POST /UploadImagePost (multipart), GET /files/... .
 * Every socket.io request is a JSON string {"operation":X,"parameters":{...}} sent on event X;
 * the reply goes back on the same event as one JSON string argument.
 */
package photoserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.HttpData;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class PhotoServer {

    public static final int BAD_REQUEST = 1, UPLOAD_INCOMPLETE = 2, NO_STYLE = 3, NO_UPLOAD = 4,
            NOT_AN_IMAGE = 5, NO_TRANSFORM = 6, BUILTIN_STYLE = 7, TRANSFORM_FAILED = 8, QUEUE_BUSY = 12;
    public static final Map<Integer, String> ERRORS = new LinkedHashMap<>();
    static {
        ERRORS.put(BAD_REQUEST, "A required parameter is missing or invalid");
        ERRORS.put(UPLOAD_INCOMPLETE, "The upload needs a userid, an image and, for a style, a style_name");
        ERRORS.put(NO_STYLE, "Style not found");
        ERRORS.put(NO_UPLOAD, "Uploaded photo not found");
        ERRORS.put(NOT_AN_IMAGE, "The file is not a readable image");
        ERRORS.put(NO_TRANSFORM, "Transformation not found");
        ERRORS.put(BUILTIN_STYLE, "Built-in styles cannot be deleted");
        ERRORS.put(TRANSFORM_FAILED, "The transformation failed");
        ERRORS.put(QUEUE_BUSY, "The queue is busy: leave an e-mail address and the result will be sent there");
    }

    static final class Upload { int id; String userid; File file; }
    static final class Style { int id; String name; String owner; File file, thumb; }
    /** Transform states as the app reads them: 0 queued or running, 1 failed, 2 done, 3 done and e-mailed. */
    static final class Transform {
        int id, styleId, uploadId, priority; String userid, styleName, email, devicetoken;
        volatile int status = 0, code; volatile String url;
    }

    private final File dataDir;
    private final ObjectMapper json = new ObjectMapper();
    private final AtomicInteger uploadIds = new AtomicInteger(), styleIds = new AtomicInteger(),
            transformIds = new AtomicInteger(), jobOrder = new AtomicInteger();
    private final Map<Integer, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<Integer, Style> styles = new ConcurrentHashMap<>();
    private final Map<Integer, Transform> transforms = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor worker = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());
    private volatile int queueLimit = Integer.getInteger("photoserver.queueLimit", 3);
    private volatile long workDelay;
    private volatile int lookupStatus = 200;
    private volatile long avgMillis = 2000;
    private SocketIOServer io;
    private int port;

    private PhotoServer(File dataDir) { this.dataDir = dataDir; }

    /** Starts on 127.0.0.1:port (0 = any free port), keeping files under dataDir. */
    public static PhotoServer start(int port, File dataDir) throws IOException {
        PhotoServer s = new PhotoServer(dataDir);
        s.makeBuiltinStyles();
        for (int attempt = 0; ; attempt++) {
            int p = port != 0 ? port : freePort();
            try {
                s.startOn(p);
                return s;
            } catch (RuntimeException e) { // bind failure: another process took the free port
                if (port != 0 || attempt >= 4) throw e;
            }
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + port + "/"; }
    public int port() { return port; }
    public File dataDir() { return dataDir; }

    /** TransformImage without an e-mail is refused with code 12 once this many transforms run or wait. */
    public void setQueueLimit(int limit) { queueLimit = limit; }
    public int queueLimit() { return queueLimit; }
    /** How long the worker waits before it computes each transform, so tests can see one running. */
    public void setWorkDelay(long millis) { workDelay = millis; }
    /** The HTTP status the address lookup answers with; any other than 200 comes with a plain-text body. */
    public void setLookupStatus(int status) { lookupStatus = status; }

    public void stop() {
        if (io != null) io.stop();
        worker.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = args.length > 1 ? new File(args[1])
                : new File(System.getProperty("photoserver.data", "target/photoserver-data"));
        final PhotoServer s = start(port, dir);
        System.out.println(s.baseUrl());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }

    /** Every line logged, for tests that check what the app asked. */
    public static final List<String> LOG = new CopyOnWriteArrayList<>();

    static void log(String line) { LOG.add(line); System.out.println("[photoserver] " + line); }

    private static int freePort() throws IOException {
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return ss.getLocalPort();
        }
    }

    private void startOn(int p) {
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(p);
        c.setMaxHttpContentLength(32 * 1024 * 1024); // default 64 KB would refuse photo uploads
        c.setMaxFramePayloadLength(1024 * 1024);
        SocketIOServer server = new SocketIOServer(c);
        server.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline); // httpDecoder, httpAggregator, httpEncoder, ...
                pipeline.addBefore(SocketIOChannelInitializer.AUTHORIZE_HANDLER, "photoHttp", new Http());
            }
        });
        server.addConnectListener(client -> log("socket connect " + client.getSessionId()));
        server.addDisconnectListener(client -> log("socket disconnect " + client.getSessionId()));
        on(server, "ErrorCodes", this::errorCodes);
        on(server, "Styles", this::styles);
        on(server, "StyleDelete", this::styleDelete);
        on(server, "TransformImage", this::transformImage);
        on(server, "TransformInfo", this::transformInfo);
        on(server, "Transformations", this::transformations);
        try {
            server.start();
        } catch (RuntimeException e) {
            server.stop();
            throw e;
        }
        io = server;
        port = p;
    }

    // ---------------------------------------------------------------- socket.io operations

    interface Op { void handle(SocketIOClient c, String event, JsonNode params) throws Exception; }

    private void on(SocketIOServer server, final String event, final Op op) {
        server.addEventListener(event, Object.class, (client, data, ack) -> {
            String text = data instanceof String ? (String) data : json.writeValueAsString(data);
            log("event " + event + " " + text);
            JsonNode params;
            try {
                params = json.readTree(text).path("parameters");
            } catch (IOException e) {
                params = null;
            }
            if (params == null || !params.isObject()) fail(client, event, BAD_REQUEST);
            else op.handle(client, event, params);
        });
    }

    private void errorCodes(SocketIOClient c, String event, JsonNode p) throws IOException {
        ObjectNode result = ok();
        ArrayNode rows = result.putArray("rows");
        for (Map.Entry<Integer, String> e : ERRORS.entrySet()) {
            rows.addObject().put("id", e.getKey()).put("text", e.getValue());
        }
        reply(c, event, params().put("locale", p.path("locale").asText("en")), result);
    }

    private void styles(SocketIOClient c, String event, JsonNode p) throws IOException {
        String user = str(p, "userid");
        if (user.isEmpty()) { fail(c, event, BAD_REQUEST); return; }
        List<Style> list = new ArrayList<>(styles.values());
        // the user's own styles first (newest first), then the built-in ones
        list.sort((a, b) -> a.owner == null && b.owner == null ? a.id - b.id
                : a.owner == null ? 1 : b.owner == null ? -1 : b.id - a.id);
        ObjectNode result = ok();
        ArrayNode rows = result.putArray("rows");
        for (Style s : list) {
            if (s.owner != null && !s.owner.equals(user)) continue;
            rows.addObject().put("id", s.id).put("name", s.name).put("img", url(s.file))
                    .put("thumbnail", url(s.thumb)).put("custom", s.owner != null);
        }
        reply(c, event, params().put("userid", user), result);
    }

    private void styleDelete(SocketIOClient c, String event, JsonNode p) throws IOException {
        String user = str(p, "userid");
        int id = num(p, "style_id");
        if (user.isEmpty() || id < 0) { fail(c, event, BAD_REQUEST); return; }
        Style s = styles.get(id);
        if (s == null || (s.owner != null && !s.owner.equals(user))) { fail(c, event, NO_STYLE); return; }
        if (s.owner == null) { fail(c, event, BUILTIN_STYLE); return; }
        styles.remove(id);
        s.file.delete();
        s.thumb.delete();
        ObjectNode result = ok().put("style_id", id);
        reply(c, event, params().put("style_id", id).put("userid", user), result);
    }

    private void transformImage(SocketIOClient c, String event, JsonNode p) throws IOException {
        String user = str(p, "userid"), email = str(p, "email"), token = str(p, "devicetoken");
        int styleId = num(p, "style_id"), uploadId = num(p, "upload_id");
        if (user.isEmpty() || styleId < 0 || uploadId < 0) { fail(c, event, BAD_REQUEST); return; }
        Style style = styles.get(styleId);
        if (style == null || (style.owner != null && !style.owner.equals(user))) { fail(c, event, NO_STYLE); return; }
        Upload upload = uploads.get(uploadId);
        if (upload == null || !upload.userid.equals(user)) { fail(c, event, NO_UPLOAD); return; }
        Transform t = new Transform();
        synchronized (this) {
            if (email.isEmpty() && pending() >= queueLimit) {
                log("queue busy: " + pending() + " transform(s) pending, limit " + queueLimit);
                fail(c, event, QUEUE_BUSY);
                return;
            }
            t.id = transformIds.incrementAndGet();
            t.userid = user; t.styleId = styleId; t.uploadId = uploadId; t.styleName = style.name;
            t.email = email.isEmpty() ? null : email;
            t.devicetoken = token.isEmpty() ? null : token;
            t.priority = p.path("priority").asInt(0);
            transforms.put(t.id, t);
        }
        ObjectNode params = params().put("style_id", styleId).put("upload_id", uploadId).put("userid", user);
        if (t.devicetoken != null) params.put("devicetoken", t.devicetoken);
        if (t.email != null) params.put("email", t.email);
        int estimate = (int) Math.max(1, Math.ceil(pending() * avgMillis / 1000.0));
        reply(c, event, params, ok().put("transform_id", t.id).put("estimate_time", estimate));
        worker.execute(new Job(t.priority, jobOrder.incrementAndGet(), () -> run(t, style, upload, c, params)));
    }

    private void run(Transform t, Style style, Upload upload, SocketIOClient c, ObjectNode params) {
        long start = System.currentTimeMillis();
        try {
            Thread.sleep(workDelay);
            BufferedImage photo = ImageIO.read(upload.file), look = ImageIO.read(style.file);
            if (photo == null || look == null) throw new IOException("unreadable image");
            File out = new File(dataDir, "results/t" + t.id + ".jpg");
            out.getParentFile().mkdirs();
            if (!ImageIO.write(blend(photo, look), "jpg", out)) throw new IOException("no JPEG writer");
            t.url = url(out);
            t.status = t.email != null ? 3 : 2;
            avgMillis = (avgMillis + System.currentTimeMillis() - start) / 2;
            log("transform " + t.id + " done: " + t.url);
            if (t.email != null) log("e-mail NOT sent (stand-in server): result for " + t.email + " is " + t.url);
            if (t.devicetoken != null) log("push NOT sent (stand-in server) to " + t.devicetoken);
            reply(c, "TransformImage", params, ok().put("transform_id", t.id).put("done", 1).put("url", t.url));
        } catch (Exception e) {
            log("transform " + t.id + " failed: " + e);
            t.code = TRANSFORM_FAILED;
            t.status = 1;
            try {
                ObjectNode result = failure(TRANSFORM_FAILED).put("transform_id", t.id);
                reply(c, "TransformImage", null, result);
            } catch (IOException ignored) { }
        }
    }

    private void transformInfo(SocketIOClient c, String event, JsonNode p) throws IOException {
        int id = num(p, "id");
        if (id < 0) { fail(c, event, BAD_REQUEST); return; }
        Transform t = transforms.get(id);
        if (t == null) { fail(c, event, NO_TRANSFORM); return; }
        ObjectNode result = ok();
        result.set("info", row(t));
        reply(c, event, params().put("id", id), result);
    }

    private void transformations(SocketIOClient c, String event, JsonNode p) throws IOException {
        String user = str(p, "userid");
        if (user.isEmpty()) { fail(c, event, BAD_REQUEST); return; }
        List<Transform> list = new ArrayList<>(transforms.values());
        list.sort((a, b) -> b.id - a.id);
        ObjectNode result = ok();
        ArrayNode rows = result.putArray("rows");
        for (Transform t : list) if (t.userid.equals(user)) rows.add(row(t));
        reply(c, event, params().put("userid", user), result);
    }

    private ObjectNode row(Transform t) {
        ObjectNode r = json.createObjectNode().put("id", t.id).put("status", t.status)
                .put("style_id", t.styleId).put("style_name", t.styleName).put("upload_id", t.uploadId);
        if (t.status >= 2) r.put("url", t.url);
        if (t.status == 1) r.put("code", t.code);
        return r;
    }

    private int pending() {
        int n = 0;
        for (Transform t : transforms.values()) if (t.status == 0) n++;
        return n;
    }

    /** Higher priority first (default 0, the app's "paused" requests send -15), then arrival order. */
    static final class Job implements Runnable, Comparable<Job> {
        final int priority, order; final Runnable body;
        Job(int priority, int order, Runnable body) { this.priority = priority; this.order = order; this.body = body; }
        public void run() { body.run(); }
        public int compareTo(Job o) { return priority != o.priority ? o.priority - priority : order - o.order; }
    }

    private ObjectNode params() { return json.createObjectNode(); }
    private ObjectNode ok() { return json.createObjectNode().put("status", "success"); }
    private ObjectNode failure(int code) {
        return json.createObjectNode().put("status", "failure").put("code", code).put("message", ERRORS.get(code));
    }

    private void fail(SocketIOClient c, String event, int code) throws IOException {
        reply(c, event, null, failure(code));
    }

    private void reply(SocketIOClient c, String event, ObjectNode params, ObjectNode result) throws IOException {
        ObjectNode o = json.createObjectNode().put("operation", event);
        if (params != null) o.set("parameters", params);
        o.set("result", result);
        if (!c.isChannelOpen()) log("client " + c.getSessionId() + " not connected, " + event + " reply may be lost");
        c.sendEvent(event, json.writeValueAsString(o));
    }

    private static String str(JsonNode p, String key) {
        JsonNode n = p.path(key);
        return n.isValueNode() && !n.isNull() ? n.asText().trim() : "";
    }

    /** A non-negative integer given as a JSON number or a string, or -1. */
    private static int num(JsonNode p, String key) {
        JsonNode n = p.path(key);
        if (n.isInt()) return n.asInt();
        if (!n.isTextual()) return -1;
        try { return Integer.parseInt(n.asText().trim()); } catch (NumberFormatException e) { return -1; }
    }

    private String url(File f) {
        String rel = dataDir.toURI().relativize(f.toURI()).getPath();
        return baseUrl() + "files/" + rel;
    }

    // ---------------------------------------------------------------- images

    /** Result = the style's colours (resized to the photo) lit by the photo's luminance, plus a little of the photo. */
    static BufferedImage blend(BufferedImage photo, BufferedImage style) {
        double k = Math.min(1.0, 1280.0 / Math.max(photo.getWidth(), photo.getHeight()));
        int w = Math.max(1, (int) (photo.getWidth() * k)), h = Math.max(1, (int) (photo.getHeight() * k));
        BufferedImage p = scale(photo, w, h), s = scale(style, w, h);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = p.getRGB(x, y), b = s.getRGB(x, y);
                double lum = (0.299 * (a >> 16 & 255) + 0.587 * (a >> 8 & 255) + 0.114 * (a & 255)) / 255.0;
                int rgb = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    double v = 0.8 * (b >> shift & 255) * (0.15 + 1.3 * lum) + 0.2 * (a >> shift & 255);
                    rgb |= Math.min(255, (int) v) << shift;
                }
                out.setRGB(x, y, rgb);
            }
        }
        return out;
    }

    static BufferedImage scale(BufferedImage src, int w, int h) {
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, w, h, Color.WHITE, null);
        g.dispose();
        return out;
    }

    private Style addStyle(String name, String owner, File file, BufferedImage img) throws IOException {
        Style s = new Style();
        s.id = styleIds.incrementAndGet();
        s.name = name; s.owner = owner; s.file = file;
        s.thumb = new File(dataDir, "styles/thumb-" + s.id + ".png");
        double k = 128.0 / Math.max(img.getWidth(), img.getHeight());
        ImageIO.write(scale(img, Math.max(1, (int) (img.getWidth() * k)), Math.max(1, (int) (img.getHeight() * k))),
                "png", s.thumb);
        styles.put(s.id, s);
        return s;
    }

    /** Three 256x256 built-in style images, drawn at startup: Sunset, Ocean, Mosaic. */
    private void makeBuiltinStyles() throws IOException {
        new File(dataDir, "styles").mkdirs();
        new File(dataDir, "uploads").mkdirs();
        int n = 256;
        int[][] palette = { {230, 57, 70}, {241, 250, 238}, {168, 218, 220}, {69, 123, 157}, {29, 53, 87}, {244, 162, 97} };
        String[] names = { "Sunset", "Ocean", "Mosaic" };
        for (int i = 0; i < names.length; i++) {
            BufferedImage img = new BufferedImage(n, n, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < n; y++) {
                for (int x = 0; x < n; x++) {
                    double t = y / (double) n, d = (x + y) / (2.0 * n), wave = 0.5 + 0.5 * Math.sin(x / 12.0 + y / 20.0);
                    int[] c = i == 0 ? new int[] {255 - (int) (160 * t), 94 - (int) (60 * t), 58 + (int) (50 * t)}
                            : i == 1 ? new int[] {(int) (144 * d), 119 + (int) (100 * d * wave), 182 + (int) (57 * d)}
                            : palette[(x / 32 + 3 * (y / 32)) % palette.length];
                    img.setRGB(x, y, c[0] << 16 | c[1] << 8 | c[2]);
                }
            }
            File f = new File(dataDir, "styles/builtin-" + (i + 1) + ".png");
            ImageIO.write(img, "png", f);
            addStyle(names[i], null, f, img);
        }
    }

    // ---------------------------------------------------------------- plain HTTP on the same port

    /** Answers every HTTP request outside /socket.io; hands the rest to netty-socketio. */
    final class Http extends ChannelInboundHandlerAdapter {
        @Override public void channelRead(ChannelHandlerContext ctx, Object msg) {
            if (!(msg instanceof FullHttpRequest)) { ctx.fireChannelRead(msg); return; }
            FullHttpRequest req = (FullHttpRequest) msg;
            String path = new QueryStringDecoder(req.uri()).path();
            if (path.startsWith("/socket.io")) { ctx.fireChannelRead(msg); return; }
            log(req.method() + " " + path);
            FullHttpResponse res;
            boolean keepAlive = HttpUtil.isKeepAlive(req);
            try {
                res = route(req, path);
            } catch (Exception e) {
                log("error on " + path + ": " + e);
                res = response(HttpResponseStatus.INTERNAL_SERVER_ERROR, "text/plain", bytes(e.toString()));
            } finally {
                req.release();
            }
            HttpUtil.setKeepAlive(res, keepAlive);
            if (keepAlive) ctx.writeAndFlush(res);
            else ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
        }
    }

    private FullHttpResponse route(FullHttpRequest req, String path) throws IOException {
        if (path.endsWith("/getapiserver.php")) {
            if (lookupStatus != 200) {
                return response(HttpResponseStatus.valueOf(lookupStatus), "text/plain", bytes("lookup failed\n"));
            }
            return jsonResponse(json.createObjectNode().put("url", baseUrl()));
        }
        if (path.equals("/UploadImagePost") && req.method().equals(HttpMethod.POST)) {
            ObjectNode result = upload(req);
            ObjectNode body = json.createObjectNode();
            body.set("result", result);
            return jsonResponse(body);
        }
        if (path.startsWith("/files/") && req.method().equals(HttpMethod.GET)) {
            File f = new File(dataDir, path.substring("/files/".length())).getCanonicalFile();
            if (f.isFile() && f.getPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
                String name = f.getName().toLowerCase();
                String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif"
                        : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
                return response(HttpResponseStatus.OK, type, Files.readAllBytes(f.toPath()));
            }
        }
        if (path.equals("/")) {
            return response(HttpResponseStatus.OK, "text/plain", bytes("Alter photo server stand-in\n"));
        }
        return response(HttpResponseStatus.NOT_FOUND, "text/plain", bytes("not found: " + path + "\n"));
    }

    /** Multipart parts: userid, image (file); for a style also utype=style and style_name. */
    private ObjectNode upload(FullHttpRequest req) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] image = null;
        String filename = "";
        HttpPostRequestDecoder decoder;
        try {
            decoder = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), req);
        } catch (RuntimeException e) {
            return failure(UPLOAD_INCOMPLETE);
        }
        try {
            for (InterfaceHttpData d : decoder.getBodyHttpDatas()) {
                if (d.getName().equals("image") && d instanceof HttpData) {
                    image = ((HttpData) d).get();
                    if (d instanceof io.netty.handler.codec.http.multipart.FileUpload) {
                        filename = ((io.netty.handler.codec.http.multipart.FileUpload) d).getFilename();
                    }
                } else if (d instanceof Attribute) {
                    fields.put(d.getName(), ((Attribute) d).getValue().trim());
                }
            }
        } catch (RuntimeException e) {
            return failure(UPLOAD_INCOMPLETE);
        } finally {
            decoder.destroy();
        }
        String user = fields.getOrDefault("userid", "");
        boolean isStyle = "style".equalsIgnoreCase(fields.get("utype"));
        String styleName = fields.getOrDefault("style_name", "");
        if (user.isEmpty() || image == null || image.length == 0 || (isStyle && styleName.isEmpty())) {
            return failure(UPLOAD_INCOMPLETE);
        }
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
        if (img == null) return failure(NOT_AN_IMAGE);
        String ext = filename.toLowerCase().replaceAll(".*\\.", "");
        if (!ext.matches("jpg|jpeg|png|gif")) ext = "jpg";
        int uploadId = uploadIds.incrementAndGet();
        File file = new File(dataDir, (isStyle ? "styles/user-" : "uploads/u") + uploadId + "." + ext);
        Files.write(file.toPath(), image);
        ObjectNode result = ok().put("upload_id", uploadId);
        if (isStyle) {
            Style s = addStyle(styleName, user, file, img);
            result.put("style_id", s.id);
            log("style " + s.id + " \"" + styleName + "\" added for " + user);
        } else {
            Upload u = new Upload();
            u.id = uploadId; u.userid = user; u.file = file;
            uploads.put(uploadId, u);
            log("upload " + uploadId + " stored for " + user);
        }
        return result.put("url", url(file));
    }

    private FullHttpResponse jsonResponse(JsonNode body) throws IOException {
        return response(HttpResponseStatus.OK, "application/json; charset=utf-8", json.writeValueAsBytes(body));
    }

    private static FullHttpResponse response(HttpResponseStatus status, String type, byte[] body) {
        FullHttpResponse r = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status, Unpooled.wrappedBuffer(body));
        r.headers().set(HttpHeaderNames.CONTENT_TYPE, type);
        r.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, body.length);
        return r;
    }

    private static byte[] bytes(String s) { return s.getBytes(StandardCharsets.UTF_8); }
}
