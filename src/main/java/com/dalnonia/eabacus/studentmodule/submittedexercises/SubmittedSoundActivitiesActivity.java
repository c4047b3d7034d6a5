/*
 * Shows the signed-in student's submitted sound exercises in a grid, fetched from the server with
 * one POST request when the activity is created. onCreate wires the navigation drawer, the drawer
 * header's name and picture from shared preferences, and the grid's tap handler, then calls
 * getSubmittedExerciseData with the stored student id. That method rebuilds listOfExercise from
 * the JSON "result" array and sets the grid adapter, so the grid has nothing to tap until a
 * response has been parsed. The userName from the launching intent is forwarded to the sibling
 * exercise screens, and requestQueue is made on first use and stopped in onDestroy.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.UserProfileActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registered as the drawer's item-selected listener, but menu items 0, 1, 2 and 5 to 8 get their
 * own click listeners in onCreate, which handle the tap before this listener is consulted.
 */
public class SubmittedSoundActivitiesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Rebuilt on each fetch and read by the grid tap handler by position, so its order must match
     * the adapter's order.
     */
    private List<ExerciseModel> listOfExercise;
    private GridView gridview;
    private TextView txt_Message;
    /**
     * Replaced by the "USERNAME" intent extra when the activity is launched with an intent, then
     * passed on as "USERNAME" to the exercise list and submitted-activity screens.
     */
    String userName="User Name";
    /**
     * Kept in a field so repeated fetches reuse one queue and onDestroy can stop it.
     */
    private RequestQueue requestQueue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_activities);
        Utilities.preventSSNSR(this.getWindow());  // this code prevents from screenshot and screen recording
        if (getIntent()!=null){
            // getStringExtra returns null when the extra is absent, and that null replaces the
            // default and is what the menu items forward.
            userName=getIntent().getStringExtra("USERNAME");
        }
        ImageView imageGIFView = (ImageView) findViewById(R.id.imageGIFView);
        // The top-left image acts as a back button and goes through the overridden onBackPressed
        // below, which returns to the home screen.
        imageGIFView.setOnClickListener(v -> SubmittedSoundActivitiesActivity.this.onBackPressed());

        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_excercise_submitted);
        ImageView menuDrawerOpen = (ImageView) findViewById(R.id.menu_icon);
        menuDrawerOpen.setOnClickListener(v -> mDrawerLayout.openDrawer(Gravity.LEFT));

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_excercise_submitted);
        navigationView.setNavigationItemSelectedListener(this);
        // Menu positions are fixed indexes into the drawer menu, so reordering the menu resource
        // changes which screen each entry opens; items 3 and 4 get no listener here.
        navigationView.getMenu().getItem(1).setOnMenuItemClickListener(menuItem -> {
            mDrawerLayout.closeDrawers();
            startActivity(new Intent(SubmittedSoundActivitiesActivity.this, LiveExercisesListActivity.class));
            return true;
        });
        navigationView.getMenu().getItem(2).setOnMenuItemClickListener(menuItem -> {
            mDrawerLayout.closeDrawers();
            startActivity(new Intent(SubmittedSoundActivitiesActivity.this, ExercisesListActivity.class)
                    .putExtra("USERNAME", userName));
            return true;
        });
      // Unlike the header picture below, this entry does not finish this activity, so going back
      // from the profile returns here.
      navigationView.getMenu().getItem(0).setOnMenuItemClickListener(menuItem -> {
            mDrawerLayout.closeDrawers();
            startActivity(new Intent(SubmittedSoundActivitiesActivity.this, UserProfileActivity.class)
                    .putExtra("ToAct", "SUBACT"));
            return true;
        });
        navigationView.getMenu().getItem(5).setOnMenuItemClickListener(menuItem -> {
            mDrawerLayout.closeDrawers();
            startActivity(new Intent(SubmittedSoundActivitiesActivity.this, SubmittedLiveActivitiesActivity.class)
                    .putExtra("USERNAME", userName));
            return true;
        });
        navigationView.getMenu().getItem(6).setOnMenuItemClickListener(menuItem -> {
            mDrawerLayout.closeDrawers();
            startActivity(new Intent(SubmittedSoundActivitiesActivity.this, SubmittedActivitiesActivity.class)
                    .putExtra("USERNAME", userName));
            return true;
        });
        // Entry 7 starts a new copy of this same screen on top of the current one, which runs a
        // fresh fetch.
        navigationView.getMenu().getItem(7).setOnMenuItemClickListener(menuItem -> {
            mDrawerLayout.closeDrawers();
            startActivity(new Intent(SubmittedSoundActivitiesActivity.this, SubmittedSoundActivitiesActivity.class)
                    .putExtra("USERNAME", userName));
            return true;
        });
        navigationView.getMenu().getItem(8).setOnMenuItemClickListener(menuItem -> {
            mDrawerLayout.closeDrawers();
            startActivity(new Intent(SubmittedSoundActivitiesActivity.this, SubmittedLiveSoundActivitiesActivity.class)
                    .putExtra("USERNAME", userName));
            return true;
        });


        // "USERIFOLOGIN" holds the signed-in student's details; a missing name shows a single
        // space rather than nothing.
        SharedPreferences sharedPreferencesUser = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
        TextView statusHere = (TextView) navigationView.getHeaderView(0).findViewById(R.id.userNameHere);
        statusHere.setText("" + sharedPreferencesUser.getString("StudentName", " "));

        CircularImageView headerImage = (CircularImageView) navigationView.getHeaderView(0).findViewById(R.id.img_profile);
        SharedPreferences mPrefs = getSharedPreferences("IMAGEP", MODE_PRIVATE);
        // The stored picture is keyed per student as "IMGPATH" plus the student id, e.g.
        // "IMGPATH42"; with no stored StudentId the key becomes "IMGPATH0". When nothing is stored
        // the built-in data URI string is loaded instead.
        String imageString = mPrefs.getString("IMGPATH" + sharedPreferencesUser.getString("StudentId", "0"),
                "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAASsAAACoCAMAAACPKThEAAABUFBMVEX1mUv////m5uYWnoXl5eWSSgrk5OT2v5Lz8/Ps7Oz5+fn7+/vx8fHu7u7y8vL29vb2vY71l0YAmX71lUGMRQD7nk72wpcNnYP1kjqMQgD8xpn1u4rl6ez7mUj0kTf2uIb2snz3yKL0jS/Tfzn+9vAAnovytoz75Nfli0CzYyH1qWv/mUT1n1n31sHwp3Lsxq/vwKHp3dWaURPboHKCNABcmZf21bxAh4b1y6rnz8HynFXkmli52NK7m2JTr5t7uaybyL5BoZDM493639D97+asXRvFci3Oeza0YRu/fEqgXCnXlmXIh1auaDH7tn5/LgCcTgDTjVe6dUKcVB3kuZThuZ9wkI9sgYtHfoFEi4qWo6Y6aWtQeXoAAB720rcia2gAFyqdrK4wTVZMcnjGrpSdq4t5nH2im2rWml2OnHNhrJ9KnX6wm2tenX93lm+Iw7bLBls3AAAT70lEQVR4nOWd6WPbthXASYrRRd33QUuyLMuOLcmHctiOGx+yk7lxuzRbt/TK1h1pl2zL//9teKRICSRIAiCoaNv70LwqIYT30wPwcD1KMkhcQQKKhjQ1BVpeRVoGtCRoedCyoKVBS6F/HzceVWwtRCE6yM1svDkcDvf29iRphP6L9M3x7EbWdF1RVlUTv0KkdWB1czqcNPqdRrlcLBaluSC1WC43+v1Ob3h6mv+/Z4W8aedk0u+XF4gIgpg1+pOTHTmv/3exipuFq6FqaBaSPTqYdDplP0xLwMqdTvfgSNejqAldISYr9E8Vo0gNtKxV+LyXUOzCleUfQtWswlWeQtInoz4lpwWv/t7hjfCa0BYixZGYfwma+Zegmd8AWhK0DGjGN6RAM8sFzX6UqZDsADMoG9foQNHTwmrCUIikWK5mOJ3xeRq81P41VLNw23MNf7V/A4e/0hVyMyw2eEBZuMrDG0E1YSpk5awUbWfS5wc1x9Wf7HxuVmY/mI6TC487C1eJhfsVoqdOR52wpExao1lGD1ETDnOkFIisabKmpFKKoeVBy4KWBC0JWga0PGhZ0NKgwZOKBppCV0gyezoK0fgctDqj0yxvTbjMmccMSObjo9WZGf2gOXAsemTQFt2q8aiK9Yh+haj60Z4wUgatxt4NV004zVldLKof9YS0PoxWp3ukr28systKPxROyqDVONRXzkp1Fh5fLjzuHegu94jehdycNSIgBdIYHeksNeE3R9JAjA4elDQoWdDyoGVAS4KWBC0DWh60LGhp7FG/QuRhJE5lSrEzlKlrEsYcSVVVK0ZF2nx8RNo80EXaPNBF2jzQRdo80EWa/ah3IfrRqBwZKZAycq04TU3CmbOCWFQ7iNCpTCl2DvT/ibi924mYFEijp0bPCrVBVbH8TbX9TXU6rWo7rWo7rbrktF6F5M+ibX+WlKV8QE1CmyNlQdJI8riWAS0JWhK0nK1lQMuDZj+Q9ixE24m8/VlS7Mw0n5oIMEey8FkxqtWZGb/BPNC1foMsaPNA1/oN1OVfw1mIdtBfESmQ/qnuWRMR5kQbiyZWiUqSOkM9SnMiZdWLKv70kkZvBayszkyzOzOi06q209quSugRrUK6q+nV3bCiMUeW8iDZTCabwbUkaDlbS4KWs7UMaMYDmYylOQrReFFVq6ij3t0C2S0a/8cES4vGHPSnETPwBrrYb+AoRJ7woKpKu1sPbyvNiiXN29uXuxIDr/JEj8KcSON2Dq+qSlsPEZ4HDkGfPGTAVe7pEZgTZdzeZe3WTVBOTjavBy+oaTW6UbHC2qBK47QegS5WyAnjvKYqvTz2BGXTooV1ItqceRvMgSRBvLQkrgU/kMuPWaeALx74kzJpbVG6VmecF2mOpRFiBqpA1/4NVMIge8oWgla3KEgZtGhdq3OqCDQnyrh9wASquntLRwpgHdPOLv9b4naGaKG6+yKgn3LI8S5VucU9PTJWItvgkHoIrG4dew99Xq5F51nlYQRtEALVjNF7gZIjaGbX5qstFZKk7ter0kNWUIZn0ZXeGCdFmLP8qPiYgXq9aout9S1g0Y2GxcX2uqiYQWwsqukTOlbVXU5SqBU+pIJVnOhrHrcf0HVW1ZdNTlIAa3eXZs7TONCjjNtDTzYHdENgdSsEKqBVqTwM/pay6LmzueoAK9K4ZqxN52xtvohhaeYqtfWArSV7VC0wLCoDV3AfX5ykw5njYCJ0rU8/pRsDd8Ojouq2OjNF6Fof3kDDBW865RjI26s7YAWHpWgsXNO4XT+k6q2qD4WgevDgNtCxyod6FHE79yZRfOG0dB37rhi3Qo4V/F3loxDmuPa8FruFKUwzNx+RljI3H0HLW5uPKXvzMWVsPhqPykM6txJECrHaCmY1lHnNcTMRuEc/oFuJeSnKraiC0v5A4B69sFhU79LFC6JIIflNMKvicB3j9iM6txLWW4FQTHb6N+JYEe5TpHkuZehDOrcSNQjSskKOJeKOCTARdgYyT+dWRZFuRcNK6meEnYG0XC3sYVS62EraWjmr8iGPOcSztXgD5Y9F6WY3YpsgFSupwWNOlHH7jHLhmN+tmu5HKcZBYDUTyyr0pQzKJb4Qo+Dwzjnjpl70YzeHyMSIGcwzeLaWBs0YOOAOp2IOHKDZtzkV+9cwh1bagIE/EG1OW62pA1blBd1qcv+I1RwyEzF34ihnzfzdFUKVSLSmr3FWdPtfMIMWcydOSCyqn9HVmjNorxwDKoCFeRYtK+mMyOozxe1HtPtcfE71ZSFhSusVBov25EznSIkqbme/TE3ZBLm69mbzVSthSevNUgnB61dzQY1QyN1wHKSGuxTlIEvbBDlYVR7dtReoEon2wrEqLym/VZJGoWIGi4mQXBa0o6D0go1VpXl8j5HCWiF1dwUrM2kGc6KMRfUDyiZYZWFVaT76CgUKCYe0ju1/QH+KtDz2YrXquF2n2+miZ1WpNJvNuzmoFpKvv/66ZWGzHYsuEjWk2NMErrfbMapqx+2qHeiqdqCr2oGuugh0ddomWP1NsDOBfHU37Vqgpvdf/fYRkt++vjMDh8KcFcUK8kL6MrU5qn0T0clExDh4Q30y5tbHjyrN14jSdDpt2S6UKNw3v7yf9gqt7tfT6as337QB353pnE0GVFJjh94c73FQQHw1pj2bVj0mYnp9dz+d9gDR8Muvljuo4ev7xNL/z9Wu4ViVNyMGVuUxvTmRxqJ0K6ISIWxHjnQ/LSz8KNEqJJal4Ora4d+Yj05pe0mQ4lA4K//5oFfh9Of48DbYvH3VJsEIELMRNlt0eyFzaXCzIs0HSesMea+JuVG4kTVKpl3mkxx9uzXJYxeYFVbetNosrDr05piprwhM2NevzHIXCz7qKb1fLbFqvuEkhWJ35FfNYYLNr05VOnP81q9wp+OIr6gjUSy+at65UBVIXNDHBedftGCZr5Vg6a+k8oG+BrEo5WYXzqryu3ucVbv1+9NNFxUAePLt7x09PuqwKnet2h4DKtS5C2Tlv4/jM4FiYLU0d+5iflVI7Pzh6dM/5k/aTlRP1LffPf1+jMFqfVNpvkrUaCfsvqx854PEHClWwictDRrkitIg4VMqY2SNStlZo0CDDTU5a+SKAi2VYaixxQqZer9MZFP+/vHTHx7/LI9xWIWB/OPjP719Gtdqyx9Pm80uW3eFJENnDmgymYmAfWeW229zr3rdSkyXbD+R5e+/++mntz/K8rtlDyqgaPtPb3/6M4Io1zBWr1s1llBUMoOGsPvOoWNRjYHVPMCqODqrTVn++fEPf3n8PY4EtUBZ/uHxX358GpcHOKu7FlPPDqy0NYjbqWeDkt25oxaEN7XajfzXp09/1AYneC/eHsv6D9+9/VmeYW3zm0dTpuDKYHUjhJXqHbfHgzc+dljaoNlh3Y66mP8gKIl33347rrkGwkJhc/y3g80Ehqp194jVq8zZM405WLdOym0YfOwjh5+TWGga7Y6zIUYjrLysFkc9FxVCxGD8hSvwat3dbrCikhozOnN8jsKEPi+q0IftIHBcG1ZTins1IhkaaR3Tr7QvWJ0qoc+L4g2UIxY9Zbowj3osc7t4FILVA3ZUwOqzx+0MU5w5rEdmX8PPakq5N48JbD5HmSNFpbhoQLs9v4Bl/lHkRpWY8qSJWrDivzfhmysqh2eNcuSKMs88n/ClQil2g6GQhW0iuGCVoTHHL39WqHteRj/Iy8o5ENKzYozY56xOmHIbRpMjhZcV90BY4/o+g9XnjtuZ4qtl8WBlhZ21PQ9WzCG7IY3x6nIbel4Q5mVVdK6/mFIY1WqIYi3R9ooq2GN2g9WM7b4z6d6EcWfcTv1k3ks0bo/bmnkv0dYyuJbnZuXRuXdH8HKcvdGexzopX9eOWKWpzPHQjHv07vEx0rh9iZVXh1WrFbrdhGdvxtddUcftkeZI4WXFG42yrvFZrGafP25XjnhZeXRYQbLHyero8+dIURRuVkERVsEU/EO2ZfYlVvHwOVJYUl8Rs0bludvgmbMRtg1JbNY2QU7G49l4NnuCw+JsglIjTWeOj8aRI8WZ0IDzh3Y3ws1UfoDEKNuSQQ1HxRe0IzmjNUd2xO1C71oy7Hk5WLlGwieDZU7y4EnN2afxupVx+OOzx+2U15yJ4loybteezAaG3IxPam1XiFXg/aayCFbhc6RQH7+igAUdutlrtUlLym3uLzIOYIXNkYL6LDOezeQtLUfQkqDlHBo8m8lxTwiRnHkE50Sp9fi/qLGTozMHI4EzYcuRQhxk9VB5/3vUEWmNbyJoSkehNSfSHCl6qBTRxQklrMIoTNb8sr4WZ7ZZDn+QYEnOzUKP9hfmW+DoxxrkSFEVxt0JtyGBy361cE4Fx6/82yB57kzMkeKbBCsoV1SaZZeeDCug10I9Vci3VsCKDFvqKwKT8Gt9SMK/KaF45tMQ26GanyH9PIM5keZICTNAWVL2nkmHL744yTCYE+ldyzDRqG2O9x5YeFblAyGswPHCvgCLMkORvzlRsuocCXmfl5nwyTgOYqR5Mo7IWJq5+WicLjE2H40zJUiZJxWxtEzIUQokUr8aySzmpDQyk9B79NAjMu/Tk1hF2F+VD5nMiTBuR3ITthGWUUTqzUoqhvst+jfrlCOFe73PJNUYygPvWXRvoNU6YWidrVWOlDCNsNgZwhKfVvM417cJ3zgY8r/CFzIVCcmRgid84n1fJvXtcAKpifHCdFSnTRKsQm2+pnzT433deP+IN/UVziT82VrjUdr02i7p7O3IthBgFTYXy+87e1wv6IOE24zmeJytFRGLIlaU+bUd0pBm8rK4YBU2sb+f8bzN17i2tD45UuJKioeV+SIbH1gOVEg4TjA1FHZzyKzC3zExHuUJsfaf/d2JAoflRiX/vch6XLt8qLObQ75jIltIFwmfFldSzYEDNOMbHLmi7F8DfoM0a+++/+z9dunSDxYB1WUp9suzfabv6XOZQ2LifSfOIyDxvETGtjoKpGKxWOnaGxYBlV5Cz2y/Z6FVHPqmx2G6E2d9HjrPNkvsPicVi9VjLh4WLAIqLWbK9nuJuiWigIHLnGhzklNvCW9YpMCxLtyw3rXJqOQPJeux2C+UtIpdXTSrEHfDbY3ycNGG9ItNCmCdu5k8aSfa79wfn5eWnqOk1TniNYcQtweuIVuDbPCiK81mvYMUwMq5qYy7T9wf5up17MHtf+4H0oKteV5zXEyIuSw44isoJPglJsX9Lz7GHFK/cmORbwifXdWdj378IqiTLw9Cv/NFFR6LGoVsBsDa//Vq22kvcqxPBDBuuSy5H93++MzXtcqbYcxxMhH7LiHf3n1Dek8gFSMGDm65JqBCTrn9D99uK5w5vudkuM6qyYuDJTOfuGH/CzIpsDjvciLnB0lXA7R9y7shdk7DmePsr8yPRIyD6E/v5YaNZx89UcXqzx1kPpQ+OD/xZOUdbRV7cjhzhOdIwT3Xo8fa/8LTVBDHXOd5KVbC8Z0TW2CAa5UHa/1eS/0dab++6NVTLWBlcVQxHJbuiwrB+gepBb773O8ADUoySdh0Qe3P31QQm4v23ASzDMsdLjjlo6sdohYowBw3KwHrDFYhAxerjV+DSS3mOprNpf48M8/sIsCtQLZ/dcAqDkSYs8xE2Ls5rEL0sWOqs+E9/mGwzLlO9vnCheoxE5Z/Z2ULDqsx1kWYExeaIwXzV6Tp+FSn+IzK0FjdmOvoseXWVo9BLbzDBVy2MVRwOG3N32uJNB27MbNB0VeZYJ47UQFAVI3nlKxi7xejYXliJJITz8pnHwcrnHLjAxXK3AJBSpdZd2MrJUlzG7JsP1t870CYOc4cKTLP/qBsb6PJCl7IziJw2LiitRRxIX5K61WxJcfq78gCzXHkSGGI2yk2anX7Hc8MbuWBhQGV7ViNA12kOVHF7WYh+uF8MNz/N4Op4eUXYyhsHOpizYkmbrcK0bsmrLOVoop9hEbY6OqizaHPkaJyHFjSexA5bPxztaygETa6EZizyJFin2Ez+8GFlgNt3iMibd4jYgfhUq6DcOajSYC18a/VskKNsNyTozAHNCHnRYkHLPVJWTpj6dlFyMf+RA+X8sXLHFFntsnBm95r+K/ERCD1oR6VOZHE7XYh+mS1oyDMwLPRmSMgR4r1KKGQLM0CgVBUXjURYs78ncX23RNcI1xgSdsXWNJZXCMUkqafoIhAdSl71kSEOQLueXlfjJLzKcr1FCGozrM+NRFgTkSxqF1IKs40S+GXeiye8q3J2sbtS4WkPqzCtUoftMCaRBq3h70gbEbL+RV0WrARFFiT0PedfVNfUSfB8s2fpV17LLcIIxW71mhqEtIcAfkZZMdGrbsQJRVp8FC6SCmUNQllTpSx6FIhqehcCznVUn8TWJM1jduXC8nLn0pRDIh145QNS03W5eyHbyH6B+G06qV/6Rw14T37kVyZ5POiG2Lp6jq9uvqTcqSw5VXzGGSJhaRlkbSgo+KtCV9eNbyBRhCLOgq5jAlpifVS7FILV5M1jNudheTPr0LTqpeuzrNK2JqsKrchebJJVQgKIC5KIXDVS6WLaxRRha8JozkSHp5S5K3NBca4wYVo2csrTlyl0tVlyvhSITVhKYQjZvBYHGMqJKtk4+y4kEfFLuPZlCKwJgyFrCoWJRSiyPrlc4SLjle9Dh6Foqmc+JqsWdzuVUj6/BNyrwD/QphKV5/OU1qUNYk4t2Gc6LRshaSUrHJ+fgHAwMdALEeqgy8Bpovzay2LDMlFWpPg9wKk3W9ZYHrfhP1omEIyKKqPX19ffvp0cXVl3q1Af158+nR5fa3LSdSxrqomfoX8B7uTzFUwg9TmAAAAAElFTkSuQmCC");
        // Both caches are bypassed so a changed profile picture is loaded fresh each time; the
        // placeholder shows until the load finishes.
        Picasso.with(SubmittedSoundActivitiesActivity.this)
                .load(imageString)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)
                .stableKey("dsafsf")
                .into(headerImage);
        // Finishes this activity before opening the profile, so this screen is not kept on the
        // back stack.
        headerImage.setOnClickListener(v -> {
                    finish();
                    startActivity(new Intent(SubmittedSoundActivitiesActivity.this, UserProfileActivity.class)
                            .putExtra("ToAct", "SUBACT"));
        });


        View logOut = navigationView.findViewById(R.id.navi_log_out);
        logOut.setOnClickListener(v -> {
                    // CLEAR_TASK with NEW_TASK empties the whole task, so pressing back on the
                    // login screen cannot return to any signed-in screen.
                    startActivity((new Intent(SubmittedSoundActivitiesActivity.this, LoginActivity.class)).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
                    SubmittedSoundActivitiesActivity.this.finish();
        });

        TextView txt_InstructorName = (TextView) findViewById(R.id.txt_InstructorName);
        // Same preferences file as read above; the instructor name falls back to a fixed label
        // when absent.
        SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
        String name = sharedPreferences.getString("InstructorName", "Instructor Name Here");
        txt_InstructorName.setText("" + name);

        gridview = (GridView) findViewById(R.id.gridview_submittedActs);
        txt_Message = (TextView) findViewById(R.id.txt_MessageSUb);
        // Hidden until a response arrives, and shown again only when the result array is empty.
        txt_Message.setVisibility(View.GONE);

        // Sends the tapped position as a string together with that entry's stored JSON, which is
        // the whole result array, so the next screen can pick the entry out by INDEX.
        gridview.setOnItemClickListener((parent, v, position, id) -> {

                // Open List of SUBIMTTED SOUND EXERCISE
            startActivity(new Intent(SubmittedSoundActivitiesActivity.this, ListOfSubmittedExercise.class).
                        putExtra("INDEX", "" + position).
                        putExtra("JSONIS", "" + listOfExercise.get(position).getJsonObjectIs()));
        });

        // A missing StudentId sends "0" as the student_id parameter.
        getSubmittedExerciseData(sharedPreferences.getString("StudentId", "0"));
    }

    /**
     * Shows a blocking progress dialog, posts the request, and on reply fills listOfExercise and
     * the grid or shows the empty message; any parse or network failure shows an error dialog
     * instead. Each path dismisses the progress dialog.
     */
    private void getSubmittedExerciseData(final String suser_id) {
        final SweetAlertDialog progressDialog = new SweetAlertDialog(SubmittedSoundActivitiesActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        progressDialog.setTitleText("Please Wait...!");
        // Neither back nor an outside touch can close the dialog, so only the success or error
        // callback removes it.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        // The list is cleared before sending, so a fresh fetch never adds to entries from an
        // earlier one.
        listOfExercise = new ArrayList<>();
        // Volley delivers both callbacks on the main thread, which is what allows them to change
        // views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    try {
                        // Drops any text before the first '{', e.g. "OK{\"result\":[]}" becomes
                        // "{\"result\":[]}". With no '{' at all, indexOf gives -1, substring
                        // throws, and the catch below shows the error dialog.
                        response = response.substring(response.indexOf('{'));
                        JSONObject json = new JSONObject(response);
                        // getJSONArray throws when "result" is missing or not an array, which also
                        // ends in the error dialog.
                        JSONArray jsonArray = json.getJSONArray("result");

                        // Compares the serialized array to "[]" to detect an empty result.
                        if (jsonArray.toString().equals("[]")) {
                            txt_Message.setVisibility(View.VISIBLE);
                            txt_Message.setText("No Submitted Activities Found!");
                            gridview.setVisibility(View.GONE);
                        } else {
                            txt_Message.setVisibility(View.GONE);
                            gridview.setVisibility(View.VISIBLE);
                            // getString throws if any entry lacks one of these four keys. That
                            // ends the loop before the adapter is set, so the grid stays visible
                            // but shows nothing, and an error dialog is shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                ExerciseModel model = new ExerciseModel();
                                model.setTimeStamp(jsonArray.getJSONObject(i).getString("timestamp"));
                                model.setActivityId(jsonArray.getJSONObject(i).getString("activity_id"));
                                model.setActivityName(jsonArray.getJSONObject(i).getString("activity_name"));
                                model.setActivityPrimaryId(jsonArray.getJSONObject(i).getString("activity_primary_id"));
                                // Every model stores the full result array rather than its own
                                // entry; the tap handler relies on the position to tell entries
                                // apart.
                                model.setJsonObjectIs(jsonArray.toString());
                                listOfExercise.add(model);
                            }
                            // The adapter is set only after every entry parsed, so a failure
                            // partway through leaves the grid without the partial list.
                            gridview.setAdapter(
                                    new ExerciseAdapter(SubmittedSoundActivitiesActivity.this, listOfExercise));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        new SweetAlertDialog(SubmittedSoundActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\ntry again!")
                                .show();
                    }
                    // Runs after the try and the catch alike, so the progress dialog closes
                    // whether parsing succeeded or failed.
                    progressDialog.dismiss();}
                , error -> {
            // Display error message whenever an error occurs
            error.printStackTrace();
            // Covers network failures and non-success HTTP replies reported by Volley; the grid
            // and message keep their earlier visibility.
            new SweetAlertDialog(SubmittedSoundActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\ntry again!")
                    .show();
            // Without this the non-cancelable progress dialog would stay on screen.
            progressDialog.dismiss();
        }) {
            // to pass the parameter
            @Override
            protected Map<String, String> getParams() {
                // Creating parameters
                Map<String, String> params = new HashMap<>();
                // Adding parameters
                params.put("u_flag", "get_completed_excercise_sound");
                // suser_id is captured when the request is built, and getParams reads it when
                // Volley sends the form-encoded POST body.
                params.put("student_id", suser_id);
                //returning parameters
                return params;
            }
        };
        //Adding request to the queue
        if (requestQueue == null) {
            // Created lazily on the first fetch; later fetches reuse the same queue.
            requestQueue = Volley.newRequestQueue(SubmittedSoundActivitiesActivity.this);
        }
        // Adding to the queue starts the request on Volley's worker threads; this method returns
        // before any response.
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        // The queue is null if no fetch was ever started; stopping it ends its dispatcher threads
        // along with the activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back always leads to a fresh home screen with the task cleared, not to whichever screen
        // opened this one.
        SubmittedSoundActivitiesActivity.this.startActivity(new Intent(SubmittedSoundActivitiesActivity.this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        SubmittedSoundActivitiesActivity.this.finish();
        super.onBackPressed();
    }

    /**
     * Required by the Activity override and left without any action.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Items with their own click listeners are consumed before this is called; the others land
     * here, and returning false leaves them unhighlighted and opens nothing.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }
}
