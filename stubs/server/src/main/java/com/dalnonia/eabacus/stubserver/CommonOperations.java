package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The update check, the four notification lists and logout. Besides the seeded notifications, an
 * assignment adds one to each student it reaches and a submission one to the student's teacher.
 */
final class CommonOperations {
    private CommonOperations() {
    }

    static void register(StubServer s) {
        s.on("update", "update", p -> {
            JsonObject app = s.state().getAsJsonObject("app");
            JsonObject row = new JsonObject();
            row.addProperty("status", olderThan(p.getOrDefault("app_version", ""), StubServer.str(app, "latest_version")) ? "update" : "latest");
            row.addProperty("link", StubServer.str(app, "help_link"));
            com.google.gson.JsonArray rows = new com.google.gson.JsonArray();
            rows.add(row);
            return StubServer.result(rows);
        });
        for (String role : new String[]{"student", "teacher"}) {
            String idKey = role + "_id";
            s.on(role, role.equals("student") ? "getnotifications_s" : "getnotifications",
                    p -> notifications(s, "activity", role, p.get(idKey), p, "Notification"));
            s.on(role, "push_notification", p -> notifications(s, "reminder", role, p.get(idKey), p, "content"));
            s.on(role, "getnotifications_admin", p -> notifications(s, "admin", role, null, p, "content"));
            s.on(role, "getnotifications_admin_custom", p -> notifications(s, "priority", role, p.get(idKey), p, "content"));
        }
        StubServer.Operation logout = p -> {
            for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "id").equals(p.get("student_id")))) {
                student.addProperty("logged_in", false);
                return StubServer.status("success", "Logout Successfully");
            }
            return StubServer.status("fail", "No such student");
        };
        s.on("student", "logout", logout);
        s.on("student", "logout_QR", logout);
    }

    /** Notifications of one kind for one role: to everybody of the role, or to the user named. */
    private static JsonObject notifications(StubServer s, String kind, String role, String userId,
                                            Map<String, String> p, String textKey) {
        return StubServer.page(StubServer.rows(s.table("notifications"), n ->
                StubServer.str(n, "kind").equals(kind) && StubServer.str(n, "to").equals(role)
                        && (!n.has("user_id") || StubServer.str(n, "user_id").equals(userId))), p, n -> {
            JsonObject row = new JsonObject();
            row.addProperty(textKey, StubServer.str(n, "content"));
            row.addProperty("timestamp", StubServer.str(n, "timestamp"));
            if (n.has("url")) {
                row.addProperty("url", StubServer.str(n, "url"));
            }
            return row;
        });
    }

    /** Adds an activity notification for one user, as the seeded ones read. */
    static void addNotification(StubServer s, String role, String userId, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("kind", "activity");
        n.addProperty("to", role);
        n.addProperty("user_id", userId);
        n.addProperty("content", content);
        n.addProperty("timestamp", StubServer.now());
        s.table("notifications").add(n);
    }

    /** Compares dotted versions part by part as numbers ("11.9" is older than "11.11"). */
    static boolean olderThan(String version, String latest) {
        String[] a = version.split("\\."), b = latest.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length && a[i].matches("\\d+") ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length && b[i].matches("\\d+") ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }
}
