/*
 * Part of the server stand-in (see StubServer): the signed-out endpoints. The app settings, the
 * email check with its invitation code, registration, password reset, and sign-in with the ID
 * tokens that Google, Azure AD and Firebase phone sign-in hand the app. Those services cannot be
 * reached here, so a token is read as a JWT whose claims name the account. The account must be
 * in the store, or the sign-in is refused.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

final class SignRoutes {

    private SignRoutes() {
    }

    static void install(StubServer server) {
        server.route("GET", "appconfig", true, request -> {
            JsonObject reply = new JsonObject();
            reply.add("apps", server.list("appconfig", request.query).get("results"));
            return new StubServer.Response(200, reply);
        });
        // An email: a registered user signs in with a password, an unregistered one registers; an
        // unknown email needs an invitation code, which makes the user of the invited company.
        server.route("POST", "login/verifyEmail", true, request -> {
            String email = StubServer.string(request.body, "email");
            JsonObject user = userBy(server, "email", email);
            String code = StubServer.string(request.body, "code");
            JsonObject invitation = null;
            for (JsonObject item : server.collection("invitation")) {
                if (!code.isEmpty() && code.equals(StubServer.string(item, "code")) && email.equalsIgnoreCase(StubServer.string(item, "email"))) {
                    invitation = item;
                }
            }
            if (user == null && invitation == null) {
                JsonObject reply = StubServer.message(code.isEmpty() ? "No account was found for this email" : "The invitation code is not valid");
                reply.addProperty("code", true);
                reply.add("contactEmail", server.collection("company").get(0).get("supportemail"));
                return new StubServer.Response(200, reply);
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("email", email);
                user.addProperty("usertype", StubServer.string(invitation, "usertype"));
                JsonArray companies = new JsonArray();
                companies.add(StubServer.string(invitation, "companyid"));
                user.add("companyid", companies);
                user.addProperty("isRegistered", false);
                user = server.insert("user", user);
                server.collection("invitation").remove(invitation);
            }
            JsonObject reply = StubServer.message("");
            reply.addProperty("status", "success");
            if (!code.isEmpty()) {
                reply.addProperty("code", false);
            }
            reply.addProperty("isRegistered", user.get("isRegistered").getAsBoolean());
            reply.add("userdata", StubServer.publicCopy(user));
            return new StubServer.Response(200, reply);
        });
        // Google's ID token for the app's web client id, and Azure AD's ID token: the email
        // claim names the account.
        server.route("POST", "login/google", true, request -> {
            JsonObject claims = claims(StubServer.string(request.body, "tokenid"));
            if (claims == null || !StubServer.string(request.body, "clientid").equals(StubServer.string(claims, "aud"))) {
                return StubServer.error(200, "The Google sign-in could not be verified");
            }
            return byEmail(server, StubServer.string(claims, "email"));
        });
        server.route("POST", "login/azureAD", true, request -> {
            JsonObject claims = claims(StubServer.string(request.body, "token"));
            if (claims == null) {
                return StubServer.error(200, "The Microsoft sign-in could not be verified");
            }
            return byEmail(server, claims.has("preferred_username") ? StubServer.string(claims, "preferred_username") : StubServer.string(claims, "email"));
        });
        // Registration of a user the checks above returned: with a password, or with the sign-in
        // token that names the same account (its email, or for register/phoneNumber its number).
        server.route("POST", "register(/phoneNumber)?", true, request -> {
            JsonObject user = server.find("user", StubServer.string(request.body, "userid"));
            if (user == null || user.get("isRegistered").getAsBoolean()) {
                return StubServer.error(200, "This account cannot be registered");
            }
            String token = StubServer.string(request.body, "token");
            if (token.isEmpty() ? StubServer.string(request.body, "password").isEmpty() : !tokenNames(claims(token), user, request.match.group(1) != null)) {
                return StubServer.error(200, "The registration could not be verified");
            }
            for (String field : new String[]{"fname", "lname", "password"}) {
                if (!StubServer.string(request.body, field).isEmpty()) {
                    user.add(field, request.body.get(field));
                }
            }
            user.addProperty("isRegistered", true);
            user.addProperty("updatedAt", StubServer.now());
            return signedIn(server, user, server.session(user));
        });
        // A reset is recorded for a known email; the reply does not say whether it is known.
        server.route("POST", "user/forgotPassword", true, request -> {
            JsonObject user = userBy(server, "email", StubServer.string(request.body, "email"));
            if (user != null) {
                JsonObject reset = new JsonObject();
                reset.add("userid", user.get("_id"));
                server.insert("passwordreset", reset);
            }
            JsonObject reply = StubServer.message("An email with instructions has been sent");
            reply.addProperty("status", "success");
            return new StubServer.Response(200, reply);
        });
        installPhone(server);
    }

    private static StubServer.Response byEmail(StubServer server, String email) {
        JsonObject user = userBy(server, "email", email);
        return user == null ? StubServer.error(200, "No account was found for " + email) : known(server, user);
    }

    /** Whether the token's claims name the user: by email, or by phone number (digits only). */
    static boolean tokenNames(JsonObject claims, JsonObject user, boolean phone) {
        if (claims == null) {
            return false;
        }
        return phone ? digits(StubServer.string(claims, "phone_number")).equals(digits(StubServer.string(user, "phoneno")))
                && !digits(StubServer.string(user, "phoneno")).isEmpty()
                : StubServer.string(user, "email").equalsIgnoreCase(claims.has("preferred_username")
                ? StubServer.string(claims, "preferred_username") : StubServer.string(claims, "email"));
    }

    static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    /** Phone sign-in: calling codes, and the Firebase ID token checked against the users' numbers. */
    static void installPhone(StubServer server) {
        server.route("GET", "countries/callingCode", true, request ->
                new StubServer.Response(200, server.list("countries", request.query)));
        // The user whose number (digits only) is the token's phone_number claim, or null.
        java.util.function.Function<StubServer.Request, JsonObject> byPhone = request -> {
            JsonObject claims = claims(StubServer.string(request.body, "token"));
            String digits = claims == null ? "" : StubServer.string(claims, "phone_number").replaceAll("\\D", "");
            for (JsonObject user : server.collection("user")) {
                if (!digits.isEmpty() && digits.equals(StubServer.string(user, "phoneno").replaceAll("\\D", ""))) {
                    return user;
                }
            }
            return null;
        };
        server.route("POST", "login/verifyPhoneNumber", true, request -> {
            JsonObject user = byPhone.apply(request);
            if (user == null) {
                return StubServer.error(200, "This phone number is not registered");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "success");
            reply.addProperty("isRegistered", user.has("isRegistered") && user.get("isRegistered").getAsBoolean());
            reply.add("userdata", StubServer.publicCopy(user));
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "login/phoneNumber", true, request -> {
            JsonObject user = byPhone.apply(request);
            return user == null ? StubServer.error(200, "This phone number is not registered") : known(server, user);
        });
    }

    /**
     * The claims of a JWT (its middle part, base64url JSON), or null when the text is not one.
     */
    static JsonObject claims(String token) {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            // Only the payload part is decoded. Google, Azure AD and Firebase verify a token's
            // signature, issuer and expiry, but none of these are looked at here. A token counts
            // as long as its middle part decodes to a JSON object.
            JsonElement payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return payload.isJsonObject() ? payload.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The first user whose field equals the value, ignoring case, or null. */
    static JsonObject userBy(StubServer server, String field, String value) {
        for (JsonObject user : server.collection("user")) {
            if (!value.isEmpty() && value.equalsIgnoreCase(StubServer.string(user, field))) {
                return user;
            }
        }
        return null;
    }

    /** A sign-in reply: the token, the user and the user's companies. */
    static StubServer.Response signedIn(StubServer server, JsonObject user, String token) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("message", "Signed in");
        reply.addProperty("accesstoken", token);
        reply.add("userdata", StubServer.publicCopy(user));
        JsonArray companies = new JsonArray();
        for (JsonElement id : user.has("companyid") ? user.getAsJsonArray("companyid") : new JsonArray()) {
            JsonObject company = server.find("company", id.getAsString());
            if (company != null) {
                companies.add(company);
            }
        }
        reply.add("company", companies);
        return new StubServer.Response(200, reply);
    }

    /**
     * The answer about a known user: a registered one signs in, an unregistered one is to
     * register (isRegistered false, with the user).
     */
    static StubServer.Response known(StubServer server, JsonObject user) {
        if (user.has("isRegistered") && user.get("isRegistered").getAsBoolean()) {
            return signedIn(server, user, server.session(user));
        }
        JsonObject reply = StubServer.message("Please complete your registration");
        reply.addProperty("status", "success");
        reply.addProperty("isRegistered", false);
        reply.add("userdata", StubServer.publicCopy(user));
        return new StubServer.Response(200, reply);
    }
}
