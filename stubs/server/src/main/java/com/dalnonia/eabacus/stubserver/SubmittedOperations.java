package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The student's submitted exercises: every get_completed_excercise* flag lists the rows of table
 * "rows" that the student's player completed (completed_status "1"), of the family and category
 * the flag names, newest submission first, paged by limit/offset; the "_sedate" flags keep only
 * the submissions between sdate and edate. A flag naming neither live nor group lists practice
 * submissions, and QR ones (the QR tabs send the practice flags).
 */
final class SubmittedOperations {
    private static final String[] FLAGS = {
            "get_completed_excercise_sound",
            "get_completed_excercise_offset", "get_completed_excercise_sound_offset", "get_completed_excercise_flash_offset",
            "get_completed_excercise_offset_sedate", "get_completed_excercise_sound_offset_sedate", "get_completed_excercise_flash_offset_sedate",
            "get_completed_excercise_live", "get_completed_excercise_live_sound", "get_completed_excercise_live_flash",
            "get_completed_excercise_live_offset", "get_completed_excercise_live_sound_offset", "get_completed_excercise_live_flash_offset",
            "get_completed_excercise_live_offset_sedate", "get_completed_excercise_live_sound_offset_sedate", "get_completed_excercise_live_flash_offset_sedate",
            "get_completed_excercise_group", "get_completed_excercise_live_group_sound", "get_completed_excercise_live_group_flash",
            "get_completed_excercise_group_offset", "get_completed_excercise_live_group_sound_offset", "get_completed_excercise_live_group_flash_offset",
            "get_completed_excercise_group_offset_sedate", "get_completed_excercise_live_group_sound_offset_sedate", "get_completed_excercise_live_group_flash_offset_sedate",
    };

    private SubmittedOperations() {
    }

    static void register(StubServer s) {
        for (String flag : FLAGS) {
            List<String> families = flag.contains("_group") ? List.of("group")
                    : flag.contains("_live") ? List.of("live") : List.of("practice", "qr");
            List<String> categories = flag.contains("_sound") ? List.of("sound")
                    : flag.contains("_flash") ? Arrays.asList("flash", "scroll_flash") : List.of("Regular");
            boolean dated = flag.endsWith("_sedate");
            s.on("student", flag, p -> {
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject row : StubServer.rows(s.table("rows"), r ->
                        StubServer.str(r, "student_id").equals(p.get("student_id"))
                                && StubServer.str(r, "completed_status").equals("1")
                                && families.contains(StubServer.str(r, "family"))
                                && categories.contains(StubServer.str(r, "activity_category")))) {
                    String at = StubServer.str(row, "updated_timestamp");
                    if (!dated || (at.compareTo(p.getOrDefault("sdate", "")) >= 0 && at.compareTo(p.getOrDefault("edate", "")) <= 0)) {
                        shown.add(submitted(row));
                    }
                }
                return StubServer.page(shown, p, r -> r);
            });
        }
    }

    /** A submission as the lists parse it: "timestamp" is when it was submitted, "answers" JSON text. */
    private static JsonObject submitted(JsonObject row) {
        JsonObject out = new JsonObject();
        out.addProperty("timestamp", StubServer.str(row, "updated_timestamp"));
        for (String key : new String[]{"activity_id", "activity_name", "activity_primary_id", "excercise_type"}) {
            out.addProperty(key, StubServer.str(row, key));
        }
        JsonElement answers = row.get("answers");
        out.addProperty("answers", answers == null || answers.isJsonNull() ? "{}"
                : answers.isJsonPrimitive() ? answers.getAsString() : answers.toString());
        return out;
    }
}
