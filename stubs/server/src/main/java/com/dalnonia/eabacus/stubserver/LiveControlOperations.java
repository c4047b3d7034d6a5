package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;

/**
 * The teacher's controls over live and group rows: unlock, force stop (with a reason), the
 * question a student is on, releasing group questions one by one and reading the answers to one.
 * A group is named by its group_name and creationdate ("timestamp" in the teacher's requests).
 */
final class LiveControlOperations {
    private LiveControlOperations() {
    }

    static void register(StubServer s) {
        s.on("teacher", "unlock_studentwise_activities", p -> {
            List<JsonObject> rows = StubServer.rows(s.table("rows"), r -> StubServer.str(r, "id").equals(p.get("id"))
                    && StubServer.str(r, "student_id").equals(p.get("student_id")));
            rows.forEach(r -> r.addProperty("lock_status", "1"));
            return array("result", rows.isEmpty() ? "failed" : "unlocked");
        });
        s.on("teacher", "get_force_stop_reason", p -> s.table("force_stop_reasons"));
        s.on("teacher", "update_force_stop_activity", p -> {
            List<JsonObject> rows = StubServer.rows(s.table("rows"), r -> StubServer.str(r, "id").equals(p.get("id")));
            for (JsonObject row : rows) {
                row.addProperty("isforcedStop", "1");
                for (JsonObject reason : StubServer.rows(s.table("force_stop_reasons"),
                        r -> StubServer.str(r, "id").equals(p.get("forcestopreason")))) {
                    row.addProperty("reason", StubServer.str(reason, "reason"));
                }
            }
            return array("result", rows.isEmpty() ? "failed" : "updated");
        });
        s.on("teacher", "get_live_questions", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : StubServer.rows(s.table("rows"), r -> StubServer.str(r, "id").equals(p.get("id"))
                    && StubServer.str(r, "student_id").equals(p.get("student_id")))) {
                JsonObject q = new JsonObject();
                q.addProperty("question", StubServer.str(row, "current_question"));
                out.add(q);
            }
            return StubServer.result(out);
        });
        StubServer.Operation unlockGroup = p -> {
            List<JsonObject> rows = group(s, p);
            rows.forEach(r -> r.addProperty("lock_status", "1"));
            return object(rows.isEmpty() ? "failed" : "unlocked");
        };
        s.on("teacher", "unlock_studentwise_group_activities", unlockGroup);
        s.on("teacher", "unlock_batchwise_group_activities", unlockGroup);
        s.on("teacher", "update_group_questions", p -> {
            List<JsonObject> rows = group(s, p);
            JsonObject released = JsonParser.parseString(p.getOrDefault("questions", "{}")).getAsJsonObject();
            for (JsonObject row : rows) {
                // Each student's own question set keeps its values; only the release flags are copied.
                JsonArray mine = ExerciseOperations.questions(row).getAsJsonArray("abacusTestData");
                JsonArray sent = released.getAsJsonArray("abacusTestData");
                for (int i = 0; i < mine.size() && i < sent.size(); i++) {
                    mine.get(i).getAsJsonObject().addProperty("isUnlocked", StubServer.str(sent.get(i).getAsJsonObject(), "isUnlocked"));
                }
            }
            return object(rows.isEmpty() ? "failed" : "updated");
        });
        s.on("teacher", "get_group_activity", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : group(s, p)) {
                JsonObject a = new JsonObject();
                a.addProperty("questions", ExerciseOperations.questions(row).toString());
                a.addProperty("id", StubServer.str(row, "activity_primary_id"));
                out.add(a);
                break;
            }
            return StubServer.result(out);
        });
        s.on("teacher", "get_questionwise_answer", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : group(s, p)) {
                JsonObject a = new JsonObject();
                a.addProperty("student_name", studentName(s, StubServer.str(row, "student_id")));
                JsonElement answers = row.get("answers");
                String qno = p.getOrDefault("qno", "");
                a.add("ans", answers != null && answers.isJsonObject() && answers.getAsJsonObject().has(qno)
                        ? answers.getAsJsonObject().get(qno) : com.google.gson.JsonNull.INSTANCE);
                a.addProperty("id", StubServer.str(row, "id"));
                out.add(a);
            }
            return StubServer.result(out);
        });
        s.on("teacher", "mark_group_activity_completion", p -> {
            List<JsonObject> rows = group(s, p);
            rows.forEach(r -> r.addProperty("group_completed", "1"));
            return object(rows.isEmpty() ? "failed" : "updated");
        });
    }

    static String studentName(StubServer s, String id) {
        for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "id").equals(id))) {
            return StubServer.str(student, "name");
        }
        return "";
    }

    private static List<JsonObject> group(StubServer s, Map<String, String> p) {
        return StubServer.rows(s.table("rows"), r -> StubServer.str(r, "family").equals("group")
                && StubServer.str(r, "group_name").equals(p.get("groupname"))
                && StubServer.str(r, "creationdate").equals(p.get("timestamp")));
    }

    private static JsonObject object(String result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    private static JsonArray array(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }
}
