// Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that
// keeps the users and pickup requests of stubs/server/seed.json in memory, answers the lists the
// tabs fetch, and moves each request on as the screen that posts implies.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each HTTP call goes through handle, which reads the whole body, turns a multipart/form-data or
 * JSON body into a map of text values, and calls answer under the server's lock, so seed reloads
 * and requests never interleave; any exception becomes a "no" reply, still sent with status 200.
 * The answer method checks the password only for login; every other path needs a known userId. The
 * list paths filter the requests by the owner or distributor field and drop both fields from each
 * row. The step paths then need a known cin, that the caller holds the request, and the one status
 * the step starts from, before they move the request to its next status. Parts that decode as
 * Base64 JPEG or PNG data are written as files under the uploads folder, in a subfolder named by
 * the CIN.
 */
public class BackendServer {
    // Status texts, as the app's Utils names them.
    static final String PICKUP_ACCEPTED = "Pickup Accepted", PICKUP_SCHEDULED = "Pickup Scheduled",
            CUSTOMER_NOT_AVAILABLE = "Customer not Available", DOCUMENTS_NOT_AVAILABLE = "Documents not Available",
            DEVICE_COLLECTED = "Device Collected", DOCUMENTS_UPLOADED = "Documents Uploaded",
            DOCUMENTS_INCOMPLETE = "Documents Incomplete", APPROVED = "Approved",
            HARD_DOCUMENTS_INCOMPLETE = "Hard Documents Incomplete", DEVICE_SHIPED_TO_HUB = "Device Shiped to HUB",
            SUBMITTED_AT_ASC = "Submitted at ASC", DEVICE_REPAIRED = "Device Repaired",
            DEVICE_SENT_TO_DISTRIBUTOR = "Device Sent to Distributor", WAITING_TO_RECEIVE = "Waiting to Receive",
            PACKED_DEVICE_RECEIVED = "Packed Device Received from Service Person",
            DEVICE_RECEIVED_FROM_HUB = "Device Received from Service HUB",
            REPAIRED_DEVICE_RECEIVED = "Repaired Device Received by Service Person",
            DELIVERED_TO_CUSTOMER = "Delivered to Customer",
            REPAIRED_HANDSET_DELIVERED = "Repaired Handset Delivered to Customer", COMPLETE = "COMPLETE";
    /** The reason CheckListActivity's checklist sends on through PickupFromCustomer. */
    static final String DOCUMENTS_VERIFIED = "Documents Verified";
    /** The statuses in which a service person has a next step in the app. */
    static final List<String> MY_ACTION = Arrays.asList(PICKUP_ACCEPTED, PICKUP_SCHEDULED, CUSTOMER_NOT_AVAILABLE,
            DOCUMENTS_NOT_AVAILABLE, DEVICE_COLLECTED, DOCUMENTS_INCOMPLETE, DOCUMENTS_UPLOADED, APPROVED,
            HARD_DOCUMENTS_INCOMPLETE, REPAIRED_DEVICE_RECEIVED, DELIVERED_TO_CUSTOMER, REPAIRED_HANDSET_DELIVERED,
            DEVICE_REPAIRED);
    /** Fields kept for the server's own use and not sent in rows. */
    static final List<String> PRIVATE = Arrays.asList("owner", "distributor");

    private final HttpServer server;
    private final File uploads;
    final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
    final Map<String, JSONObject> requests = new LinkedHashMap<String, JSONObject>();

