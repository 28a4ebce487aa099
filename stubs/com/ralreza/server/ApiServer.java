// Stands in for the product's API server (service.example, api.app.example, api.example), which is
// not part of this project. A plain HTTP server on 127.0.0.1: each endpoint the app posts to answers
// with a net.proto envelope of code 1 whose data is the JSON file stubs/api/<path>.json read into the
// endpoint's response message (protobuf JsonFormat), or code 0 where there is no such file.
// No state, none of the real backend's rules. The app reaches it through -Dyouqukx.api.base.
package com.ralreza.server;

import com.google.protobuf.Empty;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;
import com.ralreza.prototype.data.proto.ActionProto;
import com.ralreza.prototype.data.proto.ArticleProtos;
import com.ralreza.prototype.data.proto.CommentProto;
import com.ralreza.prototype.data.proto.FirstCashProto;
import com.ralreza.prototype.data.proto.GlobalProto;
import com.ralreza.prototype.data.proto.ReadTaskProto;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.data.proto.ShareProtos;
import com.ralreza.prototype.data.proto.UserConfigProto;
import com.ralreza.prototype.data.proto.UserProtos;
import com.ralreza.prototype.net.NetProto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class ApiServer {

    /** Endpoint path -> the message its answer's data holds (Empty where the app reads none). */
    private static final Map<String, Message> RESPONSES = new HashMap<>();

    static {
        RESPONSES.put("/global/getConfig", GlobalProto.AppConfig.getDefaultInstance());
        RESPONSES.put("/global/getDynamicData", GlobalProto.DynamicData.getDefaultInstance());
        RESPONSES.put("/global/getViewURLVersion", GlobalProto.ViewUrl.ViewUrlVersion.getDefaultInstance());
        RESPONSES.put("/global/uploadAndroidAppInfos", Empty.getDefaultInstance());
        RESPONSES.put("/global/appExit", ActionProto.ActionResponse.getDefaultInstance());
        RESPONSES.put("/article/getCates", ArticleProtos.Cate.CateListResponse.getDefaultInstance());
        RESPONSES.put("/article/saveCates", Empty.getDefaultInstance());
        RESPONSES.put("/article/getArticles", ArticleProtos.Article.ArticleListResponse.getDefaultInstance());
        RESPONSES.put("/article/getMyArticles", ArticleProtos.Article.ArticleListResponse.getDefaultInstance());
        RESPONSES.put("/article/getInterestTags", ArticleProtos.InterestTag.InterestTagsResponse.getDefaultInstance());
        RESPONSES.put("/article/submitInterestTags", Empty.getDefaultInstance());
        RESPONSES.put("/article/getDetail", ArticleProtos.Article.getDefaultInstance());
        RESPONSES.put("/article/opening", ArticleProtos.BaijiahaoInfo.getDefaultInstance());
        RESPONSES.put("/article/read", ArticleProtos.ReadActionResult.getDefaultInstance());
        RESPONSES.put("/article/postRead", ArticleProtos.ReadActionResult.getDefaultInstance());
        RESPONSES.put("/article/browse", Empty.getDefaultInstance());
        RESPONSES.put("/share/getShareInfo", ShareProtos.ShareData.getDefaultInstance());
        RESPONSES.put("/share/getShareBar", ShareProtos.ShareBarInfo.getDefaultInstance());
        RESPONSES.put("/comment/publish", CommentProto.Comment.getDefaultInstance());
        RESPONSES.put("/comment/laud", Empty.getDefaultInstance());
        RESPONSES.put("/route/getRouteExtra", RouteProto.RouteExtra.getDefaultInstance());
        RESPONSES.put("/mine/getConfig", UserConfigProto.UserConfigList.getDefaultInstance());
        RESPONSES.put("/user/getBaseUser", UserProtos.User.getDefaultInstance());
        RESPONSES.put("/user/authLogin", UserProtos.User.getDefaultInstance());
        RESPONSES.put("/firstCash/getActInfo", FirstCashProto.FirstCashActResponse.getDefaultInstance());
        RESPONSES.put("/firstCash/cash", Empty.getDefaultInstance());
        RESPONSES.put("/reading/getTask", ReadTaskProto.ReadingTask.getDefaultInstance());
        RESPONSES.put("/reading/submit", ReadTaskProto.SubmitTaskResponse.getDefaultInstance());
    }

    private final File dataDir;
    private HttpServer server;

    /** @param dataDir the directory of the JSON files, e.g. stubs/api */
    public ApiServer(File dataDir) {
        this.dataDir = dataDir;
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL to put in youqukx.api.base. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        exchange.getRequestBody().readAllBytes();
        NetProto.Envelope.Builder envelope = NetProto.Envelope.newBuilder().setCode(0).setMsg("no data for " + path);
        Message type = RESPONSES.get(path);
        File file = new File(dataDir, path.substring(1) + ".json");
        if (type != null && file.isFile()) {
            Message.Builder data = type.newBuilderForType();
            JsonFormat.parser().merge(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), data);
            envelope.setCode(1).setMsg("").setData(data.build().toByteString());
        }
        byte[] body = envelope.build().toByteArray();
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
