/*
 * Unpacks one submitted exercise from a JSON array passed in the launching intent and hands its
 * answers to TableLayoutActivity. onCreate picks the array entry at the "INDEX" extra and parses
 * its nested "answers" and "abacusTestData" strings into ModelQuestionsSubmitted objects. It then
 * finishes itself and starts the table screen with the raw answers string and the "id" extra. Any
 * parse failure is logged, and the activity stays on its own layout without launching the table.
 */
package com.dalnonia.eabacus.teachermodule.extra;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.teachermodule.activity.TableLayoutActivity;
import com.dalnonia.eabacus.teachermodule.model.ModelQuestionsSubmitted;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListOfSubmittedExercise extends AppCompatActivity {

    private RecyclerView recyclerSubmittedQuestions;
    private ArrayList<ModelQuestionsSubmitted> listSubmittedModels;
    JSONArray jsonObject = new JSONArray();
   String uId = "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_submitted_exercise);
        getSupportActionBar().hide();
        recyclerSubmittedQuestions  =findViewById(R.id.recyclerSubmittedQuestions);

        Utilities.preventSSNSR(getWindow());

        listSubmittedModels = new ArrayList<>();
        if (getIntent() != null) {
            Log.e("JSONOBJECTIS "," --> "+getIntent().getStringExtra("JSONIS"));
            Log.e("INDEX "," --> "+getIntent().getStringExtra("INDEX"));
            // Holds null if the intent has no "id" extra; the same extra is read again from the
            // intent when forwarding below.
            uId = getIntent().getStringExtra("id");
            try {
                String jsonObj = getIntent().getStringExtra("JSONIS");
                jsonObject = new JSONArray(jsonObj);
                Log.e("JSONOBJECTIS "," Object--> "+jsonObj);

                // "INDEX" arrives as a string. A non-numeric value throws NumberFormatException
                // and an index past the end of the array throws JSONException; both end in the
                // catch block.
                JSONObject jObject = jsonObject.getJSONObject(Integer.parseInt(getIntent().getStringExtra("INDEX")));
                // "answers" is JSON stored as a string, so it is parsed into an object, and its
                // "abacusTestData" value is parsed again into an array.
                JSONObject obj = new JSONObject(jObject.getString("answers"));
                JSONArray jarray = new JSONArray(obj.getString("abacusTestData"));
                for (int i = 0; i < jarray.length(); i++) {
                    ModelQuestionsSubmitted model = new ModelQuestionsSubmitted();
                    model.setQuesNum(jarray.getJSONObject(i).getString("quesNum"));
                    model.setTimeRequired(jarray.getJSONObject(i).getString("timeRequired"));
                    model.setSubmittedAns(jarray.getJSONObject(i).getString("submittedAns"));
                    model.setCorrectAns(jarray.getJSONObject(i).getString("quesAns"));
                    JSONArray jsonQuestion = new JSONArray(jarray.getJSONObject(i).getString("questions"));
                    // The undecoded "questions" string is kept on the model alongside the parsed
                    // copy that the loop below reads.
                    model.setQuestionArray(jarray.getJSONObject(i).getString("questions"));
                    for (int k = 0; k < jsonQuestion.length(); k++) {
                        model.setQuesSign(jsonQuestion.getJSONObject(k).getString("quesSign"));
                        model.setQuesVal(jsonQuestion.getJSONObject(k).getString("quesNum"));
                    }
                    listSubmittedModels.add(model);
                }

                // Finishing first takes this screen off the back stack, so leaving the table
                // returns to the caller rather than here.
                this.finish();
                startActivity(new Intent(this, TableLayoutActivity.class)
                        .putExtra("JOIS",jObject.getString("answers"))
                        .putExtra("id",getIntent().getStringExtra("id")));

            } catch (Exception e) {
                // Reached on a missing or malformed JSON extra, a bad index or any missing key;
                // nothing is forwarded in that case.
                Log.e("JSONOBJECTIS "," Object EXP--> "+e);
               e.printStackTrace();
            }
        }
    }


}
