/*
 * Home screen with four training cards: practice, QR, live and group. Each card opens its list
 * activity when clicked. In onCreateView every card starts locked, and a card is unlocked only if
 * its label appears in the comma-separated "modules" string saved in the MYMENU preferences. The
 * logout icon asks for confirmation, then logOutMethod posts a logout request built from the
 * USERIFOLOGIN and LOGINTYPE preferences. The host activity is finished on an empty result, a
 * "success" status, a missing status, a parse failure or a network error. The Volley queue is
 * created lazily and stopped in onDestroy.
 */
package com.dalnonia.eabacus.studentmodule.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live.LiveGroupExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private ImageView img_LockQR;
    private ImageView img_LockPrac;
    private ImageView img_LockLive;
    private ImageView img_LockGroup;
    private CardView cardViewPractice;
    private RelativeLayout cardViewQR;
    private CardView cardViewLive;
    private RelativeLayout cardViewGroup;
    private com.android.volley.RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);


        img_LockQR = (ImageView)view.findViewById(R.id.img_LockQR);
        img_LockPrac = (ImageView)view.findViewById(R.id.img_LockPrac);
        img_LockLive = (ImageView)view.findViewById(R.id.img_LockLive);
        img_LockGroup = (ImageView)view.findViewById(R.id.img_LockGroup);
        cardViewPractice = (CardView) view.findViewById(R.id.cardViewPractice);
        cardViewQR = (RelativeLayout) view.findViewById(R.id.cardViewQR);
        cardViewLive = (CardView) view.findViewById(R.id.cardViewLive);
        cardViewGroup = (RelativeLayout) view.findViewById(R.id.cardViewGroup);

        // All four cards are locked up front, so a missing or empty menu preference leaves every
        // card disabled and showing its lock icon. The listeners attached below do not respond to
        // touches while a card is disabled.
        img_LockGroup.setVisibility(View.VISIBLE);
        cardViewGroup.setClickable(false);
        cardViewGroup.setEnabled(false);

        img_LockLive.setVisibility(View.VISIBLE);
        cardViewLive.setClickable(false);
        cardViewLive.setEnabled(false);

        img_LockPrac.setVisibility(View.VISIBLE);
        cardViewPractice.setClickable(false);
        cardViewPractice.setEnabled(false);

        img_LockQR.setVisibility(View.VISIBLE);
        cardViewQR.setClickable(false);
        cardViewQR.setEnabled(false);

        // The USERNAME extra is the literal text "userName". The group card sends no extras.
        cardViewPractice.setOnClickListener(v -> startActivity(new Intent(requireContext(), ExercisesListActivity.class).putExtra("USERNAME","userName")));
        cardViewQR.setOnClickListener(v -> startActivity(new Intent(requireContext(), QRExercisesListActivity.class).putExtra("USERNAME","userName")));
        cardViewLive.setOnClickListener(v -> startActivity(new Intent(requireContext(), LiveExercisesListActivity.class).putExtra("USERNAME","userName")));
        cardViewGroup.setOnClickListener(v -> startActivity(new Intent(requireActivity(), LiveGroupExercisesListActivity.class)));

        // Unlock only the modules listed in the saved menu
        SharedPreferences preferences = requireContext().getSharedPreferences("MYMENU", Context.MODE_PRIVATE);
        // "NO_DATA" stands in for an absent preference, and the check below compares against it.
        String menu = preferences.getString("modules", "NO_DATA");

        if(!menu.equals("NO_DATA")) {
            // Splits on commas and any whitespace around them, so "Live Training , QR Training"
            // gives "Live Training" and "QR Training" and unlocks only the live and QR cards.
            // Leading space on the first item survives the split and is removed by trim. Matching
            // is exact and case-sensitive. A repeated label just unlocks the same card again.
            List<String> modules =  Arrays.asList(menu.split("\\s*,\\s*"));
            for(int i = 0; i < modules.size(); i++) {
                // The four checks are separate ifs rather than else-ifs, but a single label can
                // match at most one of them.
                if(modules.get(i).trim().equals("Live Training")){
                    cardViewLive.setClickable(true);
                    cardViewLive.setEnabled(true);
                    img_LockLive.setVisibility(View.GONE);
                } if(modules.get(i).trim().equals("Practice Training")){
                    cardViewPractice.setClickable(true);
                    cardViewPractice.setEnabled(true);
                    img_LockPrac.setVisibility(View.GONE);
                } if(modules.get(i).trim().equals("Group Training")){
                    cardViewGroup.setClickable(true);
                    cardViewGroup.setEnabled(true);
                    img_LockGroup.setVisibility(View.GONE);
                } if(modules.get(i).trim().equals("QR Training")){
                    cardViewQR.setClickable(true);
                    cardViewQR.setEnabled(true);
                    img_LockQR.setVisibility(View.GONE);
                }
            }
        }

        ImageView iVLogout = view.findViewById(R.id.imageGIFView);
        // Only YES runs logOutMethod; NO just dismisses the dialog.
        iVLogout.setOnClickListener(v -> new SweetAlertDialog(requireContext(), SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("You want exit from eAbacus!")
                .setConfirmText("YES!")
                .setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    logOutMethod();
                }).setCancelButton("NO", SweetAlertDialog::dismissWithAnimation)
                .show());
        TextView txtInsName = view.findViewById(R.id.txt_InstructorName);
        // Shows the saved instructor name, or a placeholder text if none is stored.
        txtInsName.setText(requireActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE).getString("InstructorName", "Instructor Name Here"));

        return view;
    }

    /**
     * The progress dialog cannot be cancelled by touch or back, so it stays up until the response
     * or error callback dismisses it.
     */
    private void logOutMethod() {
        SweetAlertDialog pd = new SweetAlertDialog(requireActivity(), SweetAlertDialog.PROGRESS_TYPE);
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.show();

        StringRequest request = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                pd.dismissWithAnimation();

                Log.e("NOTIFICATIONIS"," responseLogOut--> "+response);


                // Skip anything the server sends before the JSON object
                String jsonImage = response.substring(response.indexOf('{'));
                JSONArray jsonArrayLogout = new JSONObject(jsonImage).getJSONArray("result");

                // An empty result array is treated the same as success.
                if (jsonArrayLogout.toString().equals("[]")) {
                    requireActivity().finish();
                } else {
                    // Only the first element is checked. A status other than "success" leaves the
                    // activity open with the dialog already dismissed.
                    if(jsonArrayLogout.getJSONObject(0).has("status")) {
                        if (jsonArrayLogout.getJSONObject(0).getString("status").equals("success")) {
                            requireActivity().finish();
                        }
                    }else{
                        requireActivity().finish();
                    }
                }
            } catch (Exception e) {
                // Any parsing failure still dismisses the dialog and finishes the activity.
                pd.dismissWithAnimation();
                requireActivity().finish();
                Log.e("LOGINEXE", " --> " + e);
            }
        }, error -> {
            // A network failure or timeout also ends the activity, so leaving the screen does not
            // depend on the server answering.
            pd.dismissWithAnimation();
            requireActivity().finish();
            Log.e("NOTIFICATIONIS"," errorLogOut--> "+error);
            error.printStackTrace();
        }) {
            @Override
            protected Map<String, String> getParams() {

                SharedPreferences preferences = requireActivity().getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);
                SharedPreferences preferencesISQR = requireActivity().getSharedPreferences("LOGINTYPE", Context.MODE_PRIVATE);

                Map<String, String> params = new HashMap<>();
                // An ISQR value of "NO", or an absent one, selects the plain logout flag; any
                // other value selects logout_QR.
                if(preferencesISQR.getString("ISQR","NO").equals("NO")){
                    params.put("u_flag", "logout");
                }else{
                    params.put("u_flag", "logout_QR");
                }
                // A missing student id or token is sent as a single space.
                params.put("student_id", preferences.getString("StudentId", " "));
                params.put("device_id", preferences.getString("tokenS", " "));

                Log.e("NOTIFICATIONIS"," paramsLogOut--> "+params);

                return params;
            }
        };

        // The queue is created on the first logout and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(requireActivity());
        }
        // The timeout is 2500 ms with zero retries, so a slow server fails once after about 2.5 s
        // and the error callback finishes the activity.
        request.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 0.0F));
        requestQueue.add(request);

    }

    @Override
    public void onDestroy() {
        // The queue is null if logout was never started. Otherwise stop halts its dispatchers when
        // the fragment is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
}
