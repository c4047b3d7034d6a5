package com.dalnonia.eabacus.studentmodule.QR_;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.stepstone.stepper.StepperLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * QR entry, opened from the login screen with the student's mobile number ("mobNum") and device
 * token ("TOKEN"). Stand-in for the camera scanner, which this machine lacks: the text the QR code
 * holds is typed into a field and handed on as the scanner's result. The scanned code is sent with
 * u_flag=qr_login: a card registered to this mobile number logs the student in (LOGINTYPE/ISQR
 * "YES", then home); a card not registered yet shows the QR registration steps (QRStepperAdapter);
 * any other answer is shown with its message.
 */
public class QRLogInActivity extends AppCompatActivity {

    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_log_in);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());

        EditText qrCode = findViewById(R.id.edt_QRCode);
        findViewById(R.id.btn_QRContinue).setOnClickListener(v -> {
            String scanned = qrCode.getText().toString().trim();
            if (scanned.isEmpty()) {
                qrCode.setError(getString(R.string.account_qr_code_missing));
                qrCode.requestFocus();
                return;
            }
            onScanned(scanned);
        });
    }

    /** What the scanner hands back: the decoded text of the QR code. */
    private void onScanned(String scanned) {
        post("qr_login", response -> {
            JSONArray rows = new JSONObject(response.substring(response.indexOf('{'))).getJSONArray("result");
            if (rows.length() == 0) {
                findViewById(R.id.layoutQRScan).setVisibility(View.GONE);
                StepperLayout stepperLayout = findViewById(R.id.stepperLayoutQR);
                stepperLayout.setVisibility(View.VISIBLE);
                stepperLayout.setAdapter(new QRStepperAdapter(getSupportFragmentManager(), this, scanned,
                        getIntent().getStringExtra("TOKEN"), getIntent().getStringExtra("mobNum")));
            } else if (rows.getJSONObject(0).has("status")) {
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...")
                        .setContentText(rows.getJSONObject(0).getString("message")).show();
            } else {
                JSONObject row = rows.getJSONObject(0);
                getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE).edit()
                        .putString("batch_id", row.getString("batch_id"))
                        .putString("StudentName", row.getString("student_name"))
                        .putString("StudentId", row.getString("id"))
                        .putString("tokenS", getIntent().getStringExtra("TOKEN"))
                        .putString("InstructorName", row.getString("first_name") + " " + row.getString("last_name")).apply();
                getSharedPreferences("IMAGEP", MODE_PRIVATE).edit().putString("IMGPATH" + row.getString("id"), row.getString("image_path")).apply();
                openHome(row.getString("id"), row.getString("message"));
            }
        }, "qr_code", scanned, "mobile", getIntent().getStringExtra("mobNum").trim(), "device_id", getIntent().getStringExtra("TOKEN"));
    }

    /** Loads the student's modules (get_my_menu), confirms the login and opens home as a QR login. */
    private void openHome(String studentId, String message) {
        post("get_my_menu", response -> {
            JSONArray rows = new JSONObject(response.substring(response.indexOf('{'))).getJSONArray("result");
            getSharedPreferences("MYMENU", MODE_PRIVATE).edit().putString("modules", rows.getJSONObject(0).getString("modules")).apply();
            new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE).setTitleText("Login Successfully!").setContentText(message)
                    .setConfirmText("OK").setConfirmClickListener(dialog -> {
                        dialog.dismiss();
                        getSharedPreferences("LOGOUTCALLFOR", MODE_PRIVATE).edit().putString("NOWOPEN", "STUDENT").apply();
                        getSharedPreferences("ONBACK", MODE_PRIVATE).edit().putString("OPEN", "0").apply();
                        getSharedPreferences("LOGINTYPE", MODE_PRIVATE).edit().putString("ISQR", "YES").apply();
                        startActivity(new Intent(this, Home_Activity.class).putExtra("ISQR", "YES")
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                        finish();
                    }).show();
        }, "student_id", studentId);
    }

    private interface Reply {
        void on(String response) throws Exception;
    }

    /** Posts u_flag and the name/value pairs; a reply that can't be read or a network error is shown as an error. */
    private void post(String flag, Reply reply, String... params) {
        SweetAlertDialog progress = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please Wait...!");
        progress.setCancelable(false);
        progress.show();
        Response.ErrorListener failed = error -> {
            progress.dismiss();
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE).setTitleText("Oops...")
                    .setContentText("Something went wrong!\nPlease try again!").show();
        };
        StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            progress.dismiss();
            try {
                reply.on(response);
            } catch (Exception e) {
                failed.onErrorResponse(null);
            }
        }, failed) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("u_flag", flag);
                for (int i = 0; i < params.length; i += 2) {
                    map.put(params[i], params[i + 1]);
                }
                return map;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(12500, 0, 0f));
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
        queue.add(request);
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