    public BackendServer(int port, File seed, File uploads) throws IOException {
        this.uploads = uploads;
        load(seed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts the users and requests back as the seed file gives them. */
    public synchronized void load(File seed) throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
            users.clear();
            requests.clear();
            JSONArray list = data.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) users.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
            list = data.getJSONArray("requests");
            for (int i = 0; i < list.length(); i++) requests.put(list.getJSONObject(i).getString("cin"), list.getJSONObject(i));
        } catch (JSONException e) {
            throw new IOException("Bad seed file " + seed, e);
        }
    }

    public synchronized JSONObject request(String cin) {
        return requests.get(cin);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] reply;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = type != null && type.startsWith("multipart/form-data")
                    ? multipart(body, type) : json(body);
            String path = exchange.getRequestURI().getPath().substring(1);
            synchronized (this) {
                reply = answer(path, params).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = ("{\"response\":\"no\",\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}")
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> json(byte[] body) throws JSONException {
        Map<String, String> params = new HashMap<String, String>();
        if (body.length == 0) return params;
        JSONObject object = new JSONObject(new String(body, StandardCharsets.UTF_8));
        for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            params.put(key, String.valueOf(object.get(key)));
        }
        return params;
    }

    /** The text parts of a multipart/form-data body, by name. */
    static Map<String, String> multipart(byte[] body, String contentType) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
        if (!boundary.find()) throw new IOException("No multipart boundary");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> params = new HashMap<String, String>();
        Pattern name = Pattern.compile("name=\"([^\"]*)\"");
        for (String part : text.split("--" + Pattern.quote(boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            Matcher matcher = name.matcher(part.substring(0, headerEnd));
            if (!matcher.find()) continue;
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            params.put(matcher.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static JSONObject reply(boolean yes, String msg) throws JSONException {
        return new JSONObject().put("response", yes ? "yes" : "no").put("msg", msg);
    }

    private static JSONObject row(JSONObject request) throws JSONException {
        JSONObject row = new JSONObject();
        for (java.util.Iterator<String> keys = request.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!PRIVATE.contains(key)) row.put(key, request.get(key));
        }
        return row;
    }

    JSONObject answer(String path, Map<String, String> p) throws JSONException, IOException {
        String userId = p.get("userId");
        if (path.equals("login")) {
            JSONObject user = users.get(userId);
            if (user == null || !user.getString("password").equals(p.get("password")))
                return reply(false, "Invalid user id or password");
            return reply(true, "Welcome " + user.getString("name")).put("user_group", user.getString("user_group"));
        }
        JSONObject user = users.get(userId);
        if (user == null) return reply(false, "Unknown user " + userId);
        boolean distributor = user.getString("user_group").equals("Distributor");
        switch (path) {
            case "pickup_request": {
                JSONArray list = new JSONArray();
                if (!distributor) {
                    for (JSONObject r : requests.values()) if (r.optString("owner").isEmpty()) list.put(row(r));
                }
                return reply(true, list.length() + " pickup requests").put("pickup_request", list);
            }
            case "my_action":
            case "all_action": {
                JSONArray list = new JSONArray();
                for (JSONObject r : requests.values()) {
                    if (r.optString("owner").equals(userId)
                            && (path.equals("all_action") || MY_ACTION.contains(r.getString("status")))) list.put(row(r));
                }
                return reply(true, list.length() + " requests").put("device", list);
            }
            case "distributor_data": {
                JSONArray list = new JSONArray();
                for (JSONObject r : requests.values()) if (r.optString("distributor").equals(userId)) list.put(row(r));
                return reply(true, list.length() + " requests").put("data", list);
            }
        }
        String cin = p.get("cin");
        JSONObject r = cin == null ? null : requests.get(cin);
        if (r == null) return reply(false, "No request with CIN " + cin);
        String status = r.getString("status");
        if (path.equals("pickup_accept")) {
            if (distributor) return reply(false, "Only a service person can accept a pickup request");
            if (!r.optString("owner").isEmpty()) return reply(false, "This request is already accepted by another service person");
            r.put("owner", userId).put("status", PICKUP_ACCEPTED);
            return row(r).put("response", "yes").put("msg", "Request " + cin + " accepted");
        }
        boolean own = distributor ? r.optString("distributor").equals(userId) : r.optString("owner").equals(userId);
        if (!own) return reply(false, "Request " + cin + " is not yours");
        String next;
        switch (path) {
            case "pickup_schedual":
                if (!status.equals(PICKUP_ACCEPTED)) return wrongStatus(cin, status);
                if (empty(p, "pickup_date", "pickup_time")) return reply(false, "Pickup date and time are required");
                r.put("pickup_date", p.get("pickup_date") + " " + p.get("pickup_time")).put("remark", p.get("remark"));
                r.put("status", PICKUP_SCHEDULED);
                return reply(true, "Pickup scheduled").put("pickup_date", r.getString("pickup_date"));
            case "cannot_scheduled":
                if (!status.equals(PICKUP_ACCEPTED)) return wrongStatus(cin, status);
                if (empty(p, "remark")) return reply(false, "A remark is required");
                return move(r, CUSTOMER_NOT_AVAILABLE, p.get("remark"));
            case "device_collected": {
                if (!status.equals(PICKUP_SCHEDULED)) return wrongStatus(cin, status);
                String reason = p.get("reason");
                if (DOCUMENTS_VERIFIED.equals(reason)) return move(r, DEVICE_COLLECTED, p.get("remark"));
                if (!CUSTOMER_NOT_AVAILABLE.equals(reason) && !DOCUMENTS_NOT_AVAILABLE.equals(reason))
                    return reply(false, "Unknown reason " + reason);
                if (empty(p, "remark")) return reply(false, "A remark is required");
                return move(r, reason, p.get("remark"));
            }
            case "upload_document": {
                // PD and theft claims upload at the customer, from the scheduled pickup on.
                String type = r.getString("damage_type");
                boolean atPickup = (type.equals("PD") || type.equals("Theft")) && status.equals(PICKUP_SCHEDULED);
                if (!atPickup && !status.equals(DEVICE_COLLECTED) && !status.equals(DOCUMENTS_INCOMPLETE))
                    return wrongStatus(cin, status);
                if (savePictures(cin, p) == 0) return reply(false, "No documents were uploaded");
                return move(r, DOCUMENTS_UPLOADED, p.get("remark"));
            }
            case "shipped_at_hub":
                if (!status.equals(distributor ? PACKED_DEVICE_RECEIVED : DOCUMENTS_UPLOADED)) return wrongStatus(cin, status);
                if (empty(p, "courier_name", "courier_reference")) return reply(false, "Courier name and reference are required");
                return move(r, DEVICE_SHIPED_TO_HUB, p.get("remark"));
            case "handover_to_distributor":
                if (!status.equals(DOCUMENTS_UPLOADED)) return wrongStatus(cin, status);
                JSONObject to = users.get(p.get("distributor"));
                if (to == null || !to.getString("user_group").equals("Distributor"))
                    return reply(false, "No distributor " + p.get("distributor"));
                r.put("distributor", p.get("distributor"));
                return move(r, WAITING_TO_RECEIVE, p.get("remark"));
            case "hard_document_sent_to_kota":
                if (status.equals(DELIVERED_TO_CUSTOMER)) next = REPAIRED_HANDSET_DELIVERED;
                else if (status.equals(APPROVED) || status.equals(HARD_DOCUMENTS_INCOMPLETE)) next = SUBMITTED_AT_ASC;
                else return wrongStatus(cin, status);
                if (empty(p, "courier_name", "courier_reference")) return reply(false, "Courier name and reference are required");
                return move(r, next, p.get("remark"));
            case "delivered_to_customer":
                if (!status.equals(REPAIRED_DEVICE_RECEIVED)) return wrongStatus(cin, status);
                if (savePictures(cin, p) == 0) return reply(false, "The discharge voucher is required");
                return move(r, REPAIRED_HANDSET_DELIVERED, p.get("remark"));
            case "document_dispatched":
                if (!status.equals(REPAIRED_HANDSET_DELIVERED)) return wrongStatus(cin, status);
                if (empty(p, "courier_name", "courier_reference")) return reply(false, "Courier name and reference are required");
                return move(r, COMPLETE, null);
            case "handset_dispatch":
                if (!status.equals(DEVICE_REPAIRED)) return wrongStatus(cin, status);
                if (empty(p, "repair_cost")) return reply(false, "The repair cost is required");
                if (savePictures(cin, p) == 0) return reply(false, "The ASC receipt is required");
                return move(r, DEVICE_SENT_TO_DISTRIBUTOR, null);
            case "receive_at_distributor":
                if (!status.equals(WAITING_TO_RECEIVE)) return wrongStatus(cin, status);
                if (empty(p, "remark")) return reply(false, "A remark is required");
                return move(r, PACKED_DEVICE_RECEIVED, p.get("remark"));
            case "device_received_from_hub":
                if (!status.equals(DEVICE_SENT_TO_DISTRIBUTOR)) return wrongStatus(cin, status);
                return move(r, DEVICE_RECEIVED_FROM_HUB, null);
            case "device_handover_to_sp":
                if (!status.equals(DEVICE_RECEIVED_FROM_HUB)) return wrongStatus(cin, status);
                return move(r, REPAIRED_DEVICE_RECEIVED, null);
        }
        return reply(false, "Unknown address " + path);
    }

    private static boolean empty(Map<String, String> p, String... names) {
        for (String name : names) if (p.get(name) == null || p.get(name).trim().isEmpty()) return true;
        return false;
    }

    private static JSONObject wrongStatus(String cin, String status) throws JSONException {
        return reply(false, "Request " + cin + " is in status " + status + ", not for this step");
    }

    private static JSONObject move(JSONObject r, String status, String remark) throws JSONException {
        if (remark != null && !remark.isEmpty()) r.put("remark", remark);
        r.put("status", status);
        return reply(true, "Request " + r.getString("cin") + " is now " + status);
    }

    /** Decodes each part that holds a Base64 picture into the request's folder; the count kept. */
    private int savePictures(String cin, Map<String, String> p) throws IOException {
        int saved = 0;
        for (Map.Entry<String, String> part : p.entrySet()) {
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(part.getValue());
            } catch (IllegalArgumentException e) {
                continue;
            }
            boolean jpeg = picture.length > 2 && (picture[0] & 0xFF) == 0xFF && (picture[1] & 0xFF) == 0xD8;
            boolean png = picture.length > 4 && picture[0] == (byte) 0x89 && picture[1] == 'P';
            if (!jpeg && !png) continue;
            File folder = new File(uploads, cin);
            folder.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(folder, part.getKey() + ".jpg"));
            out.write(picture);
            out.close();
            saved++;
        }
        return saved;
    }

    /** Runs the backend on 127.0.0.1 at the port of the setting pnd.port (8089 when unset). */
    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(Integer.parseInt(System.getProperty("pnd.port", "8089")),
                new File(System.getProperty("pnd.seed", "stubs/server/seed.json")),
                new File(System.getProperty("pnd.uploads", "target/uploads")));
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + server.getPort() + "/");
    }
}
