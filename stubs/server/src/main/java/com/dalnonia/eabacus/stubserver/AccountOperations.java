package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/** Student sign-in: login (with the student's registered device) and the menu of modules. */
final class AccountOperations {
    private AccountOperations() {
    }

    static void register(StubServer s) {
        s.on("student", "login", p -> {
            List<JsonObject> found = StubServer.rows(s.table("students"), r ->
                    StubServer.str(r, "username").equals(p.get("username"))
                            && StubServer.str(r, "password").equals(p.get("password")));
            if (found.isEmpty()) {
                return StubServer.result(new JsonArray());
            }
            JsonObject student = found.get(0);
            String status = StubServer.str(student, "status");
            if (status.equals("blocked")) {
                return StubServer.status("blocked", "Your account is blocked. Please contact your unit centre.");
            }
            if (status.equals("pending")) {
                return StubServer.status("otpverification", "Your account is waiting for OTP verification.");
            }
            String device = StubServer.str(student, "device_id");
            if (device.isEmpty()) {
                // The first login registers the device.
                student.addProperty("device_id", p.get("device_id"));
            } else if (!device.equals(p.get("device_id"))) {
                return StubServer.status("newdevice", "You are logging in from a new device.");
            }
            student.addProperty("logged_in", true);
            JsonObject row = new JsonObject();
            for (String key : new String[]{"batch_id", "id", "first_name", "last_name", "image_path"}) {
                row.addProperty(key, StubServer.str(student, key));
            }
            row.addProperty("student_name", StubServer.str(student, "name"));
            row.addProperty("message", "Login Successfully!");
            JsonArray rows = new JsonArray();
            rows.add(row);
            return StubServer.result(rows);
        });
        s.on("student", "get_my_menu", p -> {
            JsonArray rows = new JsonArray();
            for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "id").equals(p.get("student_id")))) {
                JsonObject row = new JsonObject();
                row.addProperty("modules", StubServer.str(student, "modules"));
                rows.add(row);
            }
            return StubServer.result(rows);
        });
    }
}
