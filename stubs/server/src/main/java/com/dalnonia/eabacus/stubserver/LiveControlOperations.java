package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The teacher's lists of live and group rows and the controls over them: unlock, force stop (with a reason), the
 * question a student is on, releasing group questions one by one and reading the answers to one.
 * A group is named by its group_name and creationdate ("timestamp" in the teacher's requests).
 */
final class LiveControlOperations {
    private LiveControlOperations() {
    }

    static void register(StubServer s) {
        lists(s);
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
                JsonObject own = ExerciseOperations.questions(row);
                row.add("questions", own);
                JsonArray mine = own.getAsJsonArray("abacusTestData");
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

    /** The teacher's live and group lists: rows by student, by batch (the student's) and by group. */
    private static void lists(StubServer s) {
        s.on("teacher", "get_individual_live_activities", p -> liveRows(s, p, r -> true));
        s.on("teacher", "get_students_batch_live_activities", p -> liveRows(s, p, r -> batchOf(s, r).equals(p.get("batch_id"))
                && (p.getOrDefault("activity_primary_id", "").isEmpty()
                || StubServer.str(r, "activity_primary_id").equals(p.get("activity_primary_id")))));
        s.on("teacher", "get_batch_name_live", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject batch : StubServer.rows(s.table("batches"), b -> StubServer.str(b, "teacher_id").equals(p.get("teacher_id"))
                    && !teacherRows(s, p, "live", r -> batchOf(s, r).equals(StubServer.str(b, "id"))).isEmpty())) {
                JsonObject o = new JsonObject();
                o.addProperty("batch_id", StubServer.str(batch, "id"));
                o.addProperty("batch_name", StubServer.str(batch, "name"));
                out.add(o);
            }
            return StubServer.result(out);
        });
        s.on("teacher", "get_batch_live_activities", p -> {
            // One card per activity given to the batch; it stays listed while any student may still be stopped.
            Map<String, JsonObject> cards = new LinkedHashMap<>();
            for (JsonObject row : teacherRows(s, p, "live", r -> batchOf(s, r).equals(p.get("batch_id")))) {
                JsonObject card = cards.computeIfAbsent(StubServer.str(row, "activity_primary_id") + StubServer.str(row, "timestamp"), k -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("isforcedStop", "1");
                    for (String key : new String[]{"timestamp", "id", "activity_name", "activity_primary_id"}) {
                        o.addProperty(key, StubServer.str(row, key));
                    }
                    o.addProperty("batch_id", p.get("batch_id"));
                    o.addProperty("batch_name", batchName(s, p.get("batch_id")));
                    return o;
                });
                if (!StubServer.str(row, "isforcedStop").equals("1")) {
                    card.addProperty("isforcedStop", "0");
                }
            }
            JsonArray out = new JsonArray();
            cards.values().forEach(out::add);
            return StubServer.result(out);
        });
        s.on("teacher", "get_group_names_individual", p -> groupNames(s, p, false));
        s.on("teacher", "get_group_names_batch", p -> groupNames(s, p, true));
        s.on("teacher", "get_group_individual_activities", p -> groupActivities(s, p, false));
        s.on("teacher", "get_group_batch_activities", p -> groupActivities(s, p, true));
    }

    /** A group row belongs to a batch group when its assignment went to a batch. */
    private static boolean batchGroup(JsonObject row) {
        return StubServer.str(row, "assigned_to").equals("batch");
    }

    private static JsonObject groupNames(StubServer s, Map<String, String> p, boolean batch) {
        Map<String, JsonObject> names = new LinkedHashMap<>();
        for (JsonObject row : teacherRows(s, p, "group", r -> batchGroup(r) == batch)) {
            JsonObject o = new JsonObject();
            o.addProperty("group_name", StubServer.str(row, "group_name"));
            names.putIfAbsent(StubServer.str(row, "group_name"), o);
        }
        JsonArray out = new JsonArray();
        names.values().forEach(out::add);
        return StubServer.result(out);
    }

    /** One entry per session of the group (its creationdate). */
    private static JsonObject groupActivities(StubServer s, Map<String, String> p, boolean batch) {
        Map<String, JsonObject> sessions = new LinkedHashMap<>();
        for (JsonObject row : teacherRows(s, p, "group", r -> batchGroup(r) == batch
                && StubServer.str(r, "group_name").equals(p.get("groupname")))) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"activity_category", "activity_name", "lock_status", "group_name", "creationdate", "speed", "s_interval"}) {
                o.addProperty(key, StubServer.str(row, key));
            }
            sessions.putIfAbsent(StubServer.str(row, "creationdate"), o);
        }
        JsonArray out = new JsonArray();
        sessions.values().forEach(out::add);
        return StubServer.result(out);
    }

    private static List<JsonObject> teacherRows(StubServer s, Map<String, String> p, String family, Predicate<JsonObject> filter) {
        return StubServer.rows(s.table("rows"), r -> StubServer.str(r, "family").equals(family)
                && StubServer.str(r, "teacher_id").equals(p.get("teacher_id")) && filter.test(r));
    }

    private static JsonObject liveRows(StubServer s, Map<String, String> p, Predicate<JsonObject> filter) {
        JsonArray out = new JsonArray();
        for (JsonObject row : teacherRows(s, p, "live", filter)) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"activity_category", "speed", "s_interval", "id", "student_id", "activity_id",
                    "activity_name", "activity_primary_id", "lock_status", "isforcedStop", "completed_status"}) {
                o.addProperty(key, StubServer.str(row, key));
            }
            o.addProperty("student_name", studentName(s, StubServer.str(row, "student_id")));
            out.add(o);
        }
        return StubServer.result(out);
    }

    /** The row's batch: its own batch_id when the assignment kept one, else the student's batch. */
    static String batchOf(StubServer s, JsonObject row) {
        if (!StubServer.str(row, "batch_id").isEmpty()) {
            return StubServer.str(row, "batch_id");
        }
        for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "id").equals(StubServer.str(row, "student_id")))) {
            return StubServer.str(student, "batch_id");
        }
        return "";
    }

    static String batchName(StubServer s, String id) {
        for (JsonObject batch : StubServer.rows(s.table("batches"), r -> StubServer.str(r, "id").equals(id))) {
            return StubServer.str(batch, "name");
        }
        return "";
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
