/*
 * Serves an in-memory JSON database over a JDK HttpServer bound to 127.0.0.1. reset() loads
 * backend-seed.json, turns its relative Week and Day offsets into real dates counted from today,
 * and decodes the base64 files into a map served under /files/. Every exchange goes through
 * handle(), which holds the server's lock for the whole lookup and then does one of three things:
 * sends a stored file, renders one of the HTML pages, or passes the JSON or multipart body to
 * api(), which resolves the session cookie and dispatches by path to one handler per endpoint.
 * Handlers read and change db through live list views, and nextId is one counter shared by events,
 * tasks, messages, orders and uploads. A Fail's status, headers and message become the response;
 * any other exception becomes a 500 carrying the exception text.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend, for tests and local runs only: a plain JDK HttpServer on 127.0.0.1
 * that answers the endpoints the app calls (POST, JSON named as the app's request and response classes),
 * plus the plain pages it opens (/forgotpassword, /changepassword, /closeWebView, the two report pages)
 * and the stored files under /files/. It works over the data of backend-seed.json, placed relative to the
 * day it starts (or is reset), and keeps every change in memory. Status 418 = bad credentials, 419 =
 * password expired (X-UID header), 420 = a request on a session that /logoff.lgf/ ended.
 */
public class BackendServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final DateTimeFormatter SPACED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    private static final DateTimeFormatter SHORT = DateTimeFormatter.ofPattern("dd/MM/yy");
    private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    private static final String SESSION = "PaisSession";
    /** The report paths exactly as the app's RequestStringBuilder appends them to its report base. */
    private static final String INCENTIVES_REPORT = "/%D7%AA%D7%95%D7%9B%D7%A0%D7%99%D7%AA-%D7%94%D7%AA%D7%9E%D7%A8%D7%99%D7%A6%D7%99%D7%9D/%D7%9E%D7%A6%D7%91-%D7%9E%D7%9B%D7%99%D7%A8%D7%95%D7%AA-%D7%9B%D7%9C%D7%9C%D7%99";
    private static final String ACCOUNTS_REPORT = "/%D7%93%D7%95%D7%97%D7%95%D7%AA-%D7%94%D7%AA%D7%97%D7%A9%D7%91%D7%A0%D7%95%D7%AA/%D7%A8%D7%99%D7%9B%D7%95%D7%96-%D7%94%D7%9B%D7%A0%D7%A1%D7%95%D7%AA%D7%94%D7%95%D7%A6%D7%90%D7%95%D7%AA-%D7%A9%D7%A0%D7%AA%D7%99";
    private static final List<Integer> DONE = List.of(4, 6, 7);
    private static final List<Integer> PLANNED = List.of(1, 2, 3);
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    private ObjectNode db;
    private int nextId;

    private record Part(String name, String fileName, byte[] data) {
    }

    private record Period(LocalDate from, LocalDate to) {
        boolean has(LocalDate d) {
            return !d.isBefore(from) && !d.isAfter(to);
        }

        String text() {
            return from.equals(to) ? from.format(SHORT) : from.format(SHORT) + "-" + to.format(SHORT);
        }
    }

    /** One request: its body (JSON, or the text fields of a multipart body), its files and the answer's headers. */
    private static final class Call {
        JsonNode req;
        final List<Part> files = new ArrayList<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        ObjectNode caller;
    }

    private static final class Fail extends RuntimeException {
        final int status;
        final Map<String, String> headers = new LinkedHashMap<>();

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private BackendServer(int port) throws IOException {
        reset();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the seed, placed relative to today, and forgets every change, session and upload. */
    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-seed.json")) {
            db = (ObjectNode) JSON.readTree(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        db.remove("_about");
        files.clear();
        db.remove("files").fields().forEachRemaining(f -> files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().asText())));
        nextId = 10000;
        LocalDate start = LocalDate.now();
        ObjectNode weeks = db.putObject("weeks");
        for (JsonNode w : (ArrayNode) db.remove("weekStatuses")) {
            weeks.put(weekKey(w.get("PromoterNo").asLong(), placed((ObjectNode) w, start)), w.get("StatusId").asInt());
        }
        for (ObjectNode e : list("events")) {
            LocalDateTime at = placed(e, start).atTime(LocalTime.parse(e.remove("Time").asText()));
            e.put("EventDate", at.format(SPACED));
            int status = e.get("Status").asInt();
            JsonNode ids = e.remove("Tasks");
            ArrayNode tasks = e.putArray("Tasks");
            for (JsonNode id : ids == null ? JSON.createArrayNode() : ids) tasks.add(task(id.asLong(), DONE.contains(status)));
            e.set("CheckList", e.get("Type").asInt() == 1 ? checklist(DONE.contains(status)) : JSON.createArrayNode());
            e.put("HasSeries", e.has("SeriesId"));
            e.put("FreePath", status == 11);
            e.putArray("StatusHistory");
            if (DONE.contains(status)) {
                e.put("ActualDate", at.plusMinutes(10).format(ISO)).put("ResultsDate", at.plusMinutes(40).format(ISO));
            }
            history(e, null);
        }
        for (ObjectNode o : list("shifts")) o.put("Date", placed(o, start).toString());
        for (ObjectNode o : list("sales")) o.put("Date", placed(o, start).toString());
        for (ObjectNode o : list("hishgadDeliveries")) o.put("Date", placed(o, start).toString());
        for (ObjectNode o : list("guarantees")) o.put("ValueDate", placed(o, start).atStartOfDay().format(ISO));
        for (ObjectNode o : list("checks")) o.put("ValueDate", placed(o, start).atStartOfDay().format(ISO));
        for (ObjectNode o : list("debts")) {
            o.put("EilLogDate", start.plusDays(o.remove("EilLogDay").asLong()).atTime(6, 0).format(ISO));
            o.put("OnlineLogDate", start.plusDays(o.remove("OnlineLogDay").asLong()).atTime(6, 0).format(ISO));
        }
        for (ObjectNode o : list("messages")) {
            o.put("SendTime", placed(o, start).atTime(LocalTime.parse(o.remove("Time").asText())).format(SENT));
        }
        for (String name : List.of("hishgadOrders", "retailerDocuments", "userDocuments", "signatures", "images")) {
            for (ObjectNode o : list(name)) o.put("CreateDate", placed(o, start).atTime(12, 0).format(ISO));
        }
        for (ObjectNode o : list("hishgadOrders")) orderTotals(o);
        for (ObjectNode u : list("users")) u.put("ChangeUid", UUID.randomUUID().toString());
        db.putObject("sessions");
        db.putArray("endedSessions");
        db.putArray("passwordResets");
    }

    /** A copy of everything the server holds now (file contents left out: see images, signatures and UserPic). */
    public synchronized ObjectNode state() {
        return db.deepCopy();
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            int status = 200;
            String type = "application/json; charset=utf-8";
            byte[] answer;
            Call call = new Call();
            synchronized (this) {
                try {
                    String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
                    String rawPath = ex.getRequestURI().getRawPath().replaceAll("/+$", "");
                    if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
                        answer = files.get(path.substring(7));
                        type = path.endsWith(".pdf") ? "application/pdf" : path.endsWith(".png") ? "image/png" : "image/jpeg";
                    } else if (List.of("/forgotpassword", "/changepassword", "/closeWebView").contains(path)
                            || rawPath.equals(INCENTIVES_REPORT) || rawPath.equals(ACCOUNTS_REPORT)) {
                        answer = page(ex, path, rawPath, new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        type = "text/html; charset=utf-8";
                    } else {
                        answer = JSON.writeValueAsBytes(api(ex, path, body, call));
                    }
                } catch (Fail f) {
                    status = f.status;
                    call.headers.putAll(f.headers);
                    answer = JSON.writeValueAsBytes(f.getMessage());
                }
            }
            ex.getResponseHeaders().set("Content-Type", type);
            call.headers.forEach(ex.getResponseHeaders()::set);
            ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            ex.getResponseBody().write(answer);
        } catch (Exception e) {
            try {
                byte[] answer = JSON.writeValueAsBytes(String.valueOf(e));
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(500, answer.length);
                ex.getResponseBody().write(answer);
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private JsonNode api(HttpExchange ex, String path, byte[] body, Call c) throws IOException {
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/")) {
            ObjectNode fields = JSON.createObjectNode();
            multipart(body, contentType, fields, c.files);
            c.req = fields;
        } else {
            c.req = body.length == 0 ? JSON.createObjectNode() : JSON.readTree(body);
        }
        String token = text(c.req, "cookie");
        Matcher m = Pattern.compile(SESSION + "=([^;\\s]*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
        String headerToken = m.find() ? m.group(1) : "";
        if (token.isEmpty()) token = headerToken;
        if (path.equals("/logoff.lgf")) {
            for (String t : List.of(token, headerToken)) {
                if (obj("sessions").remove(t) != null) db.withArray("endedSessions").add(t);
            }
            c.headers.put("Set-Cookie", SESSION + "=; Max-Age=0; Path=/");
            return ok();
        }
        // A login (a user name and password) opens a new session, whatever ended session's cookie it carries.
        boolean login = path.startsWith("/api/User/Login") || !text(c.req, "username").isEmpty() && !text(c.req, "password").isEmpty();
        for (JsonNode ended : db.withArray("endedSessions")) {
            if (!login && (ended.asText().equals(token) || ended.asText().equals(headerToken))) throw new Fail(420, "Session ended");
        }
        c.caller = obj("sessions").has(token) ? byNo("users", obj("sessions").get(token).asLong()) : null;
        if (path.startsWith("/api/User/Login")) return login(path, c);
        switch (path) {
            case "/rest/api/User/GetUserDetails": return userDetails(c);
            case "/rest/api/User/GetDistributorsWithPromoters": return distributors(c.req);
            case "/rest/api/User/GetDocumentsByCat": return documentsByCategory(num(c.req, "userNo"));
            case "/rest/api/User/SendNotification": return planReminder(c);
            case "/rest/api/Event/GetCalendar": return calendar(c.req);
            case "/rest/api/Event/GetEvent": return visitView(event(num(c.req, "id")));
            case "/rest/api/Event/SaveVisit": return saveVisit(c);
            case "/rest/api/Event/DelEvent": return deleteVisit(c.req);
            case "/rest/api/Event/DelEvents": return deleteVisits(c.req);
            case "/rest/api/Event/SaveEventDate": return moveVisit(c);
            case "/rest/api/Event/SendEventOrder": return orderVisits(c);
            case "/rest/api/Event/PostPostponeVisit": return postponeVisit(c);
            case "/rest/api/Event/PostVisitStart": return startVisit(c);
            case "/rest/api/Event/PostVisitResultsData": return visitResults(c);
            case "/rest/api/Event/PostAddRetailerTask": return addRetailerTasks(c);
            case "/rest/api/Event/AddReminder": return addReminder(c);
            case "/rest/api/Week/ApproveWeeklyPlanRequest": return weekStatus(c, 2);
            case "/rest/api/Week/ApproveWeeklyPlanResponse": return weekStatus(c, c.req.path("isApproved").asBoolean() ? 3 : 4);
            case "/rest/api/Week/EditWeeklyPlan": return weekStatus(c, 1);
            case "/rest/api/Task/GetGlobalTasks": return db.get("globalTasks");
            case "/rest/api/PostponeCancelCause/GetPostponeCancelCause": return db.get("postponeCauses");
            case "/rest/api/MessageTemplate/GetMessageTemplate": return db.get("messageTemplates");
            case "/rest/api/Message/GetMessages": return messages(num(c.req, "userNo"));
            case "/rest/api/Message/AddMessage": return addMessage(c);
            case "/rest/api/Message/DeleteMessage": return deleteMessage(c.req);
            case "/rest/api/RetailerData/GetRetailers": return retailers(c.req);
            case "/rest/api/RetailerData/GetRetailerDetails": return retailerDetails(retailer(num(c.req, "retailerNo")));
            case "/rest/api/RetailerData/GetObligo": return obligo(num(c.req, "retailerNo"));
            case "/rest/api/RetailerData/GetObligoGuar": return resultData("guarantees", num(c.req, "retailerNo"));
            case "/rest/api/RetailerData/GetObligoChecks": return resultData("checks", num(c.req, "retailerNo"));
            case "/rest/api/RetailerData/GetObligoHig": return obligoHig(num(c.req, "retailerNo"));
            case "/rest/api/Sales/GetTotalSalesInfo": return totalSales(c.req);
            case "/rest/api/Sales/GetSalesCompare": return salesCompare(c.req);
            case "/rest/api/Sales/GetSalesCompareYear": return salesCompareYear(c.req);
            case "/rest/api/Hishgad/GetHishgad": return hishgad(c.req);
            case "/rest/api/Hishgad/GetHishgadDelivery": return deliveries(c.req);
            case "/rest/api/Hishgad/GetHishgadOrders": return orders(c.req);
            case "/rest/api/Hishgad/GetHishgadInventory": return inventory(c.req);
            case "/rest/api/Hishgad/PostOrderHishgad": return postOrder(c);
            case "/rest/api/File/PostVisitResultsFiles": return visitFiles(c);
            case "/rest/api/File/PostUserPhotos": return userPhotos(c);
            case "/rest/api/File/AddImage": return addImage(c);
            default: throw new Fail(404, "No endpoint " + path);
        }
    }

    // ---------------------------------------------------------------- users and sessions

    private JsonNode login(String path, Call c) {
        String[] parts = Arrays.stream(path.substring("/api/User/Login".length()).split("/")).filter(s -> !s.isEmpty()).toArray(String[]::new);
        ObjectNode user = checkedUser(parts.length > 0 ? parts[0] : "", parts.length > 1 ? parts[1] : "", c);
        return JSON.createObjectNode().put("userId", user.get("UserNo").asText());
    }

    private JsonNode userDetails(Call c) {
        ObjectNode user = checkedUser(text(c.req, "username"), text(c.req, "password"), c);
        long no = user.get("UserNo").asLong();
        ObjectNode o = JSON.createObjectNode();
        o.put("Id", String.valueOf(no)).put("UserNo", String.valueOf(no)).put("ParentNo", user.get("ParentNo").asText());
        copy(user, o, "Firstname", "Lastname", "TZ", "Mobile", "Phone", "Type", "Status", "BirthDate", "LastLogin", "WithIncentives");
        o.put("UserGuid", user.get("LastGuid").asText()).put("FullName", fullName(user));
        o.put("UserStatusName", name("userStatusNames", user.get("Status").asInt()));
        o.put("UserTypeName", name("userTypeNames", user.get("Type").asInt()));
        ArrayNode documents = o.putArray("Documents");
        list("userDocuments").stream().filter(d -> visibleTo(d, no)).forEach(d -> documents.add(document(d, 0)));
        o.set("UserImages", images(no));
        ArrayNode events = o.putArray("Events");
        list("events").stream().filter(e -> e.get("PromoterNo").asLong() == no && e.get("Type").asInt() == 1
                && date(e).equals(LocalDate.now())).sorted(Comparator.comparingInt(e -> e.get("DayOrder").asInt()))
                .forEach(e -> events.add(visitView(e)));
        user.put("LastLogin", LocalDateTime.now().format(ISO));
        return o;
    }

    /** The user of these credentials, with a new session; 418 on a wrong name or password, 419 when it expired. */
    private ObjectNode checkedUser(String username, String password, Call c) {
        ObjectNode user = list("users").stream().filter(u -> u.get("Username").asText().equalsIgnoreCase(username.trim()))
                .findFirst().orElse(null);
        if (user == null || !user.get("Password").asText().equals(password) || user.get("Status").asInt() != 1) {
            throw new Fail(418, "Wrong user name or password");
        }
        if (user.path("PasswordExpired").asBoolean()) {
            Fail f = new Fail(419, "Password expired");
            f.headers.put("X-UID", user.get("ChangeUid").asText());
            throw f;
        }
        String token = UUID.randomUUID().toString();
        obj("sessions").put(token, user.get("UserNo").asLong());
        user.put("LastGuid", token);
        c.headers.put("Set-Cookie", SESSION + "=" + token + "; Path=/");
        return user;
    }

    private JsonNode distributors(JsonNode req) {
        ObjectNode user = byNo("users", num(req, "userNo"));
        long no = user == null ? 0 : user.get("UserNo").asLong();
        int type = user == null ? 0 : user.get("Type").asInt();
        ArrayNode out = JSON.createArrayNode();
        for (ObjectNode d : list("users")) {
            long dno = d.get("UserNo").asLong();
            boolean visible = req.path("getAll").asBoolean() || type == 1 || type == 6 || dno == no
                    || (type == 7 && dno == user.get("ParentNo").asLong()) || (type == 2 && under(dno, no));
            if (d.get("Type").asInt() != 3 || !visible) continue;
            ObjectNode o = out.addObject().put("UserNo", dno).put("Name", fullName(d)).put("ParentNo", d.get("ParentNo").asLong());
            ArrayNode promoters = o.putArray("Promoters");
            for (ObjectNode p : list("users")) {
                if (p.get("Type").asInt() == 4 && p.get("ParentNo").asLong() == dno) {
                    promoters.addObject().put("UserNo", p.get("UserNo").asLong()).put("Name", fullName(p)).put("ParentNo", dno);
                }
            }
        }
        return out;
    }

    private JsonNode planReminder(Call c) {
        ObjectNode promoter = user(num(c.req, "promoterNo"));
        message(promoter.get("ParentNo").asLong(), promoter.get("UserNo").asLong(), "Weekly plan reminder",
                "The weekly plan of " + fullName(promoter) + " is waiting for your approval.", LocalDateTime.now().format(SENT));
        return ok();
    }

    // ---------------------------------------------------------------- calendar and events

    /** The days (Sunday to Saturday weeks) of the asked months: prev months before the date's month to next after it. */
    private JsonNode calendar(JsonNode req) {
        LocalDate base = day(text(req, "date"));
        base = (base == null ? LocalDate.now() : base).withDayOfMonth(1);
        LocalDate first = sunday(base.minusMonths(num(req, "prev")));
        LocalDate last = base.plusMonths(num(req, "next") + 1).minusDays(1);
        last = last.plusDays(6 - last.getDayOfWeek().getValue() % 7);
        List<Long> promoters = promotersOf(num(req, "userNo"));
        ArrayNode out = JSON.createArrayNode();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) {
            final LocalDate day = d;
            int status = promoters.stream().mapToInt(p -> weekStatus(p, day)).min().orElse(1);
            ObjectNode o = out.addObject().put("Date", d.atStartOfDay().format(ISO)).put("WeekNumber", weekOfYear(d))
                    .put("WeekStatusId", status).put("WeekStatusName", name("weekStatusNames", status));
            ArrayNode visits = o.putArray("Visits");
            ArrayNode appointments = o.putArray("Appointments");
            list("events").stream().filter(e -> promoters.contains(e.get("PromoterNo").asLong()) && date(e).equals(day))
                    .sorted(Comparator.comparing((ObjectNode e) -> e.get("DayOrder").asInt()).thenComparing(e -> e.get("EventDate").asText()))
                    .forEach(e -> (e.get("Type").asInt() == 1 ? visits : appointments).add(visitView(e)));
        }
        return out;
    }

    private JsonNode saveVisit(Call c) {
        JsonNode req = c.req;
        ObjectNode existing = byId("events", num(req, "id"));
        LocalDate date = day(text(req, "eventDate"));
        if (existing != null) {
            if (date != null && !date.equals(date(existing))) moveTo(existing, date, 0);
            addTasks(existing, req.path("tasks"), c);
            touch(existing, c);
            return JSON.createArrayNode().add(existing.get("Id").asInt());
        }
        if (date == null) date = LocalDate.now();
        long promoterNo = num(req, "promoterNo");
        long retailerNo = num(req, "retailerNo");
        retailer(retailerNo);
        ArrayNode ids = JSON.createArrayNode();
        int weeks = req.path("recurrent").asBoolean() ? Math.max(1, (int) num(req, "weeksBetweenVisits")) : 0;
        LocalDate horizon = LocalDate.now().withDayOfMonth(1).plusMonths(2).minusDays(1);
        long series = 0;
        for (LocalDate d = date; ids.isEmpty() || (weeks > 0 && !d.isAfter(horizon)); d = d.plusWeeks(Math.max(weeks, 1))) {
            final LocalDate day = d;
            long planned = list("events").stream().filter(e -> e.get("PromoterNo").asLong() == promoterNo
                    && e.get("Type").asInt() == 1 && date(e).equals(day)).count();
            if (planned >= db.get("maxVisitsPerDay").asInt()) {
                if (ids.isEmpty()) return ids.add(-1);
                continue;
            }
            boolean free = req.path("isFreepath").asBoolean();
            ObjectNode e = newEvent(1, promoterNo, retailerNo, num(req, "posId"), day, free ? 11 : 1, c);
            e.put("FreePath", free);
            if (weeks > 0) {
                series = series == 0 ? e.get("Id").asLong() : series;
                e.put("SeriesId", series).put("HasSeries", true);
            }
            e.set("CheckList", checklist(false));
            addTasks(e, req.path("tasks"), c);
            ids.add(e.get("Id").asInt());
        }
        return ids;
    }

    private JsonNode deleteVisit(JsonNode req) {
        long id = num(req, "eventId");
        if (id > 0) {
            deleteEvent(event(id), req.path("isDeleteAll").asBoolean());
            return ok();
        }
        LocalDate d = day(text(req, "date"));
        if (d == null) throw new Fail(400, "No event and no date");
        long promoterNo = num(req, "promoterNo");
        boolean week = req.path("isWeek").asBoolean();
        list("events").removeIf(e -> e.get("PromoterNo").asLong() == promoterNo
                && (week ? sunday(date(e)).equals(sunday(d)) : date(e).equals(d)));
        return ok();
    }

    private JsonNode deleteVisits(JsonNode req) {
        for (JsonNode e : req.path("events")) deleteEvent(event(num(e, "id")), e.path("deleteAllRecurringVisits").asBoolean());
        return ok();
    }

    private JsonNode moveVisit(Call c) {
        ObjectNode e = event(num(c.req, "eventId"));
        LocalDate to = day(text(c.req, "eventDate"));
        if (to == null) throw new Fail(400, "Bad date " + text(c.req, "eventDate"));
        long shift = to.toEpochDay() - date(e).toEpochDay();
        if (c.req.path("isAll").asBoolean() && e.has("SeriesId")) {
            for (ObjectNode s : list("events")) {
                if (s != e && s.path("SeriesId").asLong() == e.get("SeriesId").asLong() && date(s).isAfter(date(e))) {
                    moveTo(s, date(s).plusDays(shift), 0);
                    touch(s, c);
                }
            }
        }
        moveTo(e, to, (int) num(c.req, "dayOrder"));
        touch(e, c);
        return ok();
    }

    /** The app sends each visit's 0-based place in its day; DayOrder counts from 1. */
    private JsonNode orderVisits(Call c) {
        for (JsonNode o : c.req.path("eventsOrder")) {
            ObjectNode e = event(num(o, "eventId"));
            e.put("DayOrder", num(o, "order") + 1);
            touch(e, c);
        }
        return ok();
    }

    private JsonNode postponeVisit(Call c) {
        ObjectNode e = event(num(c.req, "eventId"));
        ObjectNode cause = byId("postponeCauses", num(c.req, "cause"));
        if (cause == null) throw new Fail(404, "No cause " + num(c.req, "cause"));
        e.put("Comments", cause.get("Name").asText());
        e.put("Status", cause.get("Status").asInt());
        touch(e, c);
        history(e, c.caller);
        return ok();
    }

    private JsonNode startVisit(Call c) {
        ObjectNode e = event(num(c.req, "eventId"));
        LocalDate today = LocalDate.now();
        long started = list("events").stream().filter(o -> o.get("PromoterNo").asLong() == e.get("PromoterNo").asLong()
                && o.hasNonNull("ActualDate") && LocalDateTime.parse(o.get("ActualDate").asText(), ISO).toLocalDate().equals(today)).count();
        e.put("ActualDate", LocalDateTime.now().format(ISO)).put("ActualDayOrder", String.valueOf(started + 1));
        touch(e, c);
        return ok();
    }

    /** Stores the checklist and task answers and closes the visit: done on time, not by order, or not on time. */
    private JsonNode visitResults(Call c) {
        ObjectNode e = event(num(c.req, "eventId"));
        answer(e.withArray("CheckList"), c.req.path("checklist"), "CheckItemId", c);
        answer(e.withArray("Tasks"), c.req.path("tasks"), "TaskId", c);
        if (!e.hasNonNull("ActualDate")) e.put("ActualDate", LocalDateTime.now().format(ISO));
        e.put("ResultsDate", LocalDateTime.now().format(ISO));
        int status = e.get("Status").asInt();
        if (status != 11) {
            LocalDate d = date(e);
            boolean inOrder = list("events").stream().noneMatch(o -> o.get("PromoterNo").asLong() == e.get("PromoterNo").asLong()
                    && o.get("Type").asInt() == 1 && date(o).equals(d) && o.get("DayOrder").asInt() < e.get("DayOrder").asInt()
                    && PLANNED.contains(o.get("Status").asInt()));
            e.put("Status", !d.equals(LocalDate.now()) ? 4 : inOrder ? 6 : 7);
        }
        touch(e, c);
        history(e, c.caller);
        return ok();
    }

    /** Adds the tasks to the retailers' visits of the asked week (0 = this week), or to a task event when it has none. */
    private JsonNode addRetailerTasks(Call c) {
        LocalDate sunday = sunday(LocalDate.now()).plusWeeks(num(c.req, "weekNo"));
        for (JsonNode id : c.req.path("retailers")) {
            String[] parts = value(id).split("_");
            long retailerNo = Long.parseLong(parts[0].trim());
            long posId = parts.length > 1 ? Long.parseLong(parts[1].trim()) : 0;
            ObjectNode r = retailer(retailerNo);
            List<ObjectNode> visits = list("events").stream().filter(e -> e.get("RetailerNo").asLong() == retailerNo
                    && (posId == 0 || e.get("PosId").asLong() == posId) && sunday(date(e)).equals(sunday)
                    && !DONE.contains(e.get("Status").asInt())).toList();
            if (visits.isEmpty()) {
                LocalDate d = sunday.isBefore(LocalDate.now()) ? LocalDate.now() : sunday;
                ObjectNode e = newEvent(2, r.get("ParentNo").asLong(), retailerNo, posId == 0 ? r.get("PosIds").get(0).asLong() : posId, d, 1, c);
                e.put("Details", "Tasks");
                visits = List.of(e);
            }
            for (ObjectNode e : visits) addTasks(e, c.req.path("globalTasks"), c);
        }
        return ok();
    }

    private JsonNode addReminder(Call c) {
        LocalDate from = day(text(c.req, "datefrom"));
        LocalDate to = day(text(c.req, "dateto"));
        for (JsonNode info : c.req.path("retailerInfo")) {
            ObjectNode r = retailer(num(info, "retailerNo"));
            long posId = num(info, "posNo") == 0 ? r.get("PosIds").get(0).asLong() : num(info, "posNo");
            ObjectNode e = newEvent(2, r.get("ParentNo").asLong(), r.get("UserNo").asLong(), posId, from == null ? LocalDate.now() : from, 1, c);
            e.put("Details", text(c.req, "comment")).put("DateTo", (to == null ? date(e) : to).atStartOfDay().format(ISO));
        }
        return ok();
    }

    /** Sets a promoter's week (the one holding "date") and moves its visits along: sent, approved, refused, reopened. */
    private JsonNode weekStatus(Call c, int status) {
        long promoterNo = num(c.req, "promoterNo");
        user(promoterNo);
        LocalDate d = day(text(c.req, "date"));
        if (d == null) throw new Fail(400, "Bad date " + text(c.req, "date"));
        LocalDate sunday = sunday(d);
        obj("weeks").put(weekKey(promoterNo, sunday), status);
        List<Integer> from = status == 2 ? List.of(1) : status == 1 ? List.of(2, 3) : List.of(2);
        int to = status == 4 ? 1 : status;
        for (ObjectNode e : list("events")) {
            if (e.get("PromoterNo").asLong() == promoterNo && sunday(date(e)).equals(sunday) && from.contains(e.get("Status").asInt())) {
                e.put("Status", to);
                touch(e, c);
                history(e, c.caller);
            }
        }
        return ok();
    }

    // ---------------------------------------------------------------- messages and documents

    private JsonNode messages(long userNo) {
        ArrayNode out = JSON.createArrayNode();
        list("messages").stream().filter(m -> m.get("UserNo").asLong() == userNo)
                .sorted(Comparator.comparing((ObjectNode m) -> m.get("SendTime").asText()).reversed())
                .forEach(m -> {
                    ObjectNode sender = byNo("users", m.get("Sender").asLong());
                    out.addObject().put("Id", m.get("Id").asInt()).put("Name", m.get("Name").asText()).put("Body", m.get("Body").asText())
                            .put("Sender", sender == null ? "" : fullName(sender))
                            .put("SendTime", LocalDateTime.parse(m.get("SendTime").asText(), SENT).format(ISO));
                });
        return out;
    }

    private JsonNode addMessage(Call c) {
        String sendTime = text(c.req, "sendtime").isEmpty() ? LocalDateTime.now().format(SENT) : text(c.req, "sendtime");
        long sender = c.caller == null ? 0 : c.caller.get("UserNo").asLong();
        for (String to : text(c.req, "users").trim().split("[,;\\s]+")) {
            if (!to.matches("\\d+")) throw new Fail(400, "Bad user number " + to);
            message(user(Long.parseLong(to)).get("UserNo").asLong(), sender, text(c.req, "name"), text(c.req, "body"), sendTime);
        }
        return ok();
    }

    private JsonNode deleteMessage(JsonNode req) {
        long id = num(req, "id");
        long userNo = num(req, "userNo");
        if (!list("messages").removeIf(m -> m.get("Id").asLong() == id && (userNo == 0 || m.get("UserNo").asLong() == userNo))) {
            throw new Fail(404, "No message " + id);
        }
        return ok();
    }

    private void message(long to, long sender, String name, String body, String sendTime) {
        db.withArray("messages").addObject().put("Id", nextId++).put("UserNo", to).put("Sender", sender)
                .put("Name", name).put("Body", body).put("SendTime", sendTime);
    }

    private JsonNode documentsByCategory(long userNo) {
        Map<String, ArrayNode> categories = new LinkedHashMap<>();
        for (ObjectNode d : list("userDocuments")) {
            if (visibleTo(d, userNo)) categories.computeIfAbsent(d.get("FileCategoryName").asText(), k -> JSON.createArrayNode()).add(document(d, 0));
        }
        ArrayNode out = JSON.createArrayNode();
        categories.forEach((name, docs) -> out.addObject().put("Name", name).set("Documents", docs));
        return out;
    }

    private ObjectNode document(ObjectNode d, long retailerNo) {
        ObjectNode o = JSON.createObjectNode();
        copy(d, o, "Id", "Name", "FileName", "FileCategoryName", "CreateUserId", "CreateDate");
        o.put("URL", url(d.get("File").asText())).put("NeedSignature", d.path("NeedSignature").asBoolean());
        ObjectNode creator = byNo("users", d.get("CreateUserId").asLong());
        o.put("CreateUserName", creator == null ? "" : fullName(creator));
        ObjectNode signature = list("signatures").stream().filter(s -> s.get("RetailerNo").asLong() == retailerNo
                && s.get("DocumentId").asLong() == d.get("Id").asLong()).reduce((a, b) -> b).orElse(null);
        o.put("IsSigned", signature != null).put("SignatureFile", signature == null ? null : url(signature.get("File").asText()));
        return o;
    }

    // ---------------------------------------------------------------- retailers

    private JsonNode retailers(JsonNode req) {
        String tz = text(req, "TZ");
        long userNo = num(req, "userNo");
        ArrayNode rows = JSON.createArrayNode();
        for (ObjectNode r : list("retailers")) {
            boolean mine = userNo == 0 ? !tz.isEmpty() : under(r.get("UserNo").asLong(), userNo);
            // With a user number the TZ is the caller's own (the dashboard sends it); it picks a retailer only alone.
            if (!mine || (userNo == 0 && !r.get("TZ").asText().equals(tz))) continue;
            for (JsonNode posId : r.get("PosIds")) rows.add(retailerRow(r, byId("salePoints", posId.asLong())));
        }
        return JSON.createObjectNode().set("RetailerData", rows);
    }

    private ObjectNode retailerRow(ObjectNode r, ObjectNode p) {
        long no = r.get("UserNo").asLong();
        long posId = p.get("Id").asLong();
        ObjectNode o = JSON.createObjectNode();
        copy(r, o, "Id", "UserNo", "ParentNo", "Name", "Firstname", "Lastname", "TZ", "Mobile", "Phone", "Status", "BirthDate");
        copy(p, o, "Address", "City", "CityCode", "DistTypeName", "PosTypeName");
        ObjectNode promoter = byNo("users", r.get("ParentNo").asLong());
        o.put("Type", 5).put("StatusName", name("userStatusNames", r.get("Status").asInt())).put("UserTypeName", name("userTypeNames", 5));
        o.put("StoreName", p.get("Name").asText()).put("FullAddress", fullAddress(p)).put("PosId", posId);
        o.put("Assign", true).put("Assigned", promoter == null ? "" : fullName(promoter)).put("IsAvailable", p.get("Status").asInt() == 1);
        LocalDateTime last = lastVisit(no, posId);
        o.put("PrevDate", last == null ? null : last.format(ISO));
        ArrayNode future = futureVisits(no, posId);
        o.put("NextDate", future.isEmpty() ? null : day(future.get(0).get("VisitDate").asText()).atStartOfDay().format(ISO));
        o.set("FutureVisits", future);
        o.putArray("Events");
        return o;
    }

    private JsonNode retailerDetails(ObjectNode r) {
        long no = r.get("UserNo").asLong();
        ObjectNode promoter = byNo("users", r.get("ParentNo").asLong());
        ObjectNode distributor = promoter == null ? null : byNo("users", promoter.get("ParentNo").asLong());
        ObjectNode o = JSON.createObjectNode();
        copy(r, o, "Id", "UserNo", "ParentNo", "Name", "TZ", "Mobile", "Phone", "Status", "BirthDate", "WithIncentives");
        o.put("Type", 5).put("StatusName", name("userStatusNames", r.get("Status").asInt())).put("UserTypeName", name("userTypeNames", 5));
        o.put("ParentName", promoter == null ? "" : fullName(promoter)).put("DistName", distributor == null ? "" : fullName(distributor));
        o.put("UserGuid", "").put("IsAvailable", r.get("Status").asInt() == 1).put("UpdateDate", LocalDateTime.now().format(ISO));
        // No picture is an empty text: the card then shows its add-photo placeholder.
        String picture = r.hasNonNull("UserPic") ? url(r.get("UserPic").asText()) : "";
        o.put("UserPic", picture).put("userIcon", picture);
        ArrayNode salePoints = o.putArray("SalePoints");
        for (JsonNode posId : r.get("PosIds")) salePoints.add(salePoint(r, byId("salePoints", posId.asLong())));
        o.put("SalePointsTotal", salePoints.size());
        ArrayNode documents = o.putArray("Documents");
        for (ObjectNode d : list("retailerDocuments")) {
            if (d.get("RetailerNo").asLong() == 0 || d.get("RetailerNo").asLong() == no) documents.add(document(d, no));
        }
        o.set("UserImages", images(no));
        ArrayNode future = o.putArray("FutureVisits");
        for (JsonNode posId : r.get("PosIds")) future.addAll(futureVisits(no, posId.asLong()));
        return o;
    }

    private ObjectNode salePoint(ObjectNode r, ObjectNode p) {
        long no = r.get("UserNo").asLong();
        long posId = p.get("Id").asLong();
        ObjectNode o = JSON.createObjectNode();
        copy(p, o, "Id", "Name", "Address", "City", "CityCode", "Phone", "Type", "Status", "PosStatusName", "PosTypeName",
                "DistTypeName", "Latitude", "Longitude");
        o.put("FullAddress", fullAddress(p)).put("Main", r.get("PosIds").get(0).asLong() == posId).put("Assign", true);
        LocalDateTime last = lastVisit(no, posId);
        o.put("LastVisit", last == null ? null : last.format(ISO));
        ArrayNode shifts = o.putArray("LastShifts");
        list("shifts").stream().filter(s -> s.get("PosId").asLong() == posId)
                .sorted(Comparator.comparing((ObjectNode s) -> s.get("Date").asText()).reversed()).limit(5)
                .forEach(s -> shifts.addObject().put("ShiftStart", shiftTime(s, "Start")).put("ShiftEnd", shiftTime(s, "End")));
        o.put("LastShiftStart", shifts.isEmpty() ? null : shifts.get(0).get("ShiftStart").asText());
        o.put("LastShiftEnd", shifts.isEmpty() ? null : shifts.get(0).get("ShiftEnd").asText());
        ArrayNode atPoint = o.putArray("RetailersAtPoint");
        for (ObjectNode other : list("retailers")) {
            if (other != r && hasPos(other, posId)) {
                atPoint.addObject().put("Id", other.get("Id").asInt()).put("Name", other.get("Name").asText())
                        .put("RetailerNo", other.get("UserNo").asLong()).put("Phone", other.get("Phone").asText())
                        .put("IsAvailable", other.get("Status").asInt() == 1);
            }
        }
        o.set("FutureVisits", futureVisits(no, posId));
        return o;
    }

    private ArrayNode futureVisits(long retailerNo, long posId) {
        ArrayNode out = JSON.createArrayNode();
        list("events").stream().filter(e -> e.get("Type").asInt() == 1 && e.get("RetailerNo").asLong() == retailerNo
                && e.get("PosId").asLong() == posId && !date(e).isBefore(LocalDate.now()) && PLANNED.contains(e.get("Status").asInt()))
                .sorted(Comparator.comparing(e -> e.get("EventDate").asText()))
                .forEach(e -> out.addObject().put("VisitId", e.get("Id").asInt()).put("VisitDate", date(e).atStartOfDay().format(ISO)));
        return out;
    }

    private LocalDateTime lastVisit(long retailerNo, long posId) {
        return list("events").stream().filter(e -> e.get("Type").asInt() == 1 && e.get("RetailerNo").asLong() == retailerNo
                        && e.get("PosId").asLong() == posId && e.hasNonNull("ResultsDate"))
                .map(e -> LocalDateTime.parse(e.get(e.hasNonNull("ActualDate") ? "ActualDate" : "ResultsDate").asText(), ISO))
                .max(Comparator.naturalOrder()).orElse(null);
    }

    private ArrayNode images(long owner) {
        ArrayNode out = JSON.createArrayNode();
        for (ObjectNode i : list("images")) {
            if (i.get("Owner").asLong() != owner) continue;
            ObjectNode o = out.addObject();
            copy(i, o, "Id", "FileName", "Title", "SalePoint", "EventId", "CreateDate");
            o.put("URL", url(i.get("File").asText())).put("Guid", i.get("File").asText());
        }
        return out;
    }

    // ---------------------------------------------------------------- uploads

    private JsonNode visitFiles(Call c) {
        long retailerNo = num(c.req, "retailerNo");
        retailer(retailerNo);
        for (Part p : c.files) image(retailerNo, p, p.fileName().replaceAll("\\.[^.]*$", ""), "", num(c.req, "eventId"));
        return ok();
    }

    /** A picture of a retailer (or user); a file named sign<document id>_... is that document's signature. */
    private JsonNode userPhotos(Call c) {
        long owner = num(c.req, "userNo");
        Part p = file(c);
        Matcher sign = Pattern.compile("^sign(\\d+)_").matcher(p.fileName());
        if (sign.find() && byId("retailerDocuments", Long.parseLong(sign.group(1))) != null) {
            String stored = store(p);
            db.withArray("signatures").addObject().put("RetailerNo", owner).put("DocumentId", Long.parseLong(sign.group(1)))
                    .put("File", stored).put("CreateDate", LocalDateTime.now().format(ISO));
            return JSON.getNodeFactory().textNode(url(stored));
        }
        String title = URLDecoder.decode(text(c.req, "imageTitle"), StandardCharsets.UTF_8);
        return JSON.getNodeFactory().textNode(url(image(owner, p, title, text(c.req, "salePoint"), num(c.req, "eventId"))));
    }

    /** The profile picture of a retailer or user. */
    private JsonNode addImage(Call c) {
        long owner = num(c.req, "userNo");
        ObjectNode o = byNo("retailers", owner) != null ? byNo("retailers", owner) : user(owner);
        String stored = store(file(c));
        o.put("UserPic", stored);
        return JSON.getNodeFactory().textNode(url(stored));
    }

    private String image(long owner, Part p, String title, String salePoint, long eventId) {
        String stored = store(p);
        db.withArray("images").addObject().put("Id", nextId++).put("Owner", owner).put("FileName", p.fileName()).put("File", stored)
                .put("Title", title).put("SalePoint", salePoint).put("EventId", eventId).put("Size", p.data().length)
                .put("CreateDate", LocalDateTime.now().format(ISO));
        return stored;
    }

    private String store(Part p) {
        String name = "upload-" + (nextId++) + "-" + p.fileName().replaceAll("[^A-Za-z0-9._-]", "_");
        files.put(name, p.data());
        return name;
    }

    private static Part file(Call c) {
        return c.files.stream().filter(p -> p.name().equals("File")).findFirst().orElseThrow(() -> new Fail(400, "No File part"));
    }

    // ---------------------------------------------------------------- sales

    private JsonNode totalSales(JsonNode req) {
        Period period = period((int) num(req, "type"), LocalDate.now());
        long posId = num(req, "salePointNum");
        int posType = (int) num(req, "salePointType");
        Predicate<ObjectNode> rows = s -> period.has(LocalDate.parse(s.get("Date").asText()))
                && (posId != 0 ? s.get("PosId").asLong() == posId : posType == 0 || byId("salePoints", s.get("PosId").asLong()).get("Type").asInt() == posType);
        long userNo = num(req, "userNo");
        List<ObjectNode> scope = activeRetailers(r -> under(r.get("UserNo").asLong(), userNo));
        List<ObjectNode> all = activeRetailers(r -> true);
        long region = region(scope.isEmpty() ? userNo : scope.get(0).get("UserNo").asLong());
        List<ObjectNode> inRegion = activeRetailers(r -> region(r.get("UserNo").asLong()) == region);
        ObjectNode out = JSON.createObjectNode();
        ArrayNode retailerSales = out.putArray("RetailerSales");
        for (ObjectNode r : scope) {
            long no = r.get("UserNo").asLong();
            long promoterNo = r.get("ParentNo").asLong();
            List<ObjectNode> samePromoter = activeRetailers(o -> o.get("ParentNo").asLong() == promoterNo);
            ObjectNode row = retailerSales.addObject().put("RetailerNo", String.valueOf(no)).put("PromoterNo", String.valueOf(promoterNo))
                    .put("DistNo", user(promoterNo).get("ParentNo").asLong()).put("RegManagerNo", region)
                    .put("NetSalesSum", Math.round(sales(List.of(r), 0, rows)[0]))
                    .put("TotalPromoterAvg", average(samePromoter, 0, rows)).put("TotalRegionAvg", average(inRegion, 0, rows));
            String updated = list("sales").stream().filter(s -> s.get("RetailerNo").asLong() == no).map(s -> s.get("Date").asText())
                    .max(Comparator.naturalOrder()).map(d -> LocalDate.parse(d).atTime(6, 0).format(ISO)).orElse(null);
            ArrayNode userSales = row.putArray("UserSales");
            for (JsonNode b : db.get("brands")) {
                int brand = b.get("BrandId").asInt();
                double[] sum = sales(List.of(r), brand, rows);
                userSales.addObject().put("BrandId", brand).put("BrandName", b.get("BrandName").asText()).put("NetSales", sum[0])
                        .put("CardFixed", (int) sum[1]).put("CardRenewal", (int) sum[2])
                        .put("SalesDateStart", period.from().atStartOfDay().format(ISO)).put("SalesDateEnd", period.to().atStartOfDay().format(ISO))
                        .put("UpdateDate", updated).put("PromoterAvg", average(samePromoter, brand, rows)).put("RegionAvg", average(inRegion, brand, rows));
            }
        }
        ArrayNode promoterSales = out.putArray("PromoterSales");
        for (JsonNode b : db.get("brands")) {
            int brand = b.get("BrandId").asInt();
            promoterSales.addObject().put("BrandId", brand).put("BrandName", b.get("BrandName").asText())
                    .put("PromoterCountryAvg", promoterAverage(all, brand, rows)).put("PromoterRegionAvg", Math.round(promoterAverage(inRegion, brand, rows)));
        }
        out.put("TotalPromoterCountryAvg", promoterAverage(all, 0, rows)).put("TotalPromoterRegionAvg", promoterAverage(inRegion, 0, rows));
        return out;
    }

    /**
     * One period against the one before it, per brand. Types as the app's sales screen sends them: 1-2 week,
     * 3-4 day (against the same weekday a week before), 5-6 month, 7-8 year; an odd type takes the period
     * holding today (up to today), an even one the last whole period. retailers: comma-separated numbers.
     */
    private JsonNode salesCompare(JsonNode req) {
        int type = (int) num(req, "type");
        LocalDate t = LocalDate.now();
        int unit = (Math.max(type, 1) + 1) / 2;
        boolean whole = type % 2 == 0;
        LocalDate from = switch (unit) {
            case 1 -> whole ? sunday(t).minusWeeks(1) : sunday(t);
            case 3 -> whole ? t.withDayOfMonth(1).minusMonths(1) : t.withDayOfMonth(1);
            case 4 -> whole ? t.withDayOfYear(1).minusYears(1) : t.withDayOfYear(1);
            default -> whole ? t.minusDays(1) : t;
        };
        LocalDate to = !whole ? t : switch (unit) {
            case 1 -> from.plusDays(6);
            case 3 -> from.plusMonths(1).minusDays(1);
            case 4 -> from.plusYears(1).minusDays(1);
            default -> from;
        };
        Period current = new Period(from, to);
        Period previous = switch (unit) {
            case 3 -> new Period(from.minusMonths(1), whole ? from.minusDays(1) : to.minusMonths(1));
            case 4 -> new Period(from.minusYears(1), whole ? from.minusDays(1) : to.minusYears(1));
            default -> new Period(from.minusDays(7), to.minusDays(7));
        };
        List<ObjectNode> scope = chosenRetailers(num(req, "userNo"), text(req, "retailers"));
        ObjectNode out = JSON.createObjectNode().put("Date", current.text()).put("DatePrev", previous.text());
        ArrayNode compare = out.putArray("SaleCompare");
        for (JsonNode b : db.get("brands")) {
            int brand = b.get("BrandId").asInt();
            double[] now = sales(scope, brand, s -> current.has(LocalDate.parse(s.get("Date").asText())));
            double[] before = sales(scope, brand, s -> previous.has(LocalDate.parse(s.get("Date").asText())));
            compare.addObject().put("BrandId", brand).put("BrandName", b.get("BrandName").asText())
                    .put("NetSales", Math.round(now[0])).put("NetSalesPrev", Math.round(before[0]))
                    .put("CardFixed", (int) now[1]).put("CardFixedPrev", (int) before[1])
                    .put("CardRenewal", (int) now[2]).put("CardRenewalPrev", (int) before[2]);
        }
        return out;
    }

    /** Each month of this year against the same month last year, for one brand (0 = all). */
    private JsonNode salesCompareYear(JsonNode req) {
        List<ObjectNode> scope = chosenRetailers(num(req, "userNo"), text(req, "retailerNum"));
        int brand = (int) num(req, "brandId");
        int year = LocalDate.now().getYear();
        ArrayNode months = JSON.createArrayNode();
        for (int m = 1; m <= 12; m++) {
            final int month = m;
            Predicate<ObjectNode> thisYear = s -> LocalDate.parse(s.get("Date").asText()).getYear() == year
                    && LocalDate.parse(s.get("Date").asText()).getMonthValue() == month;
            Predicate<ObjectNode> lastYear = s -> LocalDate.parse(s.get("Date").asText()).getYear() == year - 1
                    && LocalDate.parse(s.get("Date").asText()).getMonthValue() == month;
            months.addObject().put("Month", m).put("MonthName", MONTHS[m - 1])
                    .put("NetSales", Math.round(sales(scope, brand, thisYear)[0])).put("NetSalesPrev", Math.round(sales(scope, brand, lastYear)[0]));
        }
        return JSON.createObjectNode().set("SaleCompareYear", months);
    }

    /** {net sales, fixed cards, renewed cards} of these retailers' rows for one brand (0 = all brands). */
    private double[] sales(List<ObjectNode> retailers, int brand, Predicate<ObjectNode> rows) {
        double[] sum = new double[3];
        for (ObjectNode s : list("sales")) {
            if (!rows.test(s) || retailers.stream().noneMatch(r -> r.get("UserNo").asLong() == s.get("RetailerNo").asLong())) continue;
            for (var f : (Iterable<Map.Entry<String, JsonNode>>) s.get("Sales")::fields) {
                if (brand == 0 || Integer.parseInt(f.getKey()) == brand) sum[0] += f.getValue().asDouble();
            }
            if (brand == 0 || brand == 65) {
                sum[1] += s.path("CardFixed").asInt();
                sum[2] += s.path("CardRenewal").asInt();
            }
        }
        return sum;
    }

    private double average(List<ObjectNode> retailers, int brand, Predicate<ObjectNode> rows) {
        return retailers.isEmpty() ? 0 : round(sales(retailers, brand, rows)[0] / retailers.size());
    }

    private double promoterAverage(List<ObjectNode> retailers, int brand, Predicate<ObjectNode> rows) {
        long promoters = retailers.stream().map(r -> r.get("ParentNo").asLong()).distinct().count();
        return promoters == 0 ? 0 : round(sales(retailers, brand, rows)[0] / promoters);
    }

    private List<ObjectNode> chosenRetailers(long userNo, String numbers) {
        List<String> chosen = Arrays.stream(numbers.split("[,;\\s]+")).filter(s -> !s.isEmpty()).toList();
        return activeRetailers(r -> chosen.isEmpty() ? under(r.get("UserNo").asLong(), userNo) : chosen.contains(r.get("UserNo").asText()));
    }

    private static Period period(int type, LocalDate t) {
        LocalDate sunday = sunday(t);
        LocalDate month = t.withDayOfMonth(1);
        return switch (type) {
            case 1 -> new Period(sunday, t);
            case 2 -> new Period(sunday.minusWeeks(1), sunday.minusDays(1));
            case 4 -> new Period(t.minusDays(1), t.minusDays(1));
            case 5 -> new Period(month, t);
            case 6 -> new Period(month.minusMonths(1), month.minusDays(1));
            case 7 -> new Period(t.withDayOfYear(1), t);
            case 8 -> new Period(t.minusYears(1).withDayOfYear(1), t.minusYears(1));
            default -> new Period(t, t);
        };
    }

    // ---------------------------------------------------------------- Hishgad (scratch cards)

    private JsonNode hishgad(JsonNode req) {
        ObjectNode r = retailer(num(req, "retailerNo"));
        long no = r.get("UserNo").asLong();
        long promoterNo = num(req, "promoterNo") == 0 ? r.get("ParentNo").asLong() : num(req, "promoterNo");
        ObjectNode promoter = user(promoterNo);
        ObjectNode open = openOrder(no);
        long posId = num(req, "posNo") == 0 ? r.get("PosIds").get(0).asLong() : num(req, "posNo");
        ObjectNode pos = byId("salePoints", posId) != null ? byId("salePoints", posId) : byId("salePoints", r.get("PosIds").get(0).asLong());
        ObjectNode out = JSON.createObjectNode();
        ArrayNode cards = out.putArray("HishgadCards");
        double balance = 0;
        for (ObjectNode card : list("hishgadCards")) {
            long id = card.get("Id").asLong();
            ObjectNode o = cards.addObject();
            copy(card, o, "Id", "Name", "Price", "PiecesInUnit", "MinimumOrder");
            o.put("ImageFile", url(card.get("File").asText()));
            o.put("RetailerCardInventory", stock(no, id)).put("PromoterCardInventory", stock(promoterNo, id))
                    .put("DistributorCardInventory", stock(promoter.get("ParentNo").asLong(), id));
            o.put("InTransit", presale(no, id, 2)).put("Approved", presale(no, id, 2)).put("NotApproved", presale(no, id, 3))
                    .put("Presale", open == null ? 0 : presale(no, id, 1));
            LocalDate since = LocalDate.now().minusDays(90);
            double delivered = list("hishgadDeliveries").stream().filter(d -> d.get("RetailerNo").asLong() == no
                    && !LocalDate.parse(d.get("Date").asText()).isBefore(since)).mapToInt(d -> d.get("Items").path(String.valueOf(id)).asInt()).sum();
            o.put("MonthlyAverage", round(delivered / 3));
            o.put("LastSalesDate", list("hishgadDeliveries").stream().filter(d -> d.get("RetailerNo").asLong() == no
                    && d.get("Items").has(String.valueOf(id))).map(d -> d.get("Date").asText()).max(Comparator.naturalOrder())
                    .map(d -> LocalDate.parse(d).atStartOfDay().format(ISO)).orElse(null));
            balance += stock(no, id) * card.get("Price").asDouble() * card.get("PiecesInUnit").asInt();
        }
        out.set("DistTypes", db.get("distTypes"));
        out.put("RetailerMinInventory", r.path("MinInventory").asInt()).put("Order", open == null ? 0 : 1)
                .put("SeriesTotalNum", cards.size()).put("RetailerBalance", Math.round(balance));
        ObjectNode distType = byId("distTypes", pos.get("Type").asLong());
        out.put("Commission", distType == null ? 0 : distType.get("Commission").asDouble());
        return out;
    }

    /**
     * Items with a presale make the retailer's open order (status 1, replacing any); the vansale is delivered
     * from the promoter's stock at once. No items cancels the open order. Answers the order number, -1 if refused.
     */
    private JsonNode postOrder(Call c) {
        JsonNode req = c.req;
        ObjectNode r = retailer(num(req, "retailerNo"));
        long no = r.get("UserNo").asLong();
        long promoterNo = num(req, "promoterNo") == 0 ? r.get("ParentNo").asLong() : num(req, "promoterNo");
        ObjectNode open = openOrder(no);
        if (req.path("items").isEmpty()) {
            if (open != null) list("hishgadOrders").remove(open);
            return JSON.getNodeFactory().textNode(open == null ? "0" : open.get("OrderNumber").asText());
        }
        boolean presale = false;
        for (JsonNode item : req.path("items")) {
            ObjectNode card = byId("hishgadCards", num(item, "id"));
            if (card == null || num(item, "vansale") < 0 || num(item, "presale") < 0
                    || num(item, "vansale") > stock(promoterNo, card.get("Id").asLong())) {
                return JSON.getNodeFactory().textNode("-1");
            }
            presale |= num(item, "presale") > 0;
        }
        if (presale && open != null) list("hishgadOrders").remove(open);
        long number = list("hishgadOrders").stream().mapToLong(o -> o.get("OrderNumber").asLong()).max().orElse(9000) + 1;
        ObjectNode order = db.withArray("hishgadOrders").addObject().put("Id", nextId++).put("OrderNumber", number)
                .put("RetailerNo", no).put("PromoterNo", promoterNo).put("EventId", num(req, "eventId"))
                .put("Status", presale ? 1 : 0).put("CreateDate", LocalDateTime.now().format(ISO));
        ArrayNode items = order.putArray("Items");
        ObjectNode delivered = JSON.createObjectNode();
        for (JsonNode item : req.path("items")) {
            long id = num(item, "id");
            items.addObject().put("Id", id).put("Presale", num(item, "presale")).put("Vansale", num(item, "vansale"));
            if (num(item, "vansale") > 0) {
                delivered.put(String.valueOf(id), num(item, "vansale"));
                addStock(promoterNo, id, -num(item, "vansale"));
                addStock(no, id, num(item, "vansale"));
            }
        }
        orderTotals(order);
        if (!delivered.isEmpty()) {
            db.withArray("hishgadDeliveries").addObject().put("RetailerNo", no).put("PromoterNo", promoterNo)
                    .put("OrderNumber", number).put("Date", LocalDate.now().toString()).set("Items", delivered);
        }
        return JSON.getNodeFactory().textNode(String.valueOf(number));
    }

    private JsonNode orders(JsonNode req) {
        long promoterNo = num(req, "promoterNo");
        long retailerNo = num(req, "retailerNo");
        ArrayNode out = JSON.createArrayNode();
        list("hishgadOrders").stream().filter(o -> retailerNo != 0 ? o.get("RetailerNo").asLong() == retailerNo
                        : under(o.get("RetailerNo").asLong(), promoterNo) || o.get("PromoterNo").asLong() == promoterNo)
                .sorted(Comparator.comparing((ObjectNode o) -> o.get("CreateDate").asText()).reversed())
                .forEach(o -> out.add(o.deepCopy().put("RetailerName", retailer(o.get("RetailerNo").asLong()).get("Name").asText())));
        return out;
    }

    /** Deliveries per day and retailer: of one retailer (retailerNo), else of the promoter's retailers. */
    private JsonNode deliveries(JsonNode req) {
        long promoterNo = num(req, "promoterNo");
        long retailerNo = num(req, "retailerNo");
        ArrayNode out = JSON.createArrayNode();
        list("hishgadDeliveries").stream().filter(d -> retailerNo != 0 ? d.get("RetailerNo").asLong() == retailerNo
                        : under(d.get("RetailerNo").asLong(), promoterNo) || d.get("PromoterNo").asLong() == promoterNo)
                .sorted(Comparator.comparing((ObjectNode d) -> d.get("Date").asText()).reversed())
                .forEach(d -> {
                    String retailerName = retailer(d.get("RetailerNo").asLong()).get("Name").asText();
                    LocalDate date = LocalDate.parse(d.get("Date").asText());
                    ObjectNode o = out.addObject().put("Date", date.atStartOfDay().format(ISO)).put("WeekNumber", weekOfYear(date))
                            .put("RetailerName", retailerName).put("SeriesTotalNum", d.get("Items").size());
                    ArrayNode sales = o.putArray("HishgadSales");
                    long sum = 0;
                    long packages = 0;
                    for (var f : (Iterable<Map.Entry<String, JsonNode>>) d.get("Items")::fields) {
                        ObjectNode card = byId("hishgadCards", Long.parseLong(f.getKey()));
                        // Value is the price of one package; the app multiplies it by Amount.
                        long value = card.get("Price").asLong() * card.get("PiecesInUnit").asLong();
                        sales.addObject().put("BrandId", card.get("Id").asInt()).put("BrandName", card.get("Name").asText())
                                .put("Amount", f.getValue().asInt()).put("Value", value).put("SalesDate", o.get("Date").asText())
                                .put("RetailerName", retailerName);
                        sum += value * f.getValue().asLong();
                        packages += f.getValue().asLong();
                    }
                    o.put("totalOrderSum", sum).put("totalPackagesAmount", packages);
                });
        return out;
    }

    private JsonNode inventory(JsonNode req) {
        ObjectNode promoter = user(num(req, "promoterNo"));
        long distNo = num(req, "distNo") == 0 ? promoter.get("ParentNo").asLong() : num(req, "distNo");
        ArrayNode out = JSON.createArrayNode();
        for (ObjectNode card : list("hishgadCards")) {
            long id = card.get("Id").asLong();
            out.addObject().put("Id", id).put("Name", card.get("Name").asText()).put("Price", card.get("Price").asInt())
                    .put("DistAmount", stock(distNo, id)).put("PromoterAmount", stock(promoter.get("UserNo").asLong(), id))
                    .put("PromoterName", fullName(promoter)).put("PromoterNo", promoter.get("UserNo").asLong());
        }
        return out;
    }

    private ObjectNode openOrder(long retailerNo) {
        return list("hishgadOrders").stream().filter(o -> o.get("RetailerNo").asLong() == retailerNo && o.get("Status").asInt() == 1)
                .findFirst().orElse(null);
    }

    private int presale(long retailerNo, long cardId, int status) {
        return list("hishgadOrders").stream().filter(o -> o.get("RetailerNo").asLong() == retailerNo && o.get("Status").asInt() == status)
                .flatMap(o -> list(o.withArray("Items")).stream()).filter(i -> i.get("Id").asLong() == cardId)
                .mapToInt(i -> i.get("Presale").asInt()).sum();
    }

    private void orderTotals(ObjectNode order) {
        long amount = 0;
        long total = 0;
        for (ObjectNode item : list(order.withArray("Items"))) {
            ObjectNode card = byId("hishgadCards", item.get("Id").asLong());
            long packages = item.get("Presale").asLong() + item.get("Vansale").asLong();
            item.put("Name", card.get("Name").asText()).put("Price", card.get("Price").asDouble()).put("PiecesInUnit", card.get("PiecesInUnit").asInt());
            amount += packages;
            total += packages * card.get("Price").asLong() * card.get("PiecesInUnit").asLong();
        }
        order.put("Amount", amount).put("TotalPrice", total);
    }

    private int stock(long owner, long cardId) {
        for (ObjectNode i : list("cardInventory")) {
            if (i.get("Owner").asLong() == owner) return i.get("Cards").path(String.valueOf(cardId)).asInt();
        }
        return 0;
    }

    private void addStock(long owner, long cardId, long amount) {
        ObjectNode inventory = list("cardInventory").stream().filter(i -> i.get("Owner").asLong() == owner).findFirst()
                .orElseGet(() -> {
                    ObjectNode o = db.withArray("cardInventory").addObject().put("Owner", owner);
                    o.putObject("Cards");
                    return o;
                });
        ((ObjectNode) inventory.get("Cards")).put(String.valueOf(cardId), stock(owner, cardId) + amount);
    }

    // ---------------------------------------------------------------- debts

    /** Debts and their cover: the scratch card charges still to come (GetObligoHig), guarantees, checks not yet due. */
    private JsonNode obligo(long retailerNo) {
        retailer(retailerNo);
        ObjectNode d = list("debts").stream().filter(o -> o.get("RetailerNo").asLong() == retailerNo).findFirst().orElse(JSON.createObjectNode());
        ObjectNode o = JSON.createObjectNode().put("ErrorCode", "0").put("ErrorDesc", "");
        copy(d, o, "EilLogDate", "OnlineLogDate", "ZachyanDetails");
        for (String f : List.of("TotalEil", "TotalHKeva", "TotalOnline", "TotalCreditPaymnents")) o.put(f, d.path(f).asDouble());
        double hig = 0;
        for (JsonNode h : obligoHig(retailerNo).get("ResultData")) {
            if (!LocalDateTime.parse(h.get("ValueDate").asText(), ISO).toLocalDate().isBefore(LocalDate.now())) hig += h.get("TotalAmount").asDouble();
        }
        double guarantees = list("guarantees").stream().filter(g -> g.get("RetailerNo").asLong() == retailerNo).mapToDouble(g -> g.get("TotalAmount").asDouble()).sum();
        double checks = list("checks").stream().filter(g -> g.get("RetailerNo").asLong() == retailerNo
                && !LocalDateTime.parse(g.get("ValueDate").asText(), ISO).toLocalDate().isBefore(LocalDate.now())).mapToDouble(g -> g.get("TotalAmount").asDouble()).sum();
        double total = o.get("TotalEil").asDouble() + o.get("TotalHKeva").asDouble() + o.get("TotalOnline").asDouble() + hig
                - o.get("TotalCreditPaymnents").asDouble();
        o.put("TotalHisgadMasav", round(hig)).put("TotalGuar", guarantees).put("TotalChecks", checks).put("TotalTotal", round(total))
                .put("TotalItraObligo", round(d.path("CreditLimit").asDouble() + guarantees - total));
        return o;
    }

    private JsonNode resultData(String name, long retailerNo) {
        retailer(retailerNo);
        ObjectNode o = JSON.createObjectNode().put("ErrorCode", "0").put("ErrorDesc", "");
        ArrayNode rows = o.putArray("ResultData");
        list(name).stream().filter(g -> g.get("RetailerNo").asLong() == retailerNo).sorted(Comparator.comparing(g -> g.get("ValueDate").asText()))
                .forEach(g -> rows.addObject().put("ValueDate", g.get("ValueDate").asText()).put("TotalAmount", g.get("TotalAmount").asDouble()));
        return o;
    }

    /** Scratch card deliveries of the last 60 days, each charged a week after delivery. */
    private ObjectNode obligoHig(long retailerNo) {
        ObjectNode o = JSON.createObjectNode().put("ErrorCode", "0").put("ErrorDesc", "");
        ArrayNode rows = o.putArray("ResultData");
        for (JsonNode d : deliveries(JSON.createObjectNode().put("retailerNo", retailerNo))) {
            LocalDate date = LocalDateTime.parse(d.get("Date").asText(), ISO).toLocalDate();
            if (date.isAfter(LocalDate.now().minusDays(60))) {
                rows.addObject().put("ValueDate", date.plusDays(7).atStartOfDay().format(ISO)).put("TotalAmount", d.get("totalOrderSum").asText());
            }
        }
        return o;
    }

    // ---------------------------------------------------------------- pages

    private String page(HttpExchange ex, String path, String rawPath, String body) {
        Map<String, String> form = form(body);
        form.putAll(form(String.valueOf(ex.getRequestURI().getRawQuery())));
        boolean post = ex.getRequestMethod().equals("POST");
        if (path.equals("/closeWebView")) return html("Closed", "<p>You may close this window.</p>");
        if (path.equals("/forgotpassword")) {
            if (post && form.containsKey("username")) {
                db.withArray("passwordResets").addObject().put("Username", form.get("username")).put("Date", LocalDateTime.now().format(ISO));
                return html("Forgot password", "<p>If the user exists, a reset code was sent to the phone on file.</p>");
            }
            return html("Forgot password", "<form method=\"post\"><label>User name <input name=\"username\"></label> <button>Send</button></form>");
        }
        if (path.equals("/changepassword")) {
            String uid = form.getOrDefault("uid", String.valueOf(ex.getRequestHeaders().getFirst("X-UID")));
            if (post) {
                ObjectNode user = list("users").stream().filter(u -> u.get("ChangeUid").asText().equals(uid)
                        || (u.get("Username").asText().equalsIgnoreCase(form.getOrDefault("username", ""))
                        && u.get("Password").asText().equals(form.get("password")))).findFirst().orElse(null);
                String password = form.getOrDefault("newpassword", "");
                if (user == null || password.length() < 4) throw new Fail(400, "Unknown user or a new password under 4 characters");
                user.put("Password", password).put("PasswordExpired", false).put("ChangeUid", UUID.randomUUID().toString());
                return html("Change password", "<p>The password of " + esc(user.get("Username").asText()) + " was changed.</p>");
            }
            return html("Change password", "<form method=\"post\"><input type=\"hidden\" name=\"uid\" value=\"" + esc(uid) + "\">"
                    + "<label>User name <input name=\"username\"></label> <label>Old password <input type=\"password\" name=\"password\"></label> "
                    + "<label>New password <input type=\"password\" name=\"newpassword\"></label> <button>Change</button></form>");
        }
        long userId = num(JSON.valueToTree(form), "userid");
        List<ObjectNode> scope = activeRetailers(r -> under(r.get("UserNo").asLong(), userId));
        ObjectNode who = byNo("retailers", userId) != null ? byNo("retailers", userId) : byNo("users", userId);
        String name = who == null ? "user " + userId : who.has("Username") ? fullName(who) : who.get("Name").asText();
        StringBuilder table = new StringBuilder("<table border=\"1\">");
        LocalDate t = LocalDate.now();
        if (rawPath.equals(INCENTIVES_REPORT)) {
            Period month = period(5, t);
            Period lastMonth = period(6, t);
            table.append("<tr><th>Game</th><th>This month</th><th>Last month</th></tr>");
            for (JsonNode b : db.get("brands")) {
                int brand = b.get("BrandId").asInt();
                table.append("<tr><td>").append(esc(b.get("BrandName").asText())).append("</td><td>")
                        .append(Math.round(sales(scope, brand, s -> month.has(LocalDate.parse(s.get("Date").asText())))[0])).append("</td><td>")
                        .append(Math.round(sales(scope, brand, s -> lastMonth.has(LocalDate.parse(s.get("Date").asText())))[0])).append("</td></tr>");
            }
            return html("Sales status: " + name, table.append("</table><p><a href=\"/closeWebView\">Close</a></p>").toString());
        }
        table.append("<tr><th>Month</th><th>Income ").append(t.getYear()).append("</th><th>Income ").append(t.getYear() - 1).append("</th></tr>");
        for (JsonNode m : salesCompareYear(JSON.createObjectNode().put("userNo", userId)).get("SaleCompareYear")) {
            table.append("<tr><td>").append(m.get("MonthName").asText()).append("</td><td>").append(m.get("NetSales").asLong())
                    .append("</td><td>").append(m.get("NetSalesPrev").asLong()).append("</td></tr>");
        }
        return html("Yearly income: " + name, table.append("</table><p><a href=\"/closeWebView\">Close</a></p>").toString());
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    // ---------------------------------------------------------------- events helpers

    private ObjectNode newEvent(int type, long promoterNo, long retailerNo, long posId, LocalDate date, int status, Call c) {
        user(promoterNo);
        int order = list("events").stream().filter(e -> e.get("PromoterNo").asLong() == promoterNo && e.get("Type").asInt() == type
                && date(e).equals(date)).mapToInt(e -> e.get("DayOrder").asInt()).max().orElse(0) + 1;
        ObjectNode e = db.withArray("events").addObject().put("Id", nextId++).put("Type", type).put("PromoterNo", promoterNo)
                .put("RetailerNo", retailerNo).put("PosId", posId).put("DayOrder", order).put("Status", status)
                .put("EventDate", date.atTime(LocalTime.of(8, 0).plusHours(order)).format(SPACED)).put("HasSeries", false).put("FreePath", false);
        e.putArray("Tasks");
        e.putArray("CheckList");
        e.putArray("StatusHistory");
        touch(e, c);
        history(e, c.caller);
        return e;
    }

    /** Moves the event to that day, at dayOrder there or (0) after the day's other events. */
    private void moveTo(ObjectNode e, LocalDate to, int dayOrder) {
        LocalTime time = LocalDateTime.parse(e.get("EventDate").asText(), SPACED).toLocalTime();
        int last = list("events").stream().filter(o -> o != e && o.get("PromoterNo").asLong() == e.get("PromoterNo").asLong()
                && date(o).equals(to)).mapToInt(o -> o.get("DayOrder").asInt()).max().orElse(0);
        e.put("EventDate", to.atTime(time).format(SPACED)).put("DayOrder", dayOrder > 0 ? dayOrder : last + 1);
    }

    private void deleteEvent(ObjectNode e, boolean series) {
        list("events").removeIf(o -> o == e || (series && e.has("SeriesId") && o.path("SeriesId").asLong() == e.get("SeriesId").asLong()
                && !date(o).isBefore(date(e))));
    }

    private void addTasks(ObjectNode e, JsonNode ids, Call c) {
        ArrayNode tasks = e.withArray("Tasks");
        for (JsonNode id : ids) {
            long taskId = Long.parseLong(value(id));
            if (byId("globalTasks", taskId) == null) throw new Fail(404, "No task " + taskId);
            if (list(tasks).stream().noneMatch(t -> t.get("TaskId").asLong() == taskId)) tasks.add(task(taskId, false));
        }
        touch(e, c);
    }

    private ObjectNode task(long globalId, boolean done) {
        return JSON.createObjectNode().put("Id", nextId++).put("TaskId", globalId).put("Name", byId("globalTasks", globalId).get("Name").asText())
                .put("Status", done ? "2" : "1").put("StatusName", name("itemStatusNames", done ? 2 : 1)).put("Comment", "")
                .put("UpdateUserName", "").putNull("UpdateDate");
    }

    private ArrayNode checklist(boolean done) {
        ArrayNode out = JSON.createArrayNode();
        for (ObjectNode item : list("checklist")) {
            out.addObject().put("Id", nextId++).put("CheckItemId", item.get("CheckItemId").asInt()).put("Name", item.get("Name").asText())
                    .put("Status", done ? "2" : "1").put("StatusName", name("itemStatusNames", done ? 2 : 1)).put("Comment", "")
                    .put("UpdateUserName", "").putNull("UpdateDate");
        }
        return out;
    }

    /** Applies the app's {id, status, comment} answers to items matched by Id, or else by their template id. */
    private void answer(ArrayNode items, JsonNode answers, String templateKey, Call c) {
        for (JsonNode a : answers) {
            long id = num(a, "id", "Id", "mId");
            ObjectNode item = list(items).stream().filter(i -> i.get("Id").asLong() == id).findFirst()
                    .orElseGet(() -> list(items).stream().filter(i -> i.get(templateKey).asLong() == id).findFirst().orElse(null));
            if (item == null) continue;
            String status = text(a, "status", "Status", "mStatus");
            String comment = text(a, "comment", "Comment", "mComment");
            if (!status.isEmpty()) item.put("Status", status).put("StatusName", name("itemStatusNames", Integer.parseInt(status)));
            item.put("Comment", comment).put("UpdateUserName", c.caller == null ? "" : fullName(c.caller))
                    .put("UpdateDate", LocalDateTime.now().format(ISO));
        }
    }

    private void touch(ObjectNode e, Call c) {
        e.put("UpdateUserName", c.caller == null ? "" : fullName(c.caller)).put("UpdateDate", LocalDateTime.now().format(ISO));
    }

    private void history(ObjectNode e, ObjectNode who) {
        String status = name("eventStatusNames", e.get("Status").asInt());
        e.withArray("StatusHistory").addObject().put("Id", nextId++).put("EventId", e.get("Id").asText()).put("Status", e.get("Status").asText())
                .put("StatusName", status).put("Name", status).put("UpdateUserName", who == null ? "" : fullName(who))
                .put("UpdateDate", e.hasNonNull("UpdateDate") ? e.get("UpdateDate").asText() : LocalDateTime.now().format(ISO));
    }

    /** An event as ResponseVisit reads it, with the retailer, sale point and status fields filled in. */
    private ObjectNode visitView(ObjectNode e) {
        ObjectNode v = e.deepCopy();
        ObjectNode r = byNo("retailers", e.get("RetailerNo").asLong());
        ObjectNode p = byId("salePoints", e.get("PosId").asLong());
        ObjectNode promoter = byNo("users", e.get("PromoterNo").asLong());
        String status = name("eventStatusNames", e.get("Status").asInt());
        v.put("StatusName", status).put("EventStatusName", status).put("HasTasks", e.withArray("Tasks").size());
        v.put("DistNo", promoter == null ? 0 : promoter.get("ParentNo").asLong());
        if (r != null) {
            v.put("RetailerName", r.get("Name").asText()).put("Name", r.get("Name").asText()).put("RetailerPhone", r.get("Phone").asText())
                    .put("UserStatus", r.get("Status").asInt());
        }
        if (p != null) {
            v.put("Address", fullAddress(p)).put("PosPhone", p.get("Phone").asText()).put("PosTypeName", p.get("PosTypeName").asText())
                    .put("DistTypeName", p.get("DistTypeName").asText()).put("Latitude", p.get("Latitude").asText())
                    .put("Longitude", p.get("Longitude").asText());
        }
        LocalDateTime last = lastVisit(e.get("RetailerNo").asLong(), e.get("PosId").asLong());
        v.put("LastVisitDate", last == null ? null : last.format(ISO));
        return v;
    }

    private ObjectNode event(long id) {
        ObjectNode e = byId("events", id);
        if (e == null) throw new Fail(404, "No event " + id);
        return e;
    }

    private static LocalDate date(ObjectNode e) {
        return LocalDate.parse(e.get("EventDate").asText().substring(0, 10));
    }

    private int weekStatus(long promoterNo, LocalDate d) {
        return obj("weeks").path(weekKey(promoterNo, sunday(d))).asInt(1);
    }

    private static String weekKey(long promoterNo, LocalDate d) {
        return promoterNo + "|" + sunday(d);
    }

    // ---------------------------------------------------------------- lookups

    private ObjectNode obj(String name) {
        return (ObjectNode) db.get(name);
    }

    private List<ObjectNode> list(String name) {
        return list(db.withArray(name));
    }

    /** The array's own objects (a live view: removing from it removes from the array). */
    private static List<ObjectNode> list(ArrayNode array) {
        return new java.util.AbstractList<>() {
            public ObjectNode get(int i) {
                return (ObjectNode) array.get(i);
            }

            public int size() {
                return array.size();
            }

            public ObjectNode remove(int i) {
                return (ObjectNode) array.remove(i);
            }
        };
    }

    private ObjectNode byId(String name, long id) {
        return list(name).stream().filter(o -> o.get("Id").asLong() == id).findFirst().orElse(null);
    }

    private ObjectNode byNo(String name, long no) {
        return list(name).stream().filter(o -> o.get("UserNo").asLong() == no).findFirst().orElse(null);
    }

    private ObjectNode user(long no) {
        ObjectNode u = byNo("users", no);
        if (u == null) throw new Fail(404, "No user " + no);
        return u;
    }

    private ObjectNode retailer(long no) {
        ObjectNode r = byNo("retailers", no);
        if (r == null) throw new Fail(404, "No retailer " + no);
        return r;
    }

    private long parentOf(long no) {
        ObjectNode o = byNo("users", no) != null ? byNo("users", no) : byNo("retailers", no);
        return o == null ? 0 : o.get("ParentNo").asLong();
    }

    /** Whether no is ancestor itself or below it (through ParentNo). */
    private boolean under(long no, long ancestor) {
        for (int depth = 0; no != 0 && depth < 10; depth++, no = parentOf(no)) {
            if (no == ancestor) return true;
        }
        return false;
    }

    /** The region manager (type 2) above no, or its top superior. */
    private long region(long no) {
        long top = no;
        for (int depth = 0; no != 0 && depth < 10; depth++, no = parentOf(no)) {
            top = no;
            if (byNo("users", no) != null && byNo("users", no).get("Type").asInt() == 2) return no;
        }
        return top;
    }

    private List<Long> promotersOf(long userNo) {
        return list("users").stream().filter(u -> u.get("Type").asInt() == 4 && under(u.get("UserNo").asLong(), userNo))
                .map(u -> u.get("UserNo").asLong()).toList();
    }

    private List<ObjectNode> activeRetailers(Predicate<ObjectNode> which) {
        return list("retailers").stream().filter(r -> r.get("Status").asInt() == 1 && which.test(r)).toList();
    }

    private static boolean hasPos(ObjectNode retailer, long posId) {
        for (JsonNode id : retailer.get("PosIds")) {
            if (id.asLong() == posId) return true;
        }
        return false;
    }

    private static boolean visibleTo(ObjectNode document, long userNo) {
        return document.get("UserNo").asLong() == 0 || document.get("UserNo").asLong() == userNo;
    }

    private String name(String names, int id) {
        return obj(names).path(String.valueOf(id)).asText("");
    }

    private static String fullName(ObjectNode u) {
        return u.get("Firstname").asText() + " " + u.get("Lastname").asText();
    }

    private static String fullAddress(ObjectNode p) {
        return p.get("Address").asText() + ", " + p.get("City").asText();
    }

    private static String shiftTime(ObjectNode shift, String which) {
        return LocalDate.parse(shift.get("Date").asText()).format(DMY) + " " + shift.get(which).asText();
    }

    private String url(String file) {
        return baseUrl() + "/files/" + file;
    }

    private static void copy(JsonNode from, ObjectNode to, String... names) {
        for (String n : names) {
            if (from.has(n)) to.set(n, from.get(n).deepCopy());
        }
    }

    private static JsonNode ok() {
        return JSON.getNodeFactory().textNode("OK");
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    // ---------------------------------------------------------------- request values and dates

    /** The first of these keys present, as text ("" when absent, null or not a plain value). */
    private static String text(JsonNode n, String... keys) {
        for (String k : keys) {
            JsonNode v = n.path(k);
            if (v.isValueNode() && !v.isNull()) return v.asText();
        }
        return "";
    }

    /** The first of these keys present, as a number (0 when absent or not a number). */
    private static long num(JsonNode n, String... keys) {
        String s = text(n, keys).trim();
        try {
            return s.isEmpty() ? 0 : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An id the app wraps in a one-field object (GeneralStringId, GeneralLongId, EventId) or sends bare. */
    private static String value(JsonNode id) {
        if (id.isValueNode()) return id.asText();
        JsonNode named = id.has("id") ? id.get("id") : id.has("Id") ? id.get("Id") : id.elements().hasNext() ? id.elements().next() : id;
        return named.asText();
    }

    /** A day written as dd/MM/yyyy, yyyy-MM-dd or yyyy/MM/dd, with anything after it ignored; null if none. */
    private static LocalDate day(String s) {
        Matcher dmy = Pattern.compile("^\\s*(\\d{1,2})/(\\d{1,2})/(\\d{4})").matcher(s);
        if (dmy.find()) return LocalDate.of(Integer.parseInt(dmy.group(3)), Integer.parseInt(dmy.group(2)), Integer.parseInt(dmy.group(1)));
        Matcher ymd = Pattern.compile("^\\s*(\\d{4})[-/](\\d{1,2})[-/](\\d{1,2})").matcher(s);
        if (ymd.find()) return LocalDate.of(Integer.parseInt(ymd.group(1)), Integer.parseInt(ymd.group(2)), Integer.parseInt(ymd.group(3)));
        return null;
    }

    private static LocalDate placed(ObjectNode o, LocalDate start) {
        JsonNode week = o.remove("Week");
        JsonNode day = o.remove("Day");
        int d = day == null ? 0 : day.asInt();
        return week == null ? start.plusDays(d) : sunday(start).plusWeeks(week.asInt()).plusDays(d);
    }

    private static LocalDate sunday(LocalDate d) {
        return d.minusDays(d.getDayOfWeek().getValue() % 7);
    }

    /** Calendar.WEEK_OF_YEAR in the default locale, as the app counts weeks. */
    private static int weekOfYear(LocalDate d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        return c.get(Calendar.WEEK_OF_YEAR);
    }

    private static void multipart(byte[] body, String contentType, ObjectNode fields, List<Part> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) throw new Fail(400, "No multipart boundary");
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (fileName.find()) files.add(new Part(name.group(1), fileName.group(1), data));
                else fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
