package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The teacher's sign-in, passwords and profile. A forgotten password gets a temporary one
 * (kept on the teacher as "temp_password", where the mail would carry it); a first login's
 * temporary password is the teacher's current one.
 */
final class TeacherOperations {
    private TeacherOperations() {
    }

    static void register(StubServer s) {
        s.on("teacher", "teacher_login", p -> {
            JsonArray rows = new JsonArray();
            for (JsonObject teacher : StubServer.rows(s.table("teachers"), r ->
                    StubServer.str(r, "username").equals(p.get("username"))
                            && StubServer.str(r, "password").equals(p.get("password")))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "first_name", "last_name", "modules", "first_login"}) {
                    row.addProperty(key, StubServer.str(teacher, key));
                }
                row.addProperty("unit_center_name", centre(s, teacher));
                rows.add(row);
            }
            return StubServer.result(rows);
        });
        s.on("teacher", "forgot_password", p -> {
            JsonObject teacher = teacher(s, "username", p.get("username"));
            if (teacher != null) {
                teacher.addProperty("temp_password", "Tmp" + (100000 + new java.util.Random().nextInt(900000)));
            }
            JsonObject row = new JsonObject();
            row.addProperty("result", teacher == null ? "invalid username" : "mail sent");
            JsonArray out = new JsonArray();
            out.add(row);
            return out;
        });
        s.on("teacher", "reset_password", p -> {
            JsonObject teacher = teacher(s, "username", p.get("username"));
            if (teacher == null || !teacher.has("temp_password")
                    || !StubServer.str(teacher, "temp_password").equals(p.get("temppassword"))) {
                return "fail";
            }
            teacher.remove("temp_password");
            teacher.addProperty("password", p.get("newpassword"));
            return "success";
        });
        s.on("teacher", "change_password", p -> {
            JsonObject teacher = teacher(s, "id", p.get("id"));
            if (teacher == null || !StubServer.str(teacher, "password").equals(p.get("temppassword"))) {
                return "User entry dosen't exist";
            }
            if (StubServer.str(teacher, "password").equals(p.get("newpassword"))) {
                return "This Password Is Already Taken";
            }
            teacher.addProperty("password", p.get("newpassword"));
            teacher.addProperty("first_login", "0");
            return "success";
        });
        s.on("teacher", "view_profile_teacher", p -> {
            JsonArray rows = new JsonArray();
            JsonObject teacher = teacher(s, "id", p.get("id"));
            if (teacher != null) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"first_name", "last_name", "address_one", "contact", "email"}) {
                    row.addProperty(key, StubServer.str(teacher, key));
                }
                row.addProperty("unit_center_name", centre(s, teacher));
                rows.add(row);
            }
            return StubServer.result(rows);
        });
    }

    static JsonObject teacher(StubServer s, String key, String value) {
        for (JsonObject t : StubServer.rows(s.table("teachers"), r -> StubServer.str(r, key).equals(value))) {
            return t;
        }
        return null;
    }

    static String centre(StubServer s, JsonObject teacher) {
        for (JsonObject c : StubServer.rows(s.table("unit_centers"),
                r -> StubServer.str(r, "id").equals(StubServer.str(teacher, "unit_center_id")))) {
            return StubServer.str(c, "name");
        }
        return "";
    }
}
