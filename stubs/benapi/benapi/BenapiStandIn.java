/*
 * A small stand-in for the Benapi server, which can't be had. It answers the app's calls with
 * JSON computed from ../benapi-data.json (a fresh in-memory copy per start) and the request.
 * The stored claim, payment and HSA-activity dates are written as of the file's "referenceDate" and
 * are moved by the days from it to today on load; claims and payments are served only when dated
 * within the user's claimRange / pmtRange days of today, as the server does.
 * The app reaches it through BenapiClient.workingEnv = "DV" and BenapiClient.setProxy("127.0.0.1",
 * port): requests arrive with an absolute URI (http://10.0.2.2:7080/BENAPI/login.json) and are
 * served here by their path; nothing is ever forwarded. Listens on 127.0.0.1 only.
 */
package benapi;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public final class BenapiStandIn {
    private static final String COOKIE = "BENAPISESSION";
    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String FUNDS = "52015", INVALID = "52019", NO_DATE = "01-01-1800";

    private record Session(JsonObject client, JsonObject user, String version) {}
    private record Upload(JsonObject user, byte[] bytes) {}

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private final List<String> viewLogs = new ArrayList<>();

    private BenapiStandIn(int port, JsonObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with a fresh copy of the data file. */
    public static BenapiStandIn start(int port) throws IOException {
        Path file = Path.of(System.getProperty("benapi.data", "stubs/benapi/benapi-data.json"));
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
            return new BenapiStandIn(port, moveDates(JsonParser.parseReader(in).getAsJsonObject()));
        }
    }

    public static void main(String[] args) throws IOException {
        BenapiStandIn s = start(args.length > 0 ? Integer.parseInt(args[0]) : 7080);
        System.out.println("Benapi stand-in listening on 127.0.0.1:" + s.port());
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    /** Service paths requested so far, e.g. "login.json", "YSA/info.json". */
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    /** The "view" texts posted to YSA/viewLog.json within a session. */
    public synchronized List<String> viewLogs() { return new ArrayList<>(viewLogs); }

    public synchronized int uploadCount() { return uploads.size(); }

    /** The live data (e.g. to change currentVersion/minimumVersion in a test). */
    public JsonObject data() { return data; }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            int i = path.toUpperCase().indexOf("/BENAPI/");
            String svc = i >= 0 ? path.substring(i + 8) : path.replaceFirst("^/+", "");
            requests.add(svc);
            String token = cookie(ex.getRequestHeaders().getFirst("Cookie"));
            Session s = token == null ? null : sessions.get(token);
            JsonObject b = json(body);
            JsonObject answer;
            if (svc.equals("YSA/clientLookUp.json")) answer = lookup(query(ex.getRequestURI().getRawQuery()).get("keyword"));
            else if (svc.equals("login.json")) answer = login(b, ex);
            else if (s == null) answer = fail("NOSESSION", "NOSESSION", "Your session has ended. Log in again.");
            else answer = switch (svc) {
                case "logout.json" -> {
                    sessions.remove(token);
                    ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
                    yield ok();
                }
                case "YSA/info.json" -> info(s);
                case "YSA/viewLog.json" -> { viewLogs.add(str(b, "view")); yield ok(); }
                case "YSA/fileUpload.json" -> upload(s, body);
                case "YSA/claim.json" -> claim(s, b);
                case "YSA/umbEnrollment.json" -> enroll(s, b);
                case "YSA/hsaAccountsList.json" -> profile(s, b);
                case "YSA/hsaBillPaymentAdd.json" -> billPayment(s, b);
                case "YSA/hsaContributionAdd.json" -> transfer(s, b);
                case "YSA/recoverypost.json" -> recovery(s, b);
                case "YSA/submitdirectdeposit.json" -> directDeposit(s, b);
                default -> null;
            };
            int code = answer == null ? 404 : 200;
            if (answer == null) answer = fail("FAIL", "404", "Unknown service " + svc);
            byte[] out = new GsonBuilder().disableHtmlEscaping().create().toJson(answer).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    // ---- services ----

    private JsonObject lookup(String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement c : data.getAsJsonArray("clients")) {
            JsonObject info = c.getAsJsonObject().getAsJsonObject("client");
            if (keyword != null && !keyword.isBlank()
                    && str(info, "companyName").toLowerCase().contains(keyword.toLowerCase())) found.add(info.deepCopy());
        }
        if (found.isEmpty()) return fail("FAIL", "BCL00001", "No company matches " + keyword + ".");
        JsonObject r = ok();
        r.add("clientInfo", found);
        return r;
    }

    private JsonObject login(JsonObject b, HttpExchange ex) {
        JsonObject client = null;
        for (JsonElement c : data.getAsJsonArray("clients"))
            if (str(c.getAsJsonObject().getAsJsonObject("client"), "companyId").equals(str(b, "companyId"))) client = c.getAsJsonObject();
        if (client == null) return fail("FAIL", "BCL00001", "Unknown company.");
        if (client.has("loginErrcode")) return fail("FAIL", str(client, "loginErrcode"), str(client, "loginMsg"));
        JsonObject user = find(client.getAsJsonArray("users"), u -> str(u, "loginId").equalsIgnoreCase(str(b, "loginId")));
        if (user == null || !str(user, "password").equals(str(b, "password"))) {
            JsonElement m = client.getAsJsonObject("client").get("badPasswordMessage");
            JsonObject msg = m instanceof JsonArray a && !a.isEmpty() ? a.get(0).getAsJsonObject() : new JsonObject();
            return fail("FAIL", "BUP00002", str(msg, "body").isEmpty() ? "Incorrect User ID or Password." : str(msg, "body"));
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session(client, user, str(b, "version")));
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
        return ok();
    }

    private JsonObject info(Session s) {
        if (!s.version().isEmpty() && compareVersions(s.version(), str(data, "minimumVersion")) < 0)
            return fail("FAIL", "VE0001", "This version of the app is no longer supported. Update the app.");
        return person(s);
    }

    /** The user's full data, shaped as model.Person reads it. */
    private JsonObject person(Session s) {
        JsonObject p = s.user().getAsJsonObject("info").deepCopy();
        p.addProperty("status", "OK");
        p.addProperty("msg", "");
        p.addProperty("errcode", "");
        p.addProperty("systemDate", LocalDate.now().format(MDY));
        p.add("claims", within(arr(p, "claims"), "claimDate", str(p, "claimRange")));
        p.add("payments", within(arr(p, "payments"), "date", str(p, "pmtRange")));
        boolean old = !s.version().isEmpty() && compareVersions(s.version(), str(data, "currentVersion")) < 0;
        p.addProperty("newVersionInc", old ? "Y" : "N");
        p.add("contactInfo", s.client().getAsJsonObject("client").deepCopy());
        return p;
    }

    private JsonObject upload(Session s, byte[] body) {
        if (body.length == 0) return fail("FAIL", "UPL0001", "The uploaded file is empty.");
        String uuid = UUID.randomUUID().toString();
        uploads.put(uuid, new Upload(s.user(), body));
        JsonObject r = ok();
        r.addProperty("uuid", uuid);
        return r;
    }

    private JsonObject claim(Session s, JsonObject b) {
        JsonObject info = s.user().getAsJsonObject("info");
        String plan = str(b, "planTypeCd");
        JsonObject attr = find(arr(info, "planAttributes"), a -> str(a, "planTypeCd").equals(plan) && yes(a, "canSubmitClaims"));
        if (attr == null) return fail("FAIL", "CLM0001", "Claims can't be submitted for plan " + plan + ".");
        Double amount = num(b, "rqstAt");
        if (amount == null || amount <= 0) return fail("FAIL", "CLM0002", "The requested amount must be greater than zero.");
        JsonArray uuids = arr(b, "attachmentUUIDs");
        for (JsonElement id : uuids) {
            Upload u = uploads.get(id.getAsString());
            if (u == null || u.user() != s.user()) return fail("FAIL", "CLM0003", "Attachment " + id.getAsString() + " wasn't uploaded.");
        }
        JsonObject claim;
        if (yes(b, "isResubmit")) {
            String old = str(b, "clmNum");
            claim = find(arr(info, "claims"), c -> str(c, "clmNum").equals(old));
            if (claim == null) return fail("FAIL", "CLM0004", "Claim " + old + " wasn't found.");
            int dash = old.lastIndexOf('-');
            claim.addProperty("clmNum", dash < 0 ? old + "-02"
                    : old.substring(0, dash + 1) + String.format("%02d", Integer.parseInt(old.substring(dash + 1)) + 1));
            removeAlerts(info, a -> old.equals(str(a, "clmNum")));
        } else {
            claim = new JsonObject();
            long n = data.get("nextClaimNumber").getAsLong();
            data.addProperty("nextClaimNumber", n + 1);
            claim.addProperty("clmNum", n + "-01");
            claim.addProperty("paidAt", 0);
            claim.addProperty("rmnOpmtAt", 0);
            claim.addProperty("claimSource", "Claim Submitted and Received");
            claim.addProperty("claimSourceCd", "P");
            JsonArray claims = new JsonArray();
            claims.add(claim);
            claims.addAll(arr(info, "claims"));
            info.add("claims", claims);
        }
        JsonObject type = find(arr(attr, "svTypeCdList"), t -> str(t, "code").equals(str(b, "svTypeCd")));
        for (String k : new String[] {"planTypeCd", "svTypeCd", "provider", "person", "beginDate"}) claim.addProperty(k, str(b, k));
        claim.addProperty("endDate", str(b, "endDate").isEmpty() ? str(b, "beginDate") : str(b, "endDate"));
        claim.addProperty("svTypeLabel", type == null ? str(b, "svTypeCd") : str(type, "label"));
        claim.addProperty("rqstAt", amount);
        claim.addProperty("claimDate", LocalDate.now().format(MDY));
        claim.addProperty("status", "Pending");
        claim.add("statusReasonList", new JsonArray());
        boolean documented = !uuids.isEmpty() || "E".equals(str(b, "imType"));
        claim.addProperty("isAttachments", uuids.isEmpty() ? "N" : "Y");
        claim.addProperty("rcptRqrCd", documented ? "N" : "Y");
        claim.addProperty("dueDate", documented ? "01-01-1800" : LocalDate.now().plusDays(30).format(MDY));
        claim.addProperty("resubmitCd", "N");
        claim.addProperty("isResubmit", yes(b, "isResubmit") ? "Y" : "N");
        claim.add("attachmentUUIDs", uuids.deepCopy());
        return person(s);
    }

    private JsonObject enroll(Session s, JsonObject b) {
        JsonObject t = s.user().getAsJsonObject("info").getAsJsonObject("thrdPtyTxInfo");
        if (t == null) return fail("FAIL", "ENR0001", "No Health Savings Account is available for enrollment.");
        if (!"Y".equals(str(t, "thrdPtyTxCd"))) {
            if (!str(obj(b, "enrollAcctInfo"), "acctId").equals(str(t, "hsaAcctNmbr")) || !str(b, "taxId").equals(str(t, "taxPayerId"))
                    || !str(b, "zipCode").equals(str(t, "hsaZipCode")))
                return fail("FAIL", "ENR0002", "The account details don't match our records.");
            t.addProperty("thrdPtyTxCd", "Y");
            t.addProperty("thrdPtyTxId", "OPQ-" + UUID.randomUUID().toString().substring(0, 8));
        }
        return person(s);
    }

    private JsonObject profile(Session s, JsonObject b) {
        JsonObject t = s.user().getAsJsonObject("info").getAsJsonObject("thrdPtyTxInfo");
        if (t == null || !"Y".equals(str(t, "thrdPtyTxCd")) || !str(t, "thrdPtyTxId").equals(str(b, "opaqueId")))
            return fail("FAIL", "ENR0003", "Unknown opaque id.");
        JsonObject cp = s.user().getAsJsonObject("custProfileInfo").deepCopy();
        for (JsonElement p : arr(obj(cp, "payees"), "payee"))
            for (JsonElement a : arr(obj(p.getAsJsonObject(), "payeeAccounts"), "payeeAcctInfo")) {
                Double lead = num(a.getAsJsonObject(), "pmtLeadDays");
                a.getAsJsonObject().addProperty("earliestDueDate", LocalDate.now().plusDays(lead == null ? 0 : lead.longValue()).format(YMD));
            }
        JsonObject r = ok();
        r.add("custProfileInfo", cp);
        return r;
    }

    private JsonObject billPayment(Session s, JsonObject b) {
        JsonObject ids = obj(b, "payeeIdInfo");
        JsonObject payee = find(arr(obj(s.user().getAsJsonObject("custProfileInfo"), "payees"), "payee"),
                p -> str(p, "payeeListId").equals(str(ids, "payeeListId")));
        JsonObject acct = payee == null ? null : find(arr(obj(payee, "payeeAccounts"), "payeeAcctInfo"),
                a -> str(a, "payeeAcctId").equals(str(ids, "payeeAcctId")));
        if (acct == null) return fail("FAIL", INVALID, "Unknown payee.");
        JsonObject bad = checkMove(s, obj(b, "bankAcctInfo"), num(b, "amount"), true, str(b, "dueDate"));
        if (bad != null) return bad;
        double amount = num(b, "amount");
        moveHsa(s, -amount, "BP", "Bill payment - " + str(payee, "name"));
        acct.addProperty("pendingPmts", num(acct, "pendingPmts") == null ? 1 : num(acct, "pendingPmts").intValue() + 1);
        JsonObject status = new JsonObject();
        status.addProperty("createDate", LocalDate.now().format(YMD));
        status.addProperty("processedDate", "");
        status.addProperty("busDate", LocalDate.now().format(YMD));
        status.addProperty("billPmtStatus", "SCHEDULED");
        JsonObject rsp = new JsonObject();
        rsp.addProperty("billPmtId", nextConfirmation());
        rsp.add("billPmtProcStatus", status);
        rsp.add("billPmtInfo", b.deepCopy());
        JsonObject r = ok();
        r.add("billPaymentAddRsp", rsp);
        return r;
    }

    /** CONTRIBUTION (bank to HSA) or REIMBURSEMENT (HSA to bank). */
    private JsonObject transfer(Session s, JsonObject b) {
        String type = str(b, "xferType");
        if (!type.equals("CONTRIBUTION") && !type.equals("REIMBURSEMENT")) return fail("FAIL", INVALID, "Unknown transfer type " + type + ".");
        boolean out = type.equals("REIMBURSEMENT");
        JsonObject bank = obj(b, "bankAcctInfo");
        JsonObject related = find(arr(obj(obj(s.user().getAsJsonObject("custProfileInfo"), "bankAccounts"), "relatedAccounts"), "relBankAcctInfo"),
                a -> str(a, "acctId").equals(str(bank, "acctId")));
        if (related == null) return fail("FAIL", INVALID, "Unknown bank account.");
        JsonObject bad = checkMove(s, obj(b, "hsAcctInfo"), num(b, "amount"), out, str(b, "xferDate"));
        if (bad != null) return bad;
        double amount = num(b, "amount");
        boolean prior = yes(b, "priorYearContribution");
        moveHsa(s, out ? -amount : amount, out ? "RM" : prior ? "PC" : "CC",
                (out ? "Reimbursement to " : "Contribution from ") + str(related, "acctNickname"));
        if (!out && !prior) {
            JsonObject hb = s.user().getAsJsonObject("info").getAsJsonObject("hsaBalances");
            hb.addProperty("ytdContributionBal", round(num(hb, "ytdContributionBal") + amount));
        }
        JsonObject status = new JsonObject();
        status.addProperty("createDate", LocalDate.now().format(YMD));
        status.addProperty("processedDate", "");
        status.addProperty("busDate", LocalDate.now().format(YMD));
        status.addProperty("avlDate", "");
        status.addProperty("xferStatus", "SCHEDULED");
        JsonObject rsp = new JsonObject();
        rsp.addProperty("xferId", nextConfirmation());
        rsp.add("hsaXferInfo", b.deepCopy());
        rsp.add("xferProcStatus", status);
        JsonObject r = ok();
        r.add("contributionAddRsp", rsp);
        return r;
    }

    private JsonObject recovery(Session s, JsonObject b) {
        JsonObject info = s.user().getAsJsonObject("info");
        JsonObject op = obj(info, "ysaOpmtData");
        Double total = num(op, "totOpmtAt"), amount = num(obj(b, "prsnCdh"), "cddFldVlTx");
        JsonObject eft = obj(b, "prsnEftAddr");
        if (total == null || total <= 0) return fail("FAIL", "RCV0001", "There is no overpayment to repay.");
        if (amount == null || amount <= 0 || amount > total + 0.001)
            return fail("FAIL", "RCV0002", "The amount must be above zero and no more than the overpayment.");
        if (!str(eft, "achNumbrId").matches("\\d{9}") || str(eft, "acctNumbrId").isBlank())
            return fail("FAIL", "RCV0003", "The bank account details are incomplete.");
        op.addProperty("totOpmtAt", round(total - amount));
        JsonArray plans = new JsonArray();
        double left = amount;
        for (JsonElement e : arr(op, "opmtPlanData")) {
            double at = num(e.getAsJsonObject(), "opmtPlanAt"), take = Math.min(left, at);
            left -= take;
            e.getAsJsonObject().addProperty("opmtPlanAt", round(at - take));
            if (at - take > 0.001) plans.add(e);
        }
        op.add("opmtPlanData", plans);
        left = amount;
        for (JsonElement e : arr(info, "claims")) {
            Double at = num(e.getAsJsonObject(), "rmnOpmtAt");
            if (at == null || at <= 0) continue;
            double take = Math.min(left, at);
            left -= take;
            e.getAsJsonObject().addProperty("rmnOpmtAt", round(at - take));
        }
        if (total - amount < 0.001) removeAlerts(info, a -> str(a, "type").matches("INFO2|PEND6|PEND7"));
        return person(s);
    }

    private JsonObject directDeposit(Session s, JsonObject b) {
        JsonObject info = s.user().getAsJsonObject("info");
        JsonObject dd = obj(info, "prsnDtDpInfo");
        if (!yes(dd, "directDepositEligCd")) return fail("FAIL", "DD0001", "You aren't eligible for direct deposit.");
        if ("I".equalsIgnoreCase(str(b, "recActnCd"))) {
            dd.remove("directDepositData");
        } else {
            if (!str(b, "routingNumber").matches("\\d{9}") || !str(b, "accountNumber").matches("[a-zA-Z0-9]{1,17}")
                    || !str(b, "accountType").matches("[CSO]") || str(b, "institutionName").isBlank())
                return fail("FAIL", "DD0002", "The bank account details are invalid.");
            JsonObject d = new JsonObject();
            for (String k : new String[] {"institutionName", "accountType", "routingNumber", "accountNumber"}) d.addProperty(k, str(b, k));
            d.addProperty("recActnCd", "");
            d.addProperty("badAddrIndCd", "N");
            dd.add("directDepositData", d);
            removeAlerts(info, a -> "REQ7".equals(str(a, "type")));
        }
        return person(s);
    }

    // ---- HSA money ----

    /** Checks the HSA account, amount, date and (where money leaves) the balance; null when fine. */
    private JsonObject checkMove(Session s, JsonObject hsa, Double amount, boolean out, String date) {
        JsonObject t = s.user().getAsJsonObject("info").getAsJsonObject("thrdPtyTxInfo");
        if (t == null || !"Y".equals(str(t, "thrdPtyTxCd"))) return fail("FAIL", INVALID, "The Health Savings Account isn't enrolled.");
        if (!str(hsa, "acctId").equals(str(t, "hsaAcctNmbr"))) return fail("FAIL", INVALID, "Unknown Health Savings Account.");
        if (amount == null || amount <= 0) return fail("FAIL", INVALID, "The amount must be greater than zero.");
        if (!date.matches("\\d{8}")) return fail("FAIL", INVALID, "The date is invalid.");
        Double available = num(s.user().getAsJsonObject("info").getAsJsonObject("hsaBalances"), "availableBal");
        if (out && (available == null || amount > available + 0.001)) return fail("FAIL", FUNDS, "Insufficient funds.");
        return null;
    }

    private void moveHsa(Session s, double delta, String code, String desc) {
        JsonObject info = s.user().getAsJsonObject("info");
        JsonObject hb = info.getAsJsonObject("hsaBalances");
        for (String k : new String[] {"availableBal", "depositAccountBal"}) hb.addProperty(k, round((num(hb, k) == null ? 0 : num(hb, k)) + delta));
        for (JsonElement a : arr(info, "balances"))
            if ("HSA".equals(str(a.getAsJsonObject(), "planSubTypeCd")))
                a.getAsJsonObject().addProperty("balance", round(num(a.getAsJsonObject(), "balance") + delta));
        JsonObject act = new JsonObject();
        act.addProperty("activityAt", round(delta));
        act.addProperty("activityStatus", "Pending");
        act.addProperty("statusValidValue", "PEND");
        act.addProperty("activityTrnsCd", code);
        act.addProperty("activityDate", LocalDate.now().format(MDY));
        act.addProperty("activityDesc", desc);
        act.addProperty("activityTrnsCatCd", "P");
        JsonObject ha = obj(info, "hsaActivities");
        JsonArray list = new JsonArray();
        list.add(act);
        list.addAll(arr(ha, "hsaActivity"));
        ha.add("hsaActivity", list);
    }

    // ---- helpers ----

    /** Moves the stored dates by the days from "referenceDate" to today, so the same rows show on any day. */
    private static JsonObject moveDates(JsonObject data) {
        long days = ChronoUnit.DAYS.between(LocalDate.parse(str(data, "referenceDate"), MDY), LocalDate.now());
        for (JsonElement c : data.getAsJsonArray("clients"))
            for (JsonElement u : arr(c.getAsJsonObject(), "users")) {
                JsonObject info = u.getAsJsonObject().getAsJsonObject("info");
                for (JsonElement e : arr(info, "claims")) move(e.getAsJsonObject(), days, "claimDate", "beginDate", "endDate", "dueDate");
                for (JsonElement e : arr(info, "payments")) move(e.getAsJsonObject(), days, "date");
                for (JsonElement e : arr(obj(info, "hsaActivities"), "hsaActivity")) move(e.getAsJsonObject(), days, "activityDate");
            }
        return data;
    }

    private static void move(JsonObject o, long days, String... keys) {
        for (String k : keys)
            if (!str(o, k).isEmpty() && !str(o, k).equals(NO_DATE)) o.addProperty(k, LocalDate.parse(str(o, k), MDY).plusDays(days).format(MDY));
    }

    /** The entries dated no more than range days before today. */
    private static JsonArray within(JsonArray entries, String key, String range) {
        LocalDate first = LocalDate.now().minusDays(Long.parseLong(range));
        JsonArray kept = new JsonArray();
        for (JsonElement e : entries) if (!LocalDate.parse(str(e.getAsJsonObject(), key), MDY).isBefore(first)) kept.add(e);
        return kept;
    }

    private String nextConfirmation() {
        long n = data.get("nextConfirmation").getAsLong();
        data.addProperty("nextConfirmation", n + 1);
        return String.valueOf(n);
    }

    private static void removeAlerts(JsonObject info, Predicate<JsonObject> match) {
        for (String k : new String[] {"actionAlerts", "infoAlerts", "statusAlerts"}) {
            JsonArray kept = new JsonArray();
            for (JsonElement a : arr(info, k)) if (!match.test(a.getAsJsonObject())) kept.add(a);
            info.add(k, kept);
        }
    }

    private static JsonObject ok() { return fail("OK", "", ""); }

    private static JsonObject fail(String status, String errcode, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("msg", msg);
        r.addProperty("errcode", errcode);
        return r;
    }

    private static JsonObject find(JsonArray a, Predicate<JsonObject> p) {
        for (JsonElement e : a) if (e.isJsonObject() && p.test(e.getAsJsonObject())) return e.getAsJsonObject();
        return null;
    }

    /** The object under k, added empty when missing. */
    private static JsonObject obj(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonObject)) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    /** The array under k, added empty when missing. */
    private static JsonArray arr(JsonObject o, String k) {
        if (!(o.get(k) instanceof JsonArray)) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    /** The text under k, "" when missing or not a plain value. */
    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }

    private static Double num(JsonObject o, String k) {
        try {
            return str(o, k).isEmpty() ? null : Double.valueOf(str(o, k).replace(",", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean yes(JsonObject o, String k) { return "Y".equalsIgnoreCase(str(o, k)); }

    private static double round(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    private static JsonObject json(byte[] body) {
        try {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return q;
    }

    private static String cookie(String header) {
        if (header != null) for (String c : header.split("[;,]")) {
            c = c.trim();
            if (c.startsWith(COOKIE + "=")) return c.substring(COOKIE.length() + 1).replace("\"", "");
        }
        return null;
    }

    /** Compares dotted versions numerically ("9.1" < "24.0"); non-numeric parts count as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        try {
            return i < p.length ? Integer.parseInt(p[i].replaceAll("\\D.*", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
