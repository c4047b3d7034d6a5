package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** Teacher sign-in. */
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
                for (JsonObject centre : StubServer.rows(s.table("unit_centers"),
                        c -> StubServer.str(c, "id").equals(StubServer.str(teacher, "unit_center_id")))) {
                    row.addProperty("unit_center_name", StubServer.str(centre, "name"));
                }
                rows.add(row);
            }
            return StubServer.result(rows);
        });
    }
}
