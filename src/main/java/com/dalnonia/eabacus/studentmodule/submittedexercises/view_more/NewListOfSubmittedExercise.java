/*
 * Reads a JSON payload passed in the launching Intent under "JSONIS", turns each entry of its
 * abacusTestData array into a ModelQuestionsSubmitted, then closes and opens TableLayoutActivity
 * with the whole object. No screen is shown for long: the activity either forwards the data or
 * shows a failure toast and finishes.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises.view_more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.exercises_models.ModelQuestionsSubmitted;
import com.dalnonia.eabacus.studentmodule.reports.TableLayoutActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewListOfSubmittedExercise extends AppCompatActivity {

    private RecyclerView recyclerSubmittedQuestions;
    /**
     * Rebuilt in onCreate with one entry per abacusTestData element.
     */
    private ArrayList<ModelQuestionsSubmitted> listSubmittedModels;
    JSONArray jsonObject = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_submitted_exercise);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());

        recyclerSubmittedQuestions = (RecyclerView) findViewById(R.id.recyclerSubmittedQuestions);
        JSONObject jo = new JSONObject();
        listSubmittedModels = new ArrayList<>();

        // Any exception from here on, including a missing or malformed extra, is handled by the
        // catch below.
        if (getIntent() != null) {
            try {
                JSONObject jsonObject1 = new JSONObject(getIntent().getStringExtra("JSONIS"));
                // getString returns the value's text whether abacusTestData holds a quoted string
                // or a nested array, so reparsing it accepts both forms.
                JSONArray jsonArray = new JSONArray(jsonObject1.getString("abacusTestData"));

                Log.e("JSONabacusTestData", " jo --> " + jsonObject1.toString());
                Log.e("JSONabacusTestData", " jAo --> " + jsonArray.toString());

                // For example, an abacusTestData of three entries yields three models, each also
                // holding the full original payload string.
                for (int i = 0; i < jsonArray.length(); i++) {
                    ModelQuestionsSubmitted modelQuestionsSubmitted = new ModelQuestionsSubmitted();
                    modelQuestionsSubmitted.setQuesNum(jsonArray.getJSONObject(i).getString("quesNum"));
                    modelQuestionsSubmitted.setQuesAns(jsonArray.getJSONObject(i).getString("submittedAns"));
                    JSONArray jsonArray1 = new JSONArray(jsonArray.getJSONObject(i).getString("questions"));
                    modelQuestionsSubmitted.setQuestionArray(jsonArray.getJSONObject(i).getString("questions"));
                    modelQuestionsSubmitted.setOriginalArray(getIntent().getStringExtra("JSONIS"));
                    // Passes each element's quesSign and quesNum to the model's setters in array
                    // order.
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        modelQuestionsSubmitted.setQuesSign(jsonArray1.getJSONObject(j).getString("quesSign"));
                        modelQuestionsSubmitted.setQuesVal(jsonArray1.getJSONObject(j).getString("quesNum"));
                    }
                    listSubmittedModels.add(modelQuestionsSubmitted);
                }
                // finish only schedules closing, so the startActivity below still runs; the extra
                // carries the parsed object re-serialized, not the built model list.
                finish();
                startActivity(new Intent(NewListOfSubmittedExercise.this, TableLayoutActivity.class).putExtra("JOIS", jsonObject1.toString()));

            } catch (Exception e) {
                // On any failure nothing is forwarded; the user is told and this activity closes.
                Log.e("LISTACTUAL", " 5--e> " + e);
                Log.e("JSONOBJECTIS ", " Object EXP--> " + e);
                e.printStackTrace();
                Toast.makeText(NewListOfSubmittedExercise.this, "Unable to open this exercise", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }
}
