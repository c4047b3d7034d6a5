package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The student's exercise lists and submissions, for the four families (practice, qr, live, group).
 * Table "rows" holds one row per student and assignment; a list shows the student's rows of its
 * family and categories that are neither completed nor force-stopped.
 */
final class ExerciseOperations {

    private ExerciseOperations() {
    }

    static void register(StubServer s) {
        list(s, "get_excercise", "practice", "Regular");
        list(s, "get_sound_excercise", "practice", "sound");
        list(s, "get_flash_excercise", "practice", "flash", "scroll_flash");
        list(s, "get_qr_excercise", "qr", "Regular");
        list(s, "get_qr_excercise_sound", "qr", "sound");
        list(s, "get_qr_excercise_flash", "qr", "flash", "scroll_flash");
        list(s, "get_live_excercise", "live", "Regular");
        list(s, "get_sound_live_excercise", "live", "sound");
        list(s, "get_flash_live_excercise", "live", "flash", "scroll_flash");
        list(s, "get_group_excercise_regular", "group", "Regular");
        list(s, "get_group_excercise_sound", "group", "sound");
        list(s, "get_group_excercise_flash", "group", "flash", "scroll_flash");

        s.on("student", "erase_previous_qr_activities", p -> {
            String today = StubServer.now().substring(0, 10);
            JsonArray rows = s.table("rows");
            for (JsonObject row : StubServer.rows(rows, r -> StubServer.str(r, "id").equals(p.get("id")))) {
                if (StubServer.str(row, "family").equals("qr") && StubServer.str(row, "timestamp").compareTo(today) < 0) {
                    rows.remove(row);
                    return "success";
                }
            }
            return "fail";
        });
        s.on("student", "post_live_questions", p -> {
            JsonObject row = row(s, p);
            if (row == null) {
                return "failed";
            }
            row.addProperty("current_question", p.getOrDefault("question", ""));
            return "success";
        });
        s.on("student", "get_forcestop_flag", p -> {
            JsonObject row = row(s, p);
            JsonObject flag = new JsonObject();
            flag.addProperty("isforcedStop", row == null ? "0" : StubServer.str(row, "isforcedStop"));
            JsonArray out = new JsonArray();
            out.add(flag);
            return StubServer.result(out);
        });
        // Answers so far (the whole exercise is sent each time, so a repeated post changes nothing).
        s.on("student", "post_next_excercise", p -> answers(s, p, false));
        s.on("student", "post_completed_excercise", p -> answers(s, p, true));
        s.on("student", "post_next_excercise_group", p -> answers(s, p, "1".equals(p.get("c_status"))));
        s.on("student", "get_group_last_question", p -> {
            JsonElement last = JsonNull.INSTANCE;
            for (JsonObject row : StubServer.rows(s.table("rows"), r -> StubServer.str(r, "family").equals("group")
                    && StubServer.str(r, "group_name").equals(p.get("group_name"))
                    && StubServer.str(r, "student_id").equals(p.get("student_id")))) {
                for (JsonElement q : questions(row).getAsJsonArray("abacusTestData")) {
                    if (StubServer.str(q.getAsJsonObject(), "isUnlocked").equals("yes")) {
                        last = q.getAsJsonObject().get("quesNum");
                    }
                }
            }
            JsonObject out = new JsonObject();
            out.add("last_unlocked_question", last);
            return out;
        });
    }

    private static void list(StubServer s, String flag, String family, String... categories) {
        List<String> wanted = Arrays.asList(categories);
        s.on("student", flag, p -> StubServer.page(StubServer.rows(s.table("rows"), r ->
                StubServer.str(r, "student_id").equals(p.get("student_id"))
                        && StubServer.str(r, "family").equals(family)
                        && wanted.contains(StubServer.str(r, "activity_category"))
                        && !StubServer.str(r, "completed_status").equals("1")
                        && !StubServer.str(r, "isforcedStop").equals("1")), p, ExerciseOperations::listRow));
    }

    /** A row as the lists parse it: every key a string, "questions" as JSON text. */
    private static JsonObject listRow(JsonObject row) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "activity_primary_id", "activity_id", "activity_name", "timestamp",
                "excercise_type", "speed", "s_interval", "activity_category", "lock_status", "group_name"}) {
            out.addProperty(key, StubServer.str(row, key));
        }
        out.addProperty("questions", questions(row).toString());
        return out;
    }

    static JsonObject questions(JsonObject row) {
        JsonElement q = row.get("questions");
        return q.isJsonObject() ? q.getAsJsonObject() : JsonParser.parseString(q.getAsString()).getAsJsonObject();
    }

    private static JsonObject row(StubServer s, Map<String, String> p) {
        for (JsonObject row : StubServer.rows(s.table("rows"), r -> StubServer.str(r, "id").equals(p.get("id"))
                && StubServer.str(r, "student_id").equals(p.get("student_id")))) {
            return row;
        }
        return null;
    }

    private static String answers(StubServer s, Map<String, String> p, boolean complete) {
        JsonObject row = row(s, p);
        if (row == null || StubServer.str(row, "completed_status").equals("1")) {
            // An unknown row fails; a completed one was already taken (the app may post again).
            return row == null ? "fail" : "success";
        }
        row.add("answers", JsonParser.parseString(p.getOrDefault("s_answers", "{}")));
        if (complete) {
            row.addProperty("completed_status", "1");
            row.addProperty("updated_timestamp", StubServer.now());
            for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "id").equals(p.get("student_id")))) {
                CommonOperations.addNotification(s, "teacher", StubServer.str(student, "teacher_id"),
                        StubServer.str(student, "name").split(" ")[0] + " submitted " + StubServer.str(row, "activity_name"));
            }
        }
        return "success";
    }
}
