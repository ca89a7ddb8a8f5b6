/*
 * Part of the server stand-in (see StubServer): the account screens. Profile edits and the
 * password change of the signed-in user, the user's QR code (a PNG of the user id, encoded with
 * ZXing and served under SupportAppImages/), and working hours: a record per user, company and
 * date, made on first request from the rule for its weekday (by default 09:00 to 17:00) and
 * changed for that date, for all later dates of one or more weekdays, or for chosen dates.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

import javax.imageio.ImageIO;

final class AccountRoutes {

    private static final String[] FIELDS = {"isAvailable", "intervals", "startTime", "endTime", "timezoneOffset"};

    private AccountRoutes() {
    }

    static void install(StubServer server) {
        // Only the user's own profile; the fields the profile and out-of-office screens send.
        server.route("POST", "user/edit/([^/]+)", false, request -> {
            JsonObject user = request.user;
            if (!StubServer.string(user, "_id").equals(request.match.group(1))) {
                return StubServer.error(403, "Not your profile");
            }
            for (String field : new String[]{"fname", "lname", "phoneno", "unavailabilityMessage", "enableOutOfOfficeSetting"}) {
                if (request.body.has(field)) {
                    user.add(field, request.body.get(field));
                }
            }
            user.addProperty("updatedAt", StubServer.now());
            return success("Profile updated", StubServer.publicCopy(user));
        });
        server.route("POST", "user/changePassword", false, request -> {
            JsonObject user = request.user;
            if (!StubServer.string(user, "password").equals(StubServer.string(request.body, "oldPassword"))) {
                return StubServer.error(200, "The current password is not correct");
            }
            if (StubServer.string(request.body, "newPassword").isEmpty()) {
                return StubServer.error(200, "The new password is empty");
            }
            user.add("password", request.body.get("newPassword"));
            return success("Password changed", null);
        });
        server.route("GET", "user/([^/]+)/generateqrcode", false, request -> {
            JsonObject user = server.find("user", request.match.group(1));
            if (user == null) {
                return StubServer.error(404, "Not found");
            }
            StubServer.Response reply = success("", null);
            reply.body.getAsJsonObject().addProperty("filename", server.store(new StubServer.Upload("qrcode.png", qrCode(StubServer.string(user, "_id")))));
            return reply;
        });
        server.route("GET", "workingHours", false, request -> {
            // The app sends the offset's "+" unencoded, so it arrives as a space.
            ZoneOffset offset = ZoneOffset.of(request.query.getOrDefault("timezoneOffset", "+00:00").trim().replaceFirst("^(\\d)", "+$1"));
            LocalDate monday = LocalDate.now(offset).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY))
                    .plusWeeks(Long.parseLong(request.query.getOrDefault("weekNumber", "0")));
            JsonArray results = new JsonArray();
            for (int i = 0; i < 7; i++) {
                results.add(day(server, request.query.get("userid"), request.query.get("companyid"), monday.plusDays(i)).deepCopy());
            }
            JsonObject reply = new JsonObject();
            reply.add("results", results);
            reply.addProperty("total_count", 7);
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "workingHours/edit/([^/]+)", false, request -> {
            JsonObject record = server.find("workingHours", request.match.group(1));
            if (record == null) {
                return StubServer.error(404, "Not found");
            }
            String userid = StubServer.string(record, "userid");
            String companyid = StubServer.string(record, "companyid");
            LocalDate from = LocalDate.parse(StubServer.string(record, "date"));
            synchronized (server) {
                copyHours(request.body, record);
                JsonArray days = new JsonArray();
                if (request.body.has("repeatForDay") && request.body.get("repeatForDay").getAsBoolean()) {
                    days.add(StubServer.string(record, "day"));
                }
                if (request.body.has("repeatForDays")) {
                    days.addAll(request.body.getAsJsonArray("repeatForDays"));
                }
                for (JsonElement day : days) {
                    JsonObject rule = rule(server, userid, companyid, day.getAsString());
                    copyHours(request.body, rule);
                    for (JsonObject other : server.collection("workingHours")) {
                        if (userid.equals(StubServer.string(other, "userid")) && companyid.equals(StubServer.string(other, "companyid"))
                                && day.getAsString().equals(StubServer.string(other, "day"))
                                && !LocalDate.parse(StubServer.string(other, "date")).isBefore(from)) {
                            copyHours(request.body, other);
                        }
                    }
                }
                if (request.body.has("repeatForDate")) {
                    for (JsonElement date : request.body.getAsJsonArray("repeatForDate")) {
                        copyHours(request.body, day(server, userid, companyid, LocalDate.parse(date.getAsString())));
                    }
                }
            }
            return success("Working hours saved", record.deepCopy());
        });
    }

    private static StubServer.Response success(String message, JsonObject data) {
        JsonObject reply = StubServer.message(message);
        reply.addProperty("status", "success");
        if (data != null) {
            reply.add("data", data);
        }
        return new StubServer.Response(200, reply);
    }

    /** The stored hours of the date, made from its weekday's rule when first asked for. */
    private static JsonObject day(StubServer server, String userid, String companyid, LocalDate date) {
        synchronized (server) {
            for (JsonObject record : server.collection("workingHours")) {
                if (userid.equals(StubServer.string(record, "userid")) && companyid.equals(StubServer.string(record, "companyid"))
                        && date.toString().equals(StubServer.string(record, "date"))) {
                    return record;
                }
            }
            String name = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
            JsonObject record = new JsonObject();
            record.addProperty("userid", userid);
            record.addProperty("companyid", companyid);
            record.addProperty("date", date.toString());
            record.addProperty("day", name);
            copyHours(rule(server, userid, companyid, name), record);
            return server.insert("workingHours", record);
        }
    }

    /** The weekly rule of a weekday, made with the default hours when first needed. */
    private static JsonObject rule(StubServer server, String userid, String companyid, String day) {
        for (JsonObject rule : server.collection("workingHoursRule")) {
            if (userid.equals(StubServer.string(rule, "userid")) && companyid.equals(StubServer.string(rule, "companyid"))
                    && day.equals(StubServer.string(rule, "day"))) {
                return rule;
            }
        }
        JsonObject rule = new JsonObject();
        rule.addProperty("userid", userid);
        rule.addProperty("companyid", companyid);
        rule.addProperty("day", day);
        rule.addProperty("isAvailable", true);
        JsonObject interval = new JsonObject();
        interval.addProperty("startTime", "09:00");
        interval.addProperty("endTime", "17:00");
        JsonArray intervals = new JsonArray();
        intervals.add(interval);
        rule.add("intervals", intervals);
        return server.insert("workingHoursRule", rule);
    }

    /** Copies the hours; an unavailable day keeps no intervals. */
    private static void copyHours(JsonObject from, JsonObject to) {
        for (String field : FIELDS) {
            if (from.has(field)) {
                to.add(field, from.get(field).deepCopy());
            }
        }
        if (to.has("isAvailable") && !to.get("isAvailable").getAsBoolean()) {
            to.add("intervals", new JsonArray());
            to.remove("startTime");
            to.remove("endTime");
        }
        to.addProperty("updatedAt", StubServer.now());
    }

    /** A PNG of the QR code of the text. */
    private static byte[] qrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
