/*
 * Part of the server stand-in (see StubServer): the template screens' calls. File uploads
 * (images, signatures, media) with their annotations, a template's questions by section, the
 * sub-questions of a chosen answer, submitted template answers and drafts ("templateanswer"),
 * and the approval or rejection of a submitted template.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class TemplateRoutes {

    private TemplateRoutes() {
    }

    static void install(StubServer server) {
        // Multipart "file": stored and served under SupportAppImages/; annotations sent with it are
        // kept in "chat" under the file name, where the annotation lookups find them.
        server.route("POST", "upload/file", false, request -> {
            StubServer.Upload file = request.files.get("file");
            if (file == null) return StubServer.error(400, "file is required");
            String name = server.store(file);
            if (request.body.has("annotations")) {
                JsonObject record = new JsonObject();
                record.addProperty("filename", name);
                record.add("annotations", JsonParser.parseString(StubServer.string(request.body, "annotations")));
                server.insert("chat", record);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("filename", name);
            reply.addProperty("thumbnail", name);
            return new StubServer.Response(200, reply);
        });
        // The questions of one template: by section (in order) when it has sections, else flat.
        server.route("GET", "questionTemplate/getTemplate/([^/]+)", false, request -> {
            String templateId = request.match.group(1);
            JsonObject reply = new JsonObject();
            JsonArray sections = new JsonArray();
            for (JsonObject section : ordered(server, "questionTemplateSection", "questionTemplateCategoryId", templateId)) {
                JsonObject copy = section.deepCopy();
                copy.add("questionTemplate", questions(server, templateId, StubServer.string(section, "_id")));
                sections.add(copy);
            }
            reply.add("questionTemplateSection", sections);
            reply.add("questionTemplate", questions(server, templateId, ""));
            return new StubServer.Response(200, reply);
        });
        // The sub-questions that a chosen answer opens, numbered under the question's number.
        server.route("GET", "questionTemplate/getSubQuestions/([^/]+)", false, request -> {
            String questionId = request.match.group(1);
            String answer = request.query.getOrDefault("answer", "");
            String number = request.query.getOrDefault("questionNumber", "").replaceAll("[\\s.)]+$", "");
            JsonArray subs = new JsonArray();
            int n = 0;
            for (JsonObject sub : ordered(server, "questionTemplateSubQuestion", "questionTemplateId", questionId)) {
                if (!answer.equals(StubServer.string(sub, "parentAnswer"))) continue;
                JsonObject copy = sub.deepCopy();
                copy.addProperty("subQuestionNumber", number + "." + (++n) + ". ");
                subs.add(copy);
            }
            JsonObject reply = new JsonObject();
            reply.add("subQuestionTemplate", subs);
            return new StubServer.Response(200, reply);
        });
        // A submitted template's answers (or a saved draft, with "isDraft": true), stored in
        // "templateanswer" for the user who sent them; a draft sent with its _id is replaced.
        server.route("POST", "questionTemplate/submitAnswer", false, request -> saveAnswer(server, request, false));
        server.route("POST", "questionTemplate/saveDraft", false, request -> saveAnswer(server, request, true));
        // A question's template report sent to its additional recipients by SMS or WhatsApp: no
        // message service is reached, the report is kept in "templateshare" with the recipients.
        server.route("POST", "questionTemplate/shareReport/([^/]+)", false, request -> {
            JsonObject question = server.find("question", request.match.group(1));
            if (question == null) return StubServer.error(404, "Not found");
            JsonObject report = request.body.deepCopy();
            report.addProperty("questionId", request.match.group(1));
            if (question.has("additionalRecepients")) report.add("recipients", question.get("additionalRecepients"));
            server.insert("templateshare", report);
            JsonObject reply = StubServer.message("Report shared");
            reply.addProperty("status", "success");
            return new StubServer.Response(200, reply);
        });
        server.route("POST", "question/validateTemplate/([^/]+)", false, request -> {
            JsonObject answer = server.find("templateanswer", StubServer.string(request.body, "questionTemplateAnswerMasterId"));
            if (answer == null) return StubServer.error(404, "no such template answer");
            boolean approved = request.body.has("isApproved") && request.body.get("isApproved").getAsBoolean();
            synchronized (server) {
                answer.addProperty("isApproved", approved);
                answer.addProperty("isRejected", !approved);
                answer.addProperty("approvedBy", StubServer.string(request.body, "userid"));
                answer.addProperty("updatedAt", StubServer.now());
            }
            JsonObject reply = StubServer.message(approved ? "Template approved" : "Template rejected");
            reply.addProperty("status", true);
            return new StubServer.Response(200, reply);
        });
    }

    private static StubServer.Response saveAnswer(StubServer server, StubServer.Request request, boolean draft) {
        JsonObject body = request.body.deepCopy();
        body.addProperty("userid", StubServer.string(request.user, "_id"));
        JsonElement companyid = request.user.get("companyid");
        body.addProperty("companyid", companyid.isJsonArray() ? companyid.getAsJsonArray().get(0).getAsString() : companyid.getAsString());
        body.addProperty("isDraft", draft);
        JsonObject template = server.find("questionTemplateCategory", StubServer.string(body, "questionTemplateId"));
        body.addProperty("isApprovalRequired", template != null && template.has("isApprovalRequired") && template.get("isApprovalRequired").getAsBoolean());
        JsonObject saved;
        synchronized (server) {
            JsonObject old = body.has("_id") ? server.find("templateanswer", StubServer.string(body, "_id")) : null;
            if (old != null) {
                String createdAt = StubServer.string(old, "createdAt");
                for (String key : new ArrayList<>(old.keySet())) old.remove(key);
                for (String key : body.keySet()) old.add(key, body.get(key));
                old.addProperty("createdAt", createdAt);
                old.addProperty("updatedAt", StubServer.now());
                saved = old;
            } else {
                body.remove("_id");
                saved = server.insert("templateanswer", body);
            }
        }
        // A template answered for a question ("questionId") is attached to it.
        JsonObject question = draft ? null : server.find("question", StubServer.string(body, "questionId"));
        if (question != null) {
            synchronized (server) {
                if (!question.has("questionTemplateAnswerMasterId")) question.add("questionTemplateAnswerMasterId", new JsonArray());
                question.getAsJsonArray("questionTemplateAnswerMasterId").add(StubServer.string(saved, "_id"));
            }
        }
        return new StubServer.Response(200, saved);
    }

    /** The template answers attached to a question (its questionTemplateAnswerMasterId), as its details show them. */
    static JsonArray attached(StubServer server, JsonObject question) {
        JsonArray answers = new JsonArray();
        if (question.has("questionTemplateAnswerMasterId")) {
            for (JsonElement id : question.getAsJsonArray("questionTemplateAnswerMasterId")) {
                JsonObject answer = server.find("templateanswer", id.getAsString());
                if (answer == null) continue;
                JsonObject copy = answer.deepCopy();
                copy.addProperty("qs_id", StubServer.string(question, "_id"));
                answers.add(copy);
            }
        }
        return answers;
    }

    /** A section's questions (sectionId "" for those outside any section), in order. */
    private static JsonArray questions(StubServer server, String templateId, String sectionId) {
        JsonArray list = new JsonArray();
        for (JsonObject question : ordered(server, "questionTemplate", "questionTemplateCategoryId", templateId)) {
            if (sectionId.equals(StubServer.string(question, "questionTemplateSectionId"))) list.add(question.deepCopy());
        }
        return list;
    }

    private static List<JsonObject> ordered(StubServer server, String collection, String field, String value) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject item : server.collection(collection)) {
            if (value.equals(StubServer.string(item, field))) items.add(item);
        }
        items.sort(Comparator.comparingInt(item -> item.has("order") ? item.get("order").getAsInt() : 0));
        return items;
    }
}
