/*
 * Opens one submitted exercise chosen from a list passed in by intent, then hands off to the
 * report table. onCreate reads a JSON array string from the JSONIS extra and a position from the
 * INDEX extra, takes that element, and parses its answers string and the abacusTestData string
 * nested inside it. Each abacusTestData entry becomes a ModelQuestionsSubmitted in
 * listSubmittedModels. Afterwards the activity closes itself and starts TableLayoutActivity with
 * the raw answers string as the JOIS extra.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises;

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

public class ListOfSubmittedExercise extends AppCompatActivity {

    private RecyclerView recyclerSubmittedQuestions;

    private ArrayList<ModelQuestionsSubmitted> listSubmittedModels;
    /**
     * Holds the whole array parsed from the JSONIS extra; it starts empty and is replaced in
     * onCreate.
     */
    JSONArray jsonObject = new JSONArray();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_submitted_exercise);
        getSupportActionBar().hide();
        Utilities.preventSSNSR(getWindow());
        recyclerSubmittedQuestions=findViewById(R.id.recyclerSubmittedQuestions);

        // Starts as an empty object and is replaced by the parsed answers value inside the try.
        JSONObject jo = new JSONObject();
        listSubmittedModels=new ArrayList<>();


        if(getIntent()!=null)
        {
            Log.e("JSONOBJECTIS "," --> "+getIntent().getStringExtra("JSONIS"));
            Log.e("INDEX "," --> "+getIntent().getStringExtra("INDEX"));


            Log.e("LISTACTUAL"," 5--> "+getIntent().getStringExtra("JSONIS"));
            Log.e("LISTACTUAL"," 5I--> "+getIntent().getStringExtra("INDEX"));
            // Any failure below lands in the catch, is logged, shown to the user, and closes this
            // activity with nothing forwarded. Failures include a missing extra, INDEX
            // not a number or out of range, malformed JSON, or a missing key.
            try {
                String jsObject = getIntent().getStringExtra("JSONIS");
                jsonObject = new JSONArray(jsObject);
                Log.e("JSONOBJECTIS "," Object--> "+jsObject);
                // INDEX arrives as a string and is parsed to a zero-based array position, so INDEX
                // "2" selects the third element of the JSONIS array.
                JSONObject jsonObje = jsonObject.getJSONObject(Integer.parseInt(getIntent().getStringExtra("INDEX")));
                // answers holds a JSON object encoded as a string, so it is read with getString
                // and parsed a second time rather than read with getJSONObject.
                jo = new JSONObject(jsonObje.getString("answers"));
                // abacusTestData is likewise a string inside that object and is parsed into its
                // own array.
                JSONArray jAo = new JSONArray(jo.getString("abacusTestData"));

                Log.e("JSONabacusTestData"," jsonObje --> "+jsonObje.toString());
                Log.e("JSONabacusTestData"," jo --> "+jo.toString());
                Log.e("JSONabacusTestData"," jAo --> "+jAo.toString());


                for(int i=0;i<jAo.length();i++)
                {
                    ModelQuestionsSubmitted modelQuestionsSubmitted= new ModelQuestionsSubmitted();
                    modelQuestionsSubmitted.setQuesNum(jAo.getJSONObject(i).getString("quesNum"));
                    modelQuestionsSubmitted.setQuesAns(jAo.getJSONObject(i).getString("submittedAns"));

                    JSONArray  questionArray = new JSONArray(jAo.getJSONObject(i).getString("questions"));
                    // The model keeps the questions as their raw string, while the parsed copy
                    // above only drives the loop below.
                    modelQuestionsSubmitted.setQuestionArray(jAo.getJSONObject(i).getString("questions"));
                    // Every model built here gets the same full answers string of the selected
                    // element.
                    modelQuestionsSubmitted.setOriginalArray(jsonObje.getString("answers"));
                    // each question overwrites the previous sign and value
                    for (int j = 0; j < questionArray.length(); j++) {
                        modelQuestionsSubmitted.setQuesSign(questionArray.getJSONObject(j).getString("quesSign"));
                        modelQuestionsSubmitted.setQuesVal(questionArray.getJSONObject(j).getString("quesNum"));
                    }
                    listSubmittedModels.add(modelQuestionsSubmitted);
                }



                // finish only marks this activity to close, so the startActivity call below still
                // runs, and going back from the table skips this screen.
                finish();
                // The table screen receives the answers string unparsed, the same value that was
                // parsed above.
                startActivity(new Intent(ListOfSubmittedExercise.this , TableLayoutActivity.class).putExtra("JOIS", jsonObje.getString("answers")));
            } catch (Exception e) {
                Log.e("LISTACTUAL"," 5--e> "+e);
                Log.e("JSONOBJECTIS "," Object EXP--> "+e);
                e.printStackTrace();
                Toast.makeText(ListOfSubmittedExercise.this, "Unable to open this exercise", Toast.LENGTH_SHORT).show();
                finish();

            }
        }





    }
}
