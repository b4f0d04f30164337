/*
 * Stand-in for the campus OA server, which can't be had here: the JDK's HTTP server on loopback,
 * its data read from stubs/oa-data.json and kept in memory. Each call is a form POST; each answer
 * is {code, message, detail, data}, with code "0" for success.
 *
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=oastub.OaStubServer
 */
package oastub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OaStubServer {

    public static class User {
        public String GH, XM, department, type;
    }

    public static class Button {
        public String actionId, actionName;
    }

    public static class NextNode {
        public String nodeId, gatewayType, ownerSelectFlag, ownerSelectType, selectUserDefaultSelected;
        public List<String> users = new ArrayList<>();
    }

    public static class Node {
        public String name, remarkNullFlag, noCopyToFlag;
        public List<Button> buttons = new ArrayList<>();
        public List<NextNode> next = new ArrayList<>();
    }

    public static class Process {
        public String name;
        public Map<String, Node> nodes = new LinkedHashMap<>();
    }

    /** One handling of a document. */
    public static class FlowEntry {
        public String action, node, user, nextNodeid, nextUserList, remark, docXml, time;
    }

    public static class Document {
        /** node is "" once the document is finished */
        public String process, node;
        public List<String> users = new ArrayList<>();
        /** the nodes the document passed before its current one */
        public List<String> passed = new ArrayList<>();
        public List<FlowEntry> flow = new ArrayList<>();
        public Map<String, byte[]> uploaded = new LinkedHashMap<>();
        public Map<String, byte[]> attachments = new LinkedHashMap<>();
    }

    public static class NewestVersion {
        public String versionName, url, msg;
    }

    public static class Data {
        public List<User> users = new ArrayList<>();
        public Map<String, Process> processes = new LinkedHashMap<>();
        public Map<String, Document> documents = new LinkedHashMap<>();
        public List<String> quickReplies = new ArrayList<>();
        public NewestVersion newestVersion;
    }

    /** A refusal: its code and message go to the client. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Call {
        Object answer(Map<String, String> params) throws Refusal;
    }

    private static final Gson GSON = new Gson();

    public final Data data;
    public final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
    private final HttpServer server;

    public OaStubServer(String dataFile, int port) throws IOException {
        data = GSON.fromJson(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8), Data.class);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        route("openProcess", this::openProcess);
        route("runProcess", this::runProcess);
        route("quickReplies", p -> data.quickReplies);
        route("returnNodes", this::returnNodes);
        route("users", this::users);
        route("R_S017_B066", this::upload);
        route("R_S017_B065", this::link);
        route("newestVersion", this::newestVersion);
        route("login", this::login);
        route("logout", this::logout);
    }

    /** Starts the server on the port of the app's setting (R.string.oa_server_url). */
    public static void main(String[] args) throws IOException {
        OaStubServer server = new OaStubServer("stubs/oa-data.json", settingPort("src/main/res/values/strings.xml"));
        server.start();
        System.out.println("OA server replacement listening on " + server.server.getAddress());
    }

    public static int settingPort(String stringsXml) throws IOException {
        Matcher m = Pattern.compile("name=\"oa_server_url\"[^>]*>([^<]+)<")
                .matcher(new String(Files.readAllBytes(Paths.get(stringsXml)), StandardCharsets.UTF_8));
        if (!m.find()) {
            throw new IOException("no oa_server_url in " + stringsXml);
        }
        return URI.create(m.group(1)).getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, Call call) {
        server.createContext("/" + path, exchange -> {
            JsonObject reply = new JsonObject();
            try {
                Object answer;
                synchronized (this) {
                    answer = call.answer(form(exchange));
                }
                reply.addProperty("code", "0");
                reply.addProperty("message", "");
                reply.add("data", GSON.toJsonTree(answer));
            } catch (Refusal refusal) {
                reply.addProperty("code", refusal.code);
                reply.addProperty("message", refusal.getMessage());
            }
            send(exchange, reply.toString());
        });
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String param(Map<String, String> params, String name) {
        return params.getOrDefault(name, "");
    }

    private Document document(String unid) throws Refusal {
        Document doc = data.documents.get(unid);
        if (doc == null) {
            throw new Refusal("1001", "文档不存在：" + unid);
        }
        return doc;
    }

    private Node node(Document doc, String nodeId) throws Refusal {
        Node node = data.processes.get(doc.process).nodes.get(nodeId);
        if (node == null) {
            throw new Refusal("1002", "环节不存在：" + nodeId);
        }
        return node;
    }

    private String userName(String gh) {
        for (User user : data.users) {
            if (user.GH.equals(gh)) {
                return user.XM;
            }
        }
        return gh;
    }

    private Object openProcess(Map<String, String> p) throws Refusal {
        Document doc = document(param(p, "unid"));
        if (!doc.process.equals(param(p, "processid"))) {
            throw new Refusal("1003", "流程不匹配：" + param(p, "processid"));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("currentNodeId", doc.node);
        if (doc.node.isEmpty()) {
            // a finished document is only viewed: it has no node to act on
            answer.put("currentNodeConfig", Collections.emptyList());
            answer.put("nextNodeConfig", Collections.emptyList());
            return answer;
        }
        Node current = node(doc, doc.node);
        Map<String, Object> currentConfig = new LinkedHashMap<>();
        currentConfig.put("remarkNullFlag", current.remarkNullFlag);
        currentConfig.put("noCopyToFlag", current.noCopyToFlag);
        currentConfig.put("buttonMapList", current.buttons);
        List<Map<String, Object>> nextConfigs = new ArrayList<>();
        for (NextNode next : current.next) {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("nodeId", next.nodeId);
            config.put("nodeName", node(doc, next.nodeId).name);
            config.put("gatewayType", next.gatewayType);
            config.put("ownerSelectFlag", next.ownerSelectFlag);
            config.put("ownerSelectType", next.ownerSelectType);
            config.put("selectUserDefaultSelected", next.selectUserDefaultSelected);
            List<Map<String, String>> users = new ArrayList<>();
            for (String gh : next.users) {
                Map<String, String> user = new LinkedHashMap<>();
                user.put("userId", gh);
                user.put("userName", userName(gh));
                users.add(user);
            }
            config.put("selectUserMapList", users);
            nextConfigs.add(config);
        }
        answer.put("currentNodeConfig", Collections.singletonList(currentConfig));
        answer.put("nextNodeConfig", nextConfigs);
        return answer;
    }

    /**
     * Moves the document: GoToOthers hands it to other users at the same node; ReturnToAnyNode
     * sends it back to a node it passed; any other action moves it to the chosen next node(s), or
     * finishes it where its node has none. nextUserList is "u1,u2", or "u1$A,u3$B" for several
     * nodes.
     */
    private Object runProcess(Map<String, String> p) throws Refusal {
        String unid = param(p, "docUnid");
        Document doc = document(unid);
        if (doc.node.isEmpty()) {
            throw new Refusal("1004", "流程已办结");
        }
        Node current = node(doc, doc.node);
        String handledBy = String.join(",", doc.users);
        String action = param(p, "actionid");
        String nextNodeid = param(p, "nextNodeid");
        List<String> users = new ArrayList<>();
        for (String user : param(p, "nextUserList").split(",")) {
            if (!user.isEmpty()) {
                users.add(user);
            }
        }
        String msg;
        if ("GoToOthers".equals(action)) {
            if (users.isEmpty()) {
                throw new Refusal("1005", "请选择转交用户");
            }
            doc.users = users;
            msg = "已转交" + userName(users.get(0));
        } else if ("ReturnToAnyNode".equals(action)) {
            if (!doc.passed.contains(nextNodeid)) {
                throw new Refusal("1002", "环节不存在：" + nextNodeid);
            }
            if (users.isEmpty()) {
                throw new Refusal("1005", "请选择回退用户");
            }
            doc.passed = new ArrayList<>(doc.passed.subList(0, doc.passed.indexOf(nextNodeid)));
            doc.node = nextNodeid;
            doc.users = users;
            msg = "已回退到" + node(doc, nextNodeid).name;
        } else if (current.next.isEmpty()) {
            doc.passed.add(doc.node);
            doc.node = "";
            doc.users = new ArrayList<>();
            msg = "已办结";
        } else {
            List<String> chosen = Arrays.asList(nextNodeid.split(","));
            for (String nodeId : chosen) {
                boolean follows = false;
                for (NextNode next : current.next) {
                    follows |= next.nodeId.equals(nodeId);
                }
                if (!follows) {
                    throw new Refusal("1002", "环节不存在：" + nodeId);
                }
            }
            List<String> owners = new ArrayList<>();
            for (String user : users) {
                String[] userAndNode = user.split("\\$");
                if (userAndNode.length > 1 && !chosen.contains(userAndNode[1])) {
                    throw new Refusal("1002", "环节不存在：" + userAndNode[1]);
                }
                owners.add(userAndNode[0]);
            }
            doc.passed.add(doc.node);
            doc.node = chosen.get(0);
            doc.users = owners;
            msg = "已提交到" + node(doc, chosen.get(0)).name;
        }
        FlowEntry entry = new FlowEntry();
        entry.action = action;
        entry.node = current.name;
        entry.user = handledBy;
        entry.nextNodeid = nextNodeid;
        entry.nextUserList = param(p, "nextUserList");
        entry.remark = param(p, "remark");
        entry.docXml = param(p, "docXml");
        entry.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        doc.flow.add(entry);
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("orUnid", unid);
        answer.put("msg", msg);
        return answer;
    }

    private Object returnNodes(Map<String, String> p) throws Refusal {
        Document doc = document(param(p, "docUnid"));
        if (!doc.node.equals(param(p, "currentNodeid"))) {
            throw new Refusal("1002", "环节不存在：" + param(p, "currentNodeid"));
        }
        List<Map<String, String>> nodes = new ArrayList<>();
        for (String nodeId : doc.passed) {
            Map<String, String> node = new LinkedHashMap<>();
            node.put("NODEID", nodeId);
            node.put("NODENAME", node(doc, nodeId).name);
            nodes.add(node);
        }
        return nodes;
    }

    private Object users(Map<String, String> p) {
        String department = param(p, "bmdm");
        List<User> users = new ArrayList<>();
        for (User user : data.users) {
            if (department.isEmpty() || "-1".equals(department) || department.equals(user.department)) {
                users.add(user);
            }
        }
        return users;
    }

    /** Stores the files for the document until they are linked to it. */
    private Object upload(Map<String, String> p) throws Refusal {
        Document doc = document(param(p, "docUnid"));
        Map<?, ?>[] files = GSON.fromJson(param(p, "files"), Map[].class);
        if (files == null || files.length == 0) {
            throw new Refusal("1006", "没有附件");
        }
        for (Map<?, ?> file : files) {
            doc.uploaded.put((String) file.get("fileName"), Base64.getDecoder().decode((String) file.get("content")));
        }
        return files.length + "";
    }

    private Object link(Map<String, String> p) throws Refusal {
        Document doc = document(param(p, "docUnid"));
        if (doc.uploaded.isEmpty()) {
            throw new Refusal("1006", "没有附件");
        }
        doc.attachments.putAll(doc.uploaded);
        doc.uploaded.clear();
        return doc.attachments.size() + "";
    }

    /** url and msg only when the newest version is newer than the one sent. */
    private Object newestVersion(Map<String, String> p) {
        Map<String, String> answer = new LinkedHashMap<>();
        if (compareVersions(data.newestVersion.versionName, param(p, "versionName")) > 0) {
            answer.put("url", data.newestVersion.url);
            answer.put("msg", data.newestVersion.msg);
        }
        return answer;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(x, i) - number(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private Object login(Map<String, String> p) throws Refusal {
        for (User user : data.users) {
            if (user.GH.equals(param(p, "userId"))) {
                sessions.add(user.GH);
                Map<String, String> answer = new LinkedHashMap<>();
                answer.put("userId", user.GH);
                answer.put("userType", user.type);
                answer.put("userName", user.XM);
                return answer;
            }
        }
        throw new Refusal("1007", "用户不存在");
    }

    private Object logout(Map<String, String> p) throws Refusal {
        if (!sessions.remove(param(p, "userId"))) {
            throw new Refusal("1008", "用户未登录");
        }
        return "已注销";
    }
}
