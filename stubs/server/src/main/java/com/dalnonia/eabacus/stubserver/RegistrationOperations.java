package com.dalnonia.eabacus.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Student registration: the wizard's pickers (unit centres, teachers, batches, fee plans), the
 * registration code issued by a unit centre (validate_code), insert (the four-step wizard, or the
 * QR wizard with logintype_=QR), the registration e-mails, and qr_login (a scanned QR card logs in
 * the student it was registered to; an issued card not registered yet answers an empty result, and
 * the app then shows the QR wizard).
 */
final class RegistrationOperations {
    private static final String[] REQUIRED = {"student_name", "student_gender", "student_phone", "email",
            "student_dob", "home_address", "class", "school_name", "school_address", "father_name",
            "father_mobile", "mother_name", "mother_phone", "v_code"};
    private static final SecureRandom RANDOM = new SecureRandom();

    private RegistrationOperations() {
    }

    static void register(StubServer s) {
        s.on("student", "unit_center", p -> rows(s.table("unit_centers"), r -> true, r -> {
            JsonObject row = new JsonObject();
            row.addProperty("unitcenter", StubServer.str(r, "name"));
            row.addProperty("id", StubServer.str(r, "id"));
            return row;
        }));
        s.on("student", "teacher", p -> rows(s.table("teachers"), r -> is(r, "unit_center_id", p.get("unitcenter")), r -> {
            JsonObject row = new JsonObject();
            row.addProperty("first_name", StubServer.str(r, "first_name"));
            row.addProperty("middle_name", "");
            row.addProperty("last_name", StubServer.str(r, "last_name"));
            row.addProperty("id", StubServer.str(r, "id"));
            return row;
        }));
        s.on("student", "batch", p -> rows(s.table("batches"), r -> is(r, "teacher_id", p.get("teacher_id"))
                && teacherOf(s, p.get("teacher_id"), p.get("unitcenter")), r -> {
            JsonObject row = new JsonObject();
            row.addProperty("batch_name", StubServer.str(r, "name"));
            row.addProperty("batch_id", StubServer.str(r, "id"));
            return row;
        }));
        s.on("student", "get_fee_plans", p -> distinct(plans(s, p, 0), "plan_name", "plan_name"));
        s.on("student", "get_fee_plans_type", p -> distinct(plans(s, p, 1), "type", "type"));
        s.on("student", "get_class_type", p -> distinct(plans(s, p, 2), "class_type", "type"));
        s.on("student", "get_fees", p -> rows(s.table("fee_plans"), r -> plans(s, p, 3).contains(r), r -> {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "kit_fee", "tution_fee"}) {
                row.addProperty(key, StubServer.str(r, key));
            }
            return row;
        }));
        s.on("student", "validate_code", p -> code(s, p.get("v_code")) != null
                ? StubServer.status("success", "Your code is verified.")
                : StubServer.status("fail", "This code is not valid or has already been used."));
        s.on("student", "insert", p -> insert(s, p));
        StubServer.Operation mail = p -> {
            JsonObject row = new JsonObject();
            row.addProperty("student_id", p.get("id"));
            row.addProperty("student_name", p.get("student_name"));
            row.addProperty("email", p.get("email"));
            row.addProperty("subject", "Registration received");
            row.addProperty("timestamp", StubServer.now());
            s.table("outbox").add(row);
            return "success";
        };
        s.on("student", "sendemail", mail);
        s.on("student", "sendemail1", mail);
        s.on("student", "qr_login", p -> qrLogin(s, p));
    }

    private static Object insert(StubServer s, Map<String, String> p) {
        boolean qr = "QR".equals(p.get("logintype_"));
        for (String key : REQUIRED) {
            if (p.getOrDefault(key, "").trim().isEmpty()) {
                return "2";
            }
        }
        JsonObject code = code(s, p.get("v_code"));
        JsonObject card = qr ? qrCard(s, p.get("qrscandetails_id")) : null;
        boolean valid = qr
                // an issued card that no student holds yet
                ? card != null && StubServer.str(card, "student_id").isEmpty()
                // a password, and a teacher of the unit centre, a batch of the teacher, a fee plan of the centre
                : !p.getOrDefault("password", "").isEmpty() && teacherOf(s, p.get("teacher_id"), p.get("unit_center_id"))
                && exists(s, "batches", r -> is(r, "id", p.get("batch_id")) && is(r, "teacher_id", p.get("teacher_id")))
                && exists(s, "fee_plans", r -> is(r, "id", p.get("fee_plan_id")) && is(r, "unit_center_id", p.get("unit_center_id")));
        if (code == null || !valid) {
            return "2";
        }
        if (exists(s, "students", r -> is(r, "name", p.get("student_name").trim()) && is(r, "student_phone", p.get("student_phone").trim()))) {
            return "0";
        }
        if (!qr && exists(s, "students", r -> is(r, "username", p.get("username")))) {
            return "username already exist";
        }
        JsonObject student = new JsonObject();
        int id = 0;
        for (JsonObject r : StubServer.rows(s.table("students"), r -> true)) {
            id = Math.max(id, Integer.parseInt(StubServer.str(r, "id")));
        }
        String newId = String.valueOf(id + 1);
        student.addProperty("id", newId);
        p.forEach((key, value) -> {
            if (!key.equals("u_flag") && !key.equals("logintype_") && !key.equals("qrscandetails_id")) {
                student.addProperty(key, value.trim());
            }
        });
        String[] name = p.get("student_name").trim().split(" ", 2);
        student.addProperty("name", p.get("student_name").trim());
        student.addProperty("first_name", name[0]);
        student.addProperty("last_name", name.length > 1 ? name[1] : "");
        student.addProperty("image_path", "http://127.0.0.1:" + s.port() + "/images/student" + newId + ".png");
        student.addProperty("logged_in", false);
        student.addProperty("registered", StubServer.now());
        if (qr) {
            // The unit centre issued the card, so a QR registration is active at once: the student
            // scans the card again to log in.
            student.addProperty("logintype", "QR");
            student.addProperty("status", "active");
            student.addProperty("modules", "QR Training");
            card.addProperty("student_id", newId);
        } else {
            // Active once the student enters the OTP the administrator hands out.
            student.addProperty("status", "pending");
            student.addProperty("otp", String.format("%06d", RANDOM.nextInt(1_000_000)));
            student.add("device_id", null);
            student.addProperty("modules", "Practice Training,Live Training,Group Training");
        }
        code.addProperty("used_by", newId);
        s.table("students").add(student);
        JsonObject row = new JsonObject();
        row.addProperty("id", newId);
        JsonArray rows = new JsonArray();
        rows.add(row);
        return StubServer.result(rows);
    }

    private static JsonObject qrLogin(StubServer s, Map<String, String> p) {
        JsonObject card = qrCard(s, p.get("qr_code"));
        if (card == null) {
            return StubServer.status("fail", "This QR code is not issued by any unit centre.");
        }
        List<JsonObject> found = StubServer.rows(s.table("students"), r -> is(r, "id", StubServer.str(card, "student_id")));
        if (found.isEmpty()) {
            return StubServer.result(new JsonArray());
        }
        JsonObject student = found.get(0);
        if (!is(student, "student_phone", p.getOrDefault("mobile", "").trim())) {
            return StubServer.status("fail", "This QR code is registered with another mobile number.");
        }
        if (!is(student, "status", "active")) {
            return StubServer.status("blocked", "Your account is not active. Please contact your unit centre.");
        }
        student.addProperty("device_id", p.get("device_id"));
        return AccountOperations.loggedIn(s, student);
    }

    /** The fee-plan rows of the unit centre sent as "id" that match the first {@code depth} choices. */
    private static List<JsonObject> plans(StubServer s, Map<String, String> p, int depth) {
        return StubServer.rows(s.table("fee_plans"), r -> is(r, "unit_center_id", p.get("id"))
                && (depth < 1 || is(r, "plan_name", p.get("planname")))
                && (depth < 2 || is(r, "type", p.get("plantype")))
                && (depth < 3 || is(r, "class_type", p.get("classtype"))));
    }

    private static JsonObject distinct(List<JsonObject> plans, String key, String as) {
        Set<String> values = new LinkedHashSet<>();
        plans.forEach(r -> values.add(StubServer.str(r, key)));
        JsonArray rows = new JsonArray();
        for (String value : values) {
            JsonObject row = new JsonObject();
            row.addProperty(as, value);
            rows.add(row);
        }
        return StubServer.result(rows);
    }

    private static JsonObject rows(JsonArray table, Predicate<JsonObject> filter, Function<JsonObject, JsonObject> shape) {
        JsonArray rows = new JsonArray();
        StubServer.rows(table, filter).forEach(r -> rows.add(shape.apply(r)));
        return StubServer.result(rows);
    }

    /** An issued registration code not used yet, or null. */
    private static JsonObject code(StubServer s, String code) {
        List<JsonObject> found = StubServer.rows(s.table("registration_codes"), r -> is(r, "code", code) && StubServer.str(r, "used_by").isEmpty());
        return found.isEmpty() ? null : found.get(0);
    }

    private static JsonObject qrCard(StubServer s, String code) {
        List<JsonObject> found = StubServer.rows(s.table("qr_codes"), r -> is(r, "code", code));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean teacherOf(StubServer s, String teacherId, String unitCenterId) {
        return exists(s, "teachers", r -> is(r, "id", teacherId) && is(r, "unit_center_id", unitCenterId));
    }

    private static boolean exists(StubServer s, String table, Predicate<JsonObject> filter) {
        return !StubServer.rows(s.table(table), filter).isEmpty();
    }

    private static boolean is(JsonObject row, String key, String value) {
        return value != null && StubServer.str(row, key).equals(value);
    }
}
