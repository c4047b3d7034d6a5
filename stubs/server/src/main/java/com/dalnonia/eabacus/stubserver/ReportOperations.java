package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The teacher's reports, computed from the rows students submitted to: a batch's assignments in a
 * date range with their completed and pending students, a student's assignments in a range, the
 * score of one submission (its answers and the batch and student pickers are AssignmentOperations'). Dates compare as "yyyy-MM-dd HH:mm:ss" text.
 */
final class ReportOperations {
    private ReportOperations() {
    }

    static void register(StubServer s) {
        s.on("teacher", "getbatchsearchdata", p -> {
            // One entry per assignment (activity and time given) to the batch's students.
            Map<String, JsonObject> found = new LinkedHashMap<>();
            String teacher = teacherOf(s, "batches", p.get("batch_id"));
            for (JsonObject row : rows(s, r -> LiveControlOperations.batchOf(s, r).equals(p.get("batch_id")) && inRange(r, p)
                    && StubServer.str(r, "teacher_id").equals(teacher))) {
                JsonObject o = found.computeIfAbsent(StubServer.str(row, "activity_primary_id") + StubServer.str(row, "timestamp"), k -> {
                    JsonObject a = new JsonObject();
                    for (String key : new String[]{"activity_category", "speed", "s_interval", "excercise_type", "id",
                            "activity_primary_id", "activity_id", "activity_name"}) {
                        a.addProperty(key, StubServer.str(row, key));
                    }
                    a.addProperty("activity_type_a", type(row));
                    a.addProperty("number_questions", questions(row).size());
                    a.addProperty("assigned_to", "batch");
                    a.addProperty("batch_name", LiveControlOperations.batchName(s, p.get("batch_id")));
                    a.addProperty("same_set_questions", StubServer.str(row, "same_set_questions").isEmpty() ? "yes" : StubServer.str(row, "same_set_questions"));
                    a.addProperty("dateassigned", StubServer.str(row, "timestamp"));
                    a.add("updated_timestamp", com.google.gson.JsonNull.INSTANCE);
                    a.addProperty("totalstudents", 0);
                    return a;
                });
                o.addProperty("totalstudents", o.get("totalstudents").getAsInt() + 1);
                // The latest submission of the assignment.
                if (StubServer.str(row, "updated_timestamp").compareTo(StubServer.str(o, "updated_timestamp")) > 0) {
                    o.addProperty("updated_timestamp", StubServer.str(row, "updated_timestamp"));
                }
            }
            JsonArray out = new JsonArray();
            found.values().forEach(out::add);
            return StubServer.result(out);
        });
        s.on("teacher", "getcompletedstudents", p -> students(s, p, true));
        s.on("teacher", "pendingstudents", p -> students(s, p, false));
        s.on("teacher", "getstudentsearchdata", p -> {
            JsonArray out = new JsonArray();
            String teacher = teacherOf(s, "students", p.get("stud_id"));
            for (JsonObject row : rows(s, r -> StubServer.str(r, "student_id").equals(p.get("stud_id")) && inRange(r, p)
                    && StubServer.str(r, "teacher_id").equals(teacher))) {
                JsonObject o = new JsonObject();
                for (String key : new String[]{"excercise_type", "updated_timestamp", "activity_category", "speed", "s_interval",
                        "isforcedStop", "reason", "completed_status", "activity_name", "activity_id", "timestamp"}) {
                    o.addProperty(key, StubServer.str(row, key));
                }
                if (StubServer.str(row, "updated_timestamp").isEmpty()) {
                    o.addProperty("updated_timestamp", "null");
                }
                o.addProperty("activity_type_a", type(row));
                o.addProperty("uniqueid", StubServer.str(row, "id"));
                o.addProperty("activityprimaryid", StubServer.str(row, "activity_primary_id"));
                o.addProperty("id", StubServer.str(row, "student_id"));
                o.addProperty("student_name", LiveControlOperations.studentName(s, StubServer.str(row, "student_id")));
                o.addProperty("father_name", student(s, StubServer.str(row, "student_id"), "father_name"));
                out.add(o);
            }
            return StubServer.result(out);
        });
        s.on("teacher", "getcompletedstudents_report", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : rows(s, r -> StubServer.str(r, "id").equals(p.get("id")) && StubServer.str(r, "student_id").equals(p.get("stud_id")))) {
                JsonObject o = score(row);
                o.addProperty("uniqueid", StubServer.str(row, "id"));
                o.addProperty("student_name", LiveControlOperations.studentName(s, StubServer.str(row, "student_id")));
                out.add(o);
            }
            return StubServer.result(out);
        });
    }

    private static List<JsonObject> rows(StubServer s, Predicate<JsonObject> filter) {
        return StubServer.rows(s.table("rows"), filter);
    }

    /** The teacher of a batch or student: the reports show that teacher's assignments. */
    private static String teacherOf(StubServer s, String table, String id) {
        for (JsonObject r : StubServer.rows(s.table(table), r -> StubServer.str(r, "id").equals(id))) {
            return StubServer.str(r, "teacher_id");
        }
        return "";
    }

    private static boolean inRange(JsonObject row, Map<String, String> p) {
        String at = StubServer.str(row, "timestamp");
        return at.compareTo(p.getOrDefault("sdate", "")) >= 0 && at.compareTo(p.getOrDefault("edate", "")) <= 0;
    }

    /** The students of the batch given the activity of row "id" at its time, completed or still pending. */
    private static JsonObject students(StubServer s, Map<String, String> p, boolean completed) {
        String time = "";
        for (JsonObject row : rows(s, r -> StubServer.str(r, "id").equals(p.get("id")))) {
            time = StubServer.str(row, "timestamp");
        }
        String at = time;
        JsonArray out = new JsonArray();
        for (JsonObject row : rows(s, r -> LiveControlOperations.batchOf(s, r).equals(p.get("batch_id"))
                && StubServer.str(r, "activity_primary_id").equals(p.get("activity_primary_id"))
                && StubServer.str(r, "timestamp").equals(at)
                && StubServer.str(r, "completed_status").equals("1") == completed)) {
            String id = StubServer.str(row, "student_id");
            JsonObject o = completed ? score(row) : new JsonObject();
            o.addProperty("id", id);
            o.addProperty("student_name", LiveControlOperations.studentName(s, id));
            o.addProperty("image_path", student(s, id, "image_path"));
            o.addProperty("activity_type_a", type(row));
            if (completed) {
                o.addProperty("uniqueid", StubServer.str(row, "id"));
                o.addProperty("isforcedStop", StubServer.str(row, "isforcedStop"));
                o.addProperty("reason", StubServer.str(row, "reason"));
            }
            out.add(o);
        }
        return StubServer.result(out);
    }

    /** Counts of a submission: an answer given is attempted, and correct when it equals the question's answer. */
    private static JsonObject score(JsonObject row) {
        JsonArray asked = questions(row);
        int attempted = 0;
        int correct = 0;
        JsonElement answers = row.get("answers");
        if (answers != null && answers.isJsonObject() && answers.getAsJsonObject().has("abacusTestData")) {
            JsonElement data = answers.getAsJsonObject().get("abacusTestData");
            JsonArray given = data.isJsonArray() ? data.getAsJsonArray() : com.google.gson.JsonParser.parseString(data.getAsString()).getAsJsonArray();
            for (JsonElement e : given) {
                String ans = StubServer.str(e.getAsJsonObject(), "submittedAns");
                if (!ans.isEmpty() && !ans.equals("NA")) {
                    attempted++;
                    correct += ans.equals(StubServer.str(e.getAsJsonObject(), "quesAns")) ? 1 : 0;
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalquestions", String.valueOf(asked.size()));
        o.addProperty("totalattempted", String.valueOf(attempted));
        o.addProperty("notattempted", String.valueOf(asked.size() - attempted));
        o.addProperty("correctanswer", String.valueOf(correct));
        o.addProperty("wronganswer", String.valueOf(attempted - correct));
        return o;
    }

    private static JsonArray questions(JsonObject row) {
        return row.has("questions") ? ExerciseOperations.questions(row).getAsJsonArray("abacusTestData") : new JsonArray();
    }

    /** The kind of assignment as the reports name it. */
    private static String type(JsonObject row) {
        return StubServer.str(row, "family").equals("practice") || StubServer.str(row, "family").equals("qr") ? "Practise" : "Live";
    }

    private static String student(StubServer s, String id, String key) {
        for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "id").equals(id))) {
            return StubServer.str(student, key);
        }
        return "";
    }
}
