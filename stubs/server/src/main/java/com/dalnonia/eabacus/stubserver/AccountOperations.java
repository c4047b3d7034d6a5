/*
 * Binds the student handlers on the StubServer through s.on, each taking the request's parameter
 * map and answering with a StubServer.result or status object or a plain string. The handlers read
 * and change the student objects of s.table("students") in place, so what one call stores is what
 * later calls see. login gives a pending student an otp if it has none and stores the device on a
 * first login. post_login_verification stores a fresh otp with the requesting device in
 * otp_device_id, and pending_otp_verification consumes that otp, sets the status to active and
 * moves otp_device_id into device_id. In the same way, forgot_password stores a temp_password that
 * reset_password needs and then removes. upload_image accepts only decoded bytes longer than eight
 * whose second to fourth bytes are the letters P, N and G, and records the picture in
 * s.table("images").
 */
package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Student sign-in: login (with the student's registered device), the one-time codes that bind a
 * new device or activate a pending account, passwords (forgot/reset, change, create), the menu of
 * modules and the profile (with the batch's other students and the uploaded picture).
 */
final class AccountOperations {
    private AccountOperations() {
    }

    static void register(StubServer s) {
        s.on("student", "login", p -> {
            JsonObject student = byCredentials(s, p);
            if (student == null) {
                return StubServer.result(new JsonArray());
            }
            String status = StubServer.str(student, "status");
            if (status.equals("blocked")) {
                return StubServer.status("blocked", "Your account is blocked. Please contact your unit centre.");
            }
            if (status.equals("pending")) {
                if (StubServer.str(student, "otp").isEmpty()) {
                    student.addProperty("otp", code(6)); // given to the student by the unit centre
                }
                return StubServer.status("otpverification", "Your account is waiting for OTP verification.");
            }
            String device = StubServer.str(student, "device_id");
            if (device.isEmpty()) {
                // The first login registers the device.
                student.addProperty("device_id", p.get("device_id"));
            } else if (!device.equals(p.get("device_id"))) {
                return StubServer.status("newdevice", "You are logging in from a new device.");
            }
            return loggedIn(s, student);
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
        s.on("student", "post_login_verification", p -> {
            JsonObject student = byCredentials(s, p);
            if (student == null) {
                return StubServer.result(new JsonArray());
            }
            student.addProperty("otp", code(6));
            student.addProperty("otp_device_id", p.get("device_id"));
            return StubServer.status("send", "An OTP has been sent to your registered mobile number and e-mail id.");
        });
        s.on("student", "pending_otp_verification", p -> {
            List<JsonObject> found = StubServer.rows(s.table("students"), r -> !StubServer.str(r, "otp").isEmpty()
                    && StubServer.str(r, "otp").equals(p.get("otp")) && sameContacts(r, p));
            if (found.isEmpty()) {
                return StubServer.status("Invalid", "Invalid OTP");
            }
            JsonObject student = found.get(0);
            JsonObject row = new JsonObject();
            if (!StubServer.str(student, "name").equalsIgnoreCase(p.getOrDefault("student_name", "").trim())) {
                // The code and contacts are another student's: a sibling on the same family's device.
                row.addProperty("student_name", StubServer.str(student, "name"));
            } else {
                student.remove("otp");
                student.addProperty("status", "active");
                if (student.has("otp_device_id")) {
                    student.add("device_id", student.remove("otp_device_id"));
                }
                row.addProperty("status", "valid");
                row.addProperty("id", StubServer.str(student, "id"));
            }
            JsonArray rows = new JsonArray();
            rows.add(row);
            return StubServer.result(rows);
        });
        s.on("student", "update_device_id_2", p -> {
            if (StubServer.rows(s.table("students"), r -> sameContacts(r, p)).isEmpty()) {
                return "false";
            }
            JsonObject request = new JsonObject();
            for (String key : new String[]{"student_phone", "email", "device_id"}) {
                request.addProperty(key, p.get(key));
            }
            request.addProperty("status", "awaiting approval");
            request.addProperty("timestamp", StubServer.now());
            s.table("device_requests").add(request);
            return "true";
        });
        s.on("student", "forgot_password", p -> {
            JsonObject reply = new JsonObject();
            List<JsonObject> found = StubServer.rows(s.table("students"), r -> StubServer.str(r, "username").equals(p.get("username")));
            if (found.isEmpty()) {
                reply.addProperty("result", "invalid username");
            } else {
                found.get(0).addProperty("temp_password", code(8)); // mailed to the student
                reply.addProperty("result", "success");
            }
            JsonArray out = new JsonArray();
            out.add(reply);
            return out;
        });
        s.on("student", "reset_password", p -> {
            for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "username").equals(p.get("username"))
                    && !StubServer.str(r, "temp_password").isEmpty() && StubServer.str(r, "temp_password").equals(p.get("temppassword")))) {
                student.remove("temp_password");
                student.addProperty("password", p.get("newpassword"));
                return "success";
            }
            return "fail";
        });
        s.on("student", "change_password", p -> {
            for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "id").equals(p.get("id"))
                    && StubServer.str(r, "password").equals(p.get("password")))) {
                student.addProperty("password", p.get("newpassword"));
                return "success";
            }
            return "fail";
        });
        s.on("student", "password", p -> {
            List<JsonObject> student = StubServer.rows(s.table("students"), r -> StubServer.str(r, "id").equals(p.get("id")));
            if (student.isEmpty()) {
                return "fail";
            }
            if (!StubServer.rows(s.table("students"), r -> r != student.get(0)
                    && StubServer.str(r, "username").equalsIgnoreCase(p.get("username"))).isEmpty()) {
                return "username already exist";
            }
            student.get(0).addProperty("username", p.get("username"));
            student.get(0).addProperty("password", p.get("password"));
            return "success";
        });
        s.on("student", "view_profile", p -> {
            JsonArray rows = new JsonArray();
            for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "id").equals(p.get("id")))) {
                JsonObject row = student.deepCopy();
                for (String secret : new String[]{"username", "password", "temp_password", "otp", "otp_device_id", "device_id", "logged_in", "status", "modules"}) {
                    row.remove(secret);
                }
                row.addProperty("student_name", StubServer.str(student, "name"));
                row.addProperty("student_email", StubServer.str(student, "email"));
                JsonObject batch = first(s, "batches", StubServer.str(student, "batch_id"));
                JsonObject teacher = first(s, "teachers", StubServer.str(student, "teacher_id"));
                row.addProperty("batch_name", StubServer.str(batch, "name"));
                row.addProperty("unit_center_name", StubServer.str(first(s, "unit_centers", StubServer.str(teacher, "unit_center_id")), "name"));
                row.addProperty("image_path_teacher", StubServer.str(teacher, "image_path"));
                rows.add(row);
            }
            return StubServer.result(rows);
        });
        s.on("student", "get_mybatch_students", p -> {
            JsonArray rows = new JsonArray();
            for (JsonObject student : StubServer.rows(s.table("students"), r -> StubServer.str(r, "batch_id").equals(p.get("batch_id")))) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "image_path", "student_dob", "class", "school_name"}) {
                    row.addProperty(key, StubServer.str(student, key));
                }
                row.addProperty("student_name", StubServer.str(student, "name"));
                rows.add(row);
            }
            return StubServer.result(rows);
        });
        s.on("student", "upload_image", p -> {
            List<JsonObject> found = StubServer.rows(s.table("students"), r -> StubServer.str(r, "id").equals(p.get("id")));
            byte[] png;
            try {
                png = Base64.getMimeDecoder().decode(p.getOrDefault("image", ""));
            } catch (IllegalArgumentException e) {
                png = new byte[0];
            }
            boolean isPng = png.length > 8 && png[1] == 'P' && png[2] == 'N' && png[3] == 'G';
            JsonObject row = new JsonObject();
            String old = found.isEmpty() ? "" : StubServer.str(found.get(0), "image_path");
            if (found.isEmpty() || !isPng) {
                row.addProperty("status", "fail");
                row.addProperty("url", old);
            } else {
                String url = old.substring(0, old.lastIndexOf('/') + 1) + "student" + p.get("id") + "-" + System.currentTimeMillis() + ".png";
                JsonObject image = new JsonObject();
                image.addProperty("url", url);
                image.addProperty("bytes", png.length);
                image.addProperty("data", Base64.getEncoder().encodeToString(png));
                s.table("images").add(image);
                found.get(0).addProperty("image_path", url);
                row.addProperty("status", "Success");
                row.addProperty("url", url);
            }
            JsonArray rows = new JsonArray();
            rows.add(row);
            return StubServer.result(rows);
        });
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** A fresh code of the given number of digits (OTPs, temporary passwords). */
    static String code(int digits) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            out.append(RANDOM.nextInt(10));
        }
        return out.toString();
    }

    private static JsonObject byCredentials(StubServer s, Map<String, String> p) {
        List<JsonObject> found = StubServer.rows(s.table("students"), r ->
                StubServer.str(r, "username").equals(p.get("username"))
                        && StubServer.str(r, "password").equals(p.get("password")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean sameContacts(JsonObject student, Map<String, String> p) {
        return StubServer.str(student, "student_phone").equals(p.getOrDefault("student_phone", "").trim())
                && StubServer.str(student, "email").equalsIgnoreCase(p.getOrDefault("email", "").trim());
    }

    /** Logs the student in and answers as the login and the QR login do. */
    static JsonObject loggedIn(StubServer s, JsonObject student) {
        student.addProperty("logged_in", true);
        JsonObject row = new JsonObject();
        for (String key : new String[]{"batch_id", "id", "image_path"}) {
            row.addProperty(key, StubServer.str(student, key));
        }
        // first_name and last_name are the instructor's (the app shows them as InstructorName).
        String[] teacher = StubServer.str(first(s, "teachers", StubServer.str(student, "teacher_id")), "name").split(" ", 2);
        row.addProperty("first_name", teacher[0]);
        row.addProperty("last_name", teacher.length > 1 ? teacher[1] : "");
        row.addProperty("student_name", StubServer.str(student, "name"));
        row.addProperty("message", "Login Successfully!");
        JsonArray rows = new JsonArray();
        rows.add(row);
        return StubServer.result(rows);
    }

    /** The row of a table with this id (an empty row if none). */
    private static JsonObject first(StubServer s, String table, String id) {
        List<JsonObject> found = StubServer.rows(s.table(table), r -> StubServer.str(r, "id").equals(id));
        return found.isEmpty() ? new JsonObject() : found.get(0);
    }
}
