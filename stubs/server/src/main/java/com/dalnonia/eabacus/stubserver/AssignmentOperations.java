package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The teacher's batches and students, the activity catalogue, assigning activities and the
 * assignment history. An assignment becomes one row per student in table "rows" (a batch expands
 * to its students), carrying the activity's questions: a Standard activity's fixed set from the
 * catalogue, or for a Dynamic one a set generated from its details (digits, rows) and the number
 * of questions asked for. Live and group rows start locked. The history is those rows grouped by
 * assignment (a row made without one is an assignment of its own).
 */
final class AssignmentOperations {
    private static final Random RANDOM = new Random();

    private AssignmentOperations() {
    }

    static void register(StubServer s) {
        s.on("teacher", "getallbatches", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject batch : teacherBatches(s, p.get("teacher_id"))) {
                JsonObject row = batchRow(batch);
                row.addProperty("count", String.valueOf(batchStudents(s, StubServer.str(batch, "id")).size()));
                JsonObject teacher = TeacherOperations.teacher(s, "id", p.get("teacher_id"));
                row.addProperty("unit_center_name", teacher == null ? "" : TeacherOperations.centre(s, teacher));
                out.add(row);
            }
            return StubServer.result(out);
        });
        s.on("teacher", "getassignedbatch", p -> {
            JsonArray out = new JsonArray();
            teacherBatches(s, p.get("teacher_id")).forEach(b -> out.add(batchRow(b)));
            return StubServer.result(out);
        });
        s.on("teacher", "getassignedstudents", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "teacher_id").equals(p.get("teacher_id")))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", StubServer.str(student, "id"));
                row.addProperty("student_name", StubServer.str(student, "name"));
                out.add(row);
            }
            return StubServer.result(out);
        });
        s.on("teacher", "batch_students", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject student : batchStudents(s, p.get("batch_id"))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", StubServer.str(student, "id"));
                row.addProperty("status", StubServer.str(student, "status"));
                row.addProperty("image_path", StubServer.str(student, "image_path"));
                row.addProperty("teacher_id", StubServer.str(student, "teacher_id"));
                row.addProperty("student_phone", StubServer.str(student, "phone"));
                row.addProperty("student_email", StubServer.str(student, "email"));
                row.addProperty("student_name", StubServer.str(student, "name"));
                row.addProperty("father_name", StubServer.str(student, "father_name"));
                row.addProperty("unit_center_id", StubServer.str(TeacherOperations.teacher(s, "id", StubServer.str(student, "teacher_id")), "unit_center_id"));
                out.add(row);
            }
            return StubServer.result(out);
        });
        s.on("teacher", "getstudentsdetail_offset", p -> StubServer.page(StubServer.rows(s.table("rows"), r ->
                StubServer.str(r, "student_id").equals(p.get("stud_id"))
                        && StubServer.str(r, "teacher_id").equals(p.get("teacher_id"))
                        && "batch".equals(StubServer.str(r, "assigned_to")) == "batch".equals(p.get("category"))), p, r -> {
            JsonObject out = new JsonObject();
            for (String key : new String[]{"excercise_type", "activity_category", "speed", "s_interval", "completed_status",
                    "activity_primary_id", "activity_name", "activity_id", "timestamp", "isforcedStop", "reason"}) {
                out.addProperty(key, StubServer.str(r, key));
            }
            out.addProperty("isgroup", StubServer.str(r, "family").equals("group") ? "yes" : "no");
            out.addProperty("updated_timestamp", r.get("updated_timestamp") == null || r.get("updated_timestamp").isJsonNull()
                    ? "null" : StubServer.str(r, "updated_timestamp"));
            out.addProperty("activity_type_a", StubServer.str(r, "family").equals("practice") ? "Practise" : "Live");
            out.addProperty("uniqueid", StubServer.str(r, "id"));
            out.addProperty("assigned_to", assignedTo(r));
            return out;
        }));
        s.on("teacher", "getcompletedstudentsdetail", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject row : StubServer.rows(s.table("rows"), r -> StubServer.str(r, "id").equals(p.get("id"))
                    && StubServer.str(r, "student_id").equals(p.get("stud_id")) && r.has("answers"))) {
                JsonObject a = new JsonObject();
                a.add("answers", row.get("answers"));
                a.addProperty("student_name", LiveControlOperations.studentName(s, StubServer.str(row, "student_id")));
                out.add(a);
            }
            return StubServer.result(out);
        });
        s.on("teacher", "update_report_status", p -> {
            List<JsonObject> rows = StubServer.rows(s.table("rows"), r -> StubServer.str(r, "id").equals(p.get("id")));
            rows.forEach(r -> r.addProperty("report_seen", "1"));
            return rows.isEmpty() ? "fail" : "success";
        });

        s.on("teacher", "getactivitygroup", p -> {
            JsonArray out = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject a : catalogue(s, p.get("exe_cat"))) {
                if (!seen.contains(StubServer.str(a, "activity_group"))) {
                    seen.add(StubServer.str(a, "activity_group"));
                    JsonObject row = new JsonObject();
                    row.addProperty("activity_group", StubServer.str(a, "activity_group"));
                    out.add(row);
                }
            }
            return StubServer.result(out);
        });
        s.on("teacher", "getactivityname", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : catalogue(s, p.get("exe_cat"))) {
                if (StubServer.str(a, "activity_group").equals(p.get("act_group"))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "activity_name", "excercise_type_id", "excercise_code", "excercise_type"}) {
                        row.addProperty(key, StubServer.str(a, key));
                    }
                    out.add(row);
                }
            }
            return StubServer.result(out);
        });
        s.on("teacher", "getactivityindetail", p -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : StubServer.rows(s.table("activities"), r -> StubServer.str(r, "id").equals(p.get("activity_id")))) {
                out = a.getAsJsonArray("details").deepCopy();
            }
            return StubServer.result(out);
        });

        s.on("teacher", "validate_individual_batch", p -> {
            JsonObject out = new JsonObject();
            JsonArray assigned = new JsonArray(), unassigned = new JsonArray(), partly = new JsonArray(), empty = new JsonArray();
            for (JsonElement e : JsonParser.parseString(p.get("assign_data")).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                List<JsonObject> students = batchStudents(s, StubServer.str(a, "batch_id"));
                List<JsonObject> rest = new ArrayList<>();
                for (JsonObject student : students) {
                    if (!assigned(s, a, StubServer.str(student, "id"))) {
                        JsonObject one = a.deepCopy();
                        one.addProperty("student_id", StubServer.str(student, "id"));
                        rest.add(one);
                    }
                }
                if (students.isEmpty()) {
                    empty.add(a);
                } else if (rest.isEmpty()) {
                    assigned.add(a);
                } else if (rest.size() == students.size()) {
                    unassigned.add(a);
                } else {
                    rest.forEach(partly::add);
                }
            }
            out.add("Assign_Batch_Data", assigned);
            out.add("Unassign_Batch_Data", unassigned);
            out.add("Partially_Assigned", partly);
            out.add("Not_Assign_Student", empty);
            return out;
        });
        s.on("teacher", "validate_individual_student", p -> {
            JsonObject out = new JsonObject();
            JsonArray assigned = new JsonArray(), unassigned = new JsonArray();
            for (JsonElement e : JsonParser.parseString(p.get("assign_data")).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                (assigned(s, a, StubServer.str(a, "student_id")) ? assigned : unassigned).add(a);
            }
            out.add("Assign_Student_Data", assigned);
            out.add("Unassign_Student_Data", unassigned);
            return out;
        });
        s.on("teacher", "assign_activity_batch", p -> {
            for (JsonElement e : JsonParser.parseString(p.get("assign_data")).getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                for (JsonObject student : batchStudents(s, StubServer.str(a, "batch_id"))) {
                    if (assigned(s, a, StubServer.str(student, "id"))) {
                        return "Batch Already Assigned";
                    }
                }
            }
            return assign(s, p.get("assign_data"), false) == null ? "fail" : "success";
        });
        s.on("teacher", "assign_activity_batch_wv", p -> assign(s, p.get("assign_data"), true) == null ? "fail" : "success");
        s.on("teacher", "assign_activity_student", p -> studentReply(assign(s, p.get("assign_data"), false)));
        s.on("teacher", "assign_activity_student_wv", p -> studentReply(assign(s, p.get("assign_data"), true)));
        s.on("teacher", "check_group_name", p -> StubServer.rows(s.table("rows"), r -> StubServer.str(r, "family").equals("group")
                && StubServer.str(r, "group_name").equalsIgnoreCase(p.getOrDefault("groupname", "").trim())).isEmpty()
                ? "Go Ahead" : "Group Name Is Taken, Kindly Enter Another");

        s.on("teacher", "get_teacher_history_offset", p -> history(s, p, "0000", "9999"));
        s.on("teacher", "get_teacher_history_offset_sedate", p -> history(s, p, p.get("sdate"), p.get("edate")));
    }

    private static List<JsonObject> teacherBatches(StubServer s, String teacherId) {
        return StubServer.rows(s.table("batches"), r -> StubServer.str(r, "teacher_id").equals(teacherId));
    }

    private static List<JsonObject> batchStudents(StubServer s, String batchId) {
        return StubServer.rows(s.table("students"), r -> StubServer.str(r, "batch_id").equals(batchId));
    }

    private static JsonObject batchRow(JsonObject batch) {
        JsonObject row = new JsonObject();
        row.addProperty("batch_id", StubServer.str(batch, "id"));
        row.addProperty("batch_name", StubServer.str(batch, "name"));
        return row;
    }

    private static List<JsonObject> catalogue(StubServer s, String category) {
        return StubServer.rows(s.table("activities"), r -> StubServer.str(r, "exe_cat").equals(category));
    }

    private static String family(JsonObject a) {
        return !StubServer.str(a, "activity_type").equals("Live") ? "practice"
                : StubServer.str(a, "isGroup").equals("yes") ? "group" : "live";
    }

    private static String assignedTo(JsonObject row) {
        return row.has("assigned_to") ? StubServer.str(row, "assigned_to") : "student";
    }

    /** Whether the student already has a row of this activity, in this family. */
    private static boolean assigned(StubServer s, JsonObject a, String studentId) {
        return !StubServer.rows(s.table("rows"), r -> StubServer.str(r, "student_id").equals(studentId)
                && StubServer.str(r, "activity_primary_id").equals(StubServer.str(a, "activity_primary_id"))
                && StubServer.str(r, "family").equals(family(a))).isEmpty();
    }

    private static JsonObject studentReply(List<String> failed) {
        JsonObject out = new JsonObject();
        out.addProperty("result", failed == null ? "fail" : "success");
        JsonArray ids = new JsonArray();
        if (failed != null) {
            failed.forEach(ids::add);
        }
        out.add("student_array", ids);
        return out;
    }

    /**
     * Makes the rows of each assignment object: for its student, or for every student of its
     * batch. Returns the students skipped because they already have the activity (none when
     * again is true), or null when an object names no known activity.
     */
    private static List<String> assign(StubServer s, String data, boolean again) {
        List<String> skipped = new ArrayList<>();
        String now = StubServer.now();
        for (JsonElement e : JsonParser.parseString(data).getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            JsonObject activity = null;
            for (JsonObject c : StubServer.rows(s.table("activities"), r -> StubServer.str(r, "excercise_code").equals(StubServer.str(a, "activity_id")))) {
                activity = c;
            }
            if (activity == null) {
                return null;
            }
            boolean toBatch = !a.has("student_id");
            List<String> students = new ArrayList<>();
            if (toBatch) {
                batchStudents(s, StubServer.str(a, "batch_id")).forEach(st -> students.add(StubServer.str(st, "id")));
            } else {
                students.add(StubServer.str(a, "student_id"));
            }
            String assignment = String.valueOf(nextId(s, "assignment_id"));
            JsonObject shared = activity.has("questions") || !StubServer.str(a, "same_set").equals("no") ? questions(activity, a) : null;
            for (String student : students) {
                if (!again && assigned(s, a, student)) {
                    skipped.add(student);
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(nextId(s, "id")));
                row.addProperty("student_id", student);
                row.addProperty("family", family(a));
                row.addProperty("activity_category", StubServer.str(a, "type"));
                row.addProperty("activity_primary_id", StubServer.str(a, "activity_primary_id"));
                row.addProperty("activity_id", StubServer.str(a, "activity_id"));
                row.addProperty("activity_name", StubServer.str(activity, "activity_name"));
                row.addProperty("excercise_type", StubServer.str(activity, "excercise_type"));
                row.addProperty("speed", StubServer.str(a, "speed"));
                row.addProperty("s_interval", StubServer.str(a, "interval"));
                row.addProperty("timestamp", now);
                row.addProperty("completed_status", "0");
                row.add("updated_timestamp", com.google.gson.JsonNull.INSTANCE);
                row.addProperty("isforcedStop", "0");
                row.addProperty("reason", "");
                row.addProperty("lock_status", family(a).equals("practice") ? "1" : "0");
                row.addProperty("group_name", family(a).equals("group") ? StubServer.str(a, "groupname") : "");
                if (family(a).equals("group")) {
                    row.addProperty("creationdate", now);
                }
                row.addProperty("teacher_id", StubServer.str(a, "teacher_id"));
                row.add("questions", shared != null ? shared.deepCopy() : questions(activity, a));
                row.addProperty("assignment_id", assignment);
                row.addProperty("assigned_to", toBatch ? "batch" : "student");
                row.addProperty("batch_id", toBatch ? StubServer.str(a, "batch_id") : "");
                row.addProperty("same_set_questions", StubServer.str(a, "same_set"));
                row.addProperty("number_questions", StubServer.str(a, "number_questions"));
                s.table("rows").add(row);
                CommonOperations.addNotification(s, "student", student,
                        "New " + family(a) + " activity " + StubServer.str(activity, "activity_name") + " assigned");
            }
        }
        return skipped;
    }

    private static int nextId(StubServer s, String key) {
        int max = 0;
        for (JsonElement e : s.table("rows")) {
            try {
                max = Math.max(max, Integer.parseInt(StubServer.str(e.getAsJsonObject(), key)));
            } catch (NumberFormatException ignored) {
                // rows made without this key
            }
        }
        return max + 1;
    }

    /** The activity's fixed set, or one generated from the assignment's details (digits, rows) and number of questions. */
    static JsonObject questions(JsonObject activity, JsonObject a) {
        JsonObject q;
        if (activity.has("questions")) {
            q = activity.getAsJsonObject("questions").deepCopy();
        } else {
            int digits = Integer.parseInt(StubServer.str(a, "digits"));
            int rows = Integer.parseInt(StubServer.str(a, "rows"));
            int count = Integer.parseInt(StubServer.str(a, "number_questions"));
            q = new JsonObject();
            q.addProperty("abacusTestCode", StubServer.str(activity, "excercise_code"));
            q.addProperty("abacusTestCategory", "Dynamic");
            q.addProperty("testCreationDate", StubServer.now());
            q.addProperty("abacusTestType", StubServer.str(activity, "excercise_type"));
            q.addProperty("totalQuestions", String.valueOf(count));
            q.addProperty("result", "");
            q.addProperty("errorDesc", "");
            q.addProperty("maxDigit", String.valueOf(digits));
            q.addProperty("maxRow", String.valueOf(rows));
            q.addProperty("maxDecimal", "0");
            JsonArray data = new JsonArray();
            int low = (int) Math.pow(10, digits - 1), high = (int) Math.pow(10, digits);
            for (int n = 1; n <= count; n++) {
                JsonArray terms = new JsonArray();
                int total = 0;
                for (int r = 0; r < rows; r++) {
                    int value = low + RANDOM.nextInt(high - low);
                    boolean minus = r > 0 && value <= total && RANDOM.nextBoolean();
                    total += minus ? -value : value;
                    JsonObject term = new JsonObject();
                    term.addProperty("quesNum", String.valueOf(value));
                    term.addProperty("quesSign", minus ? "sub" : "plus");
                    terms.add(term);
                }
                JsonObject one = new JsonObject();
                one.addProperty("quesNum", String.valueOf(n));
                one.addProperty("quesAns", String.valueOf(total));
                one.add("questions", terms);
                data.add(one);
            }
            q.add("abacusTestData", data);
        }
        if (family(a).equals("group")) {
            q.getAsJsonArray("abacusTestData").forEach(d -> d.getAsJsonObject().addProperty("isUnlocked", "no"));
        }
        return q;
    }

    /** The teacher's assignments made within [from, to], newest first, paged. */
    private static JsonObject history(StubServer s, Map<String, String> p, String from, String to) {
        List<JsonObject> entries = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject r : StubServer.rows(s.table("rows"), r -> StubServer.str(r, "teacher_id").equals(p.get("teacher_id"))
                && StubServer.str(r, "timestamp").compareTo(from) >= 0 && StubServer.str(r, "timestamp").compareTo(to) <= 0)) {
            String key = r.has("assignment_id") ? "a" + StubServer.str(r, "assignment_id") : "r" + StubServer.str(r, "id");
            if (!seen.contains(key)) {
                seen.add(key);
                JsonObject h = new JsonObject();
                h.addProperty("id", r.has("assignment_id") ? StubServer.str(r, "assignment_id") : StubServer.str(r, "id"));
                for (String k : new String[]{"activity_name", "excercise_type", "activity_primary_id", "activity_id", "activity_category",
                        "speed", "s_interval", "lock_status", "batch_id", "timestamp"}) {
                    h.addProperty(k, StubServer.str(r, k));
                }
                h.addProperty("same_set_questions", r.has("same_set_questions") ? StubServer.str(r, "same_set_questions") : "yes");
                h.addProperty("assigned_to", assignedTo(r));
                h.addProperty("student_name", LiveControlOperations.studentName(s, StubServer.str(r, "student_id")));
                String batchName = "";
                for (JsonObject b : StubServer.rows(s.table("batches"), b -> StubServer.str(b, "id").equals(StubServer.str(r, "batch_id")))) {
                    batchName = StubServer.str(b, "name");
                }
                h.addProperty("batch_name", batchName);
                h.addProperty("activity_type_a", StubServer.str(r, "family").equals("practice") ? "Practise" : "Live");
                entries.add(h);
            }
        }
        return StubServer.page(entries, p, h -> h);
    }
}
