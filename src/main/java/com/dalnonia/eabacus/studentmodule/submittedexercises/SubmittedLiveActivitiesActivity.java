/*
 * Shows a student's live submissions in two ways: a three-page tab strip of submitted live
 * exercise fragments, and a grid of submitted activities fetched from the server. The screen also
 * has a navigation drawer whose entries depend on stored modules. onCreate wires the views and
 * fills the drawer header from the USERIFOLOGIN and IMAGEP preferences, then posts a Volley
 * request. The response fills listOfExercise, which both the grid adapter and the grid's click
 * handler read by position. The same lazily created request queue carries the logout request,
 * which is sent only after the user confirms a dialog and opens the login screen in a cleared task
 * on success. onDestroy stops the queue and releases the static tab and pager references when they
 * still belong to this instance.
 */
package com.dalnonia.eabacus.studentmodule.submittedexercises;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.notification.NotificationActivity;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.soroban_tool.SorobanActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_adapters.ExerciseAdapter;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live.LiveGroupExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_models.ExerciseModel;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.filter.FilterPageActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_live_frags.FragmentFlashLiveSubmitted;
import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_live_frags.FragmentOralLiveSubmitted;
import com.dalnonia.eabacus.studentmodule.submittedexercises.submit_live_frags.FragmentRegularLiveSubmitted;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.UserProfileActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubmittedLiveActivitiesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static, so these outlive the instance that set them; onDestroy clears them only while they
     * still point at this instance's views.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    /**
     * Page count returned by MyAdapter.getCount; getItem and getPageTitle only handle positions 0
     * to 2, so this value and those switch cases have to change together.
     */
    public static int int_items = 3 ;
    String userName  = "User Name";
    private DrawerLayout drawer;
    /**
     * Rebuilt on each fetch and read by position in the grid click handler, so its order must stay
     * the order in which the adapter received it.
     */
    private List<ExerciseModel> listOfExercise;
    private GridView gridview;
    private TextView txt_Message ;
    /**
     * Fixed value passed to Picasso's stableKey for the header image, so every load from this
     * screen shares that key.
     */
    private String id = "dsafsf" ;
    /**
     * Created on first use and shared by the exercise fetch and the logout request; onDestroy
     * stops it.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submitted_activities);
        Utilities.preventSSNSR(this.getWindow());

        // Refresh ends this screen before opening the filter page with TYPE set to LIVE SUBMITTED,
        // so this instance is not left underneath it.
        findViewById(R.id.refreshPage).setOnClickListener(view -> {
            finish();
            startActivity(new Intent(SubmittedLiveActivitiesActivity.this, FilterPageActivity.class).putExtra("TYPE","LIVE SUBMITTED"));
        });

        // Alpha goes from 0 to 1 in 550 ms and then back, so one fade in and out takes 1100 ms; it
        // repeats forever after a 20 ms offset.
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(550); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        findViewById(R.id.refreshPage).startAnimation(anim);

        tabLayout = (TabLayout)findViewById( R.id.tabs );
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The pager gets its adapter before the tabs are linked, so the deferred setup below can
        // read the three page titles.
        viewPager.setAdapter(new SubmittedLiveActivitiesActivity.MyAdapter(getSupportFragmentManager()));

        // Posting defers the link until the tab layout's message queue runs, which comes after the
        // rest of onCreate has finished.
        tabLayout.post(() -> tabLayout.setupWithViewPager(viewPager));

        RelativeLayout conLay1 = (RelativeLayout) findViewById(R.id.conLay1);
        conLay1.setBackgroundResource(R.drawable.commansub);

        TextView txt_Change1 = (TextView) findViewById(R.id.txt_Change1);
        txt_Change1.setText("Live Submissions");
        txt_Change1.setTextSize(25);

        ImageView imageGIFView = (ImageView) findViewById(R.id.imageGIFView);
        // The back image goes through onBackPressed, so it leaves the same way the system back key
        // does: by way of the home screen.
        imageGIFView.setOnClickListener(view -> onBackPressed());

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout_excercise_submitted);
        ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon);
        menu_icon.setOnClickListener(view -> drawer.openDrawer(Gravity.LEFT));

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view_excercise_submitted);
        navigationView.setNavigationItemSelectedListener(this);
        methodMyMenu(navigationView);

        // StudentName falls back to a single space. StudentId falls back to 0 and is reused for
        // the image key and the exercise fetch.
        SharedPreferences preferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
        View headerView = navigationView.getHeaderView(0);
        TextView txt_header_name = headerView.findViewById(R.id.userNameHere);
        txt_header_name.setText(preferences.getString("StudentName"," ") );

        CircularImageView img_profile = headerView.findViewById(R.id.img_profile);

        SharedPreferences img = getSharedPreferences("IMAGEP", MODE_PRIVATE);
        // The image key is IMGPATH followed by the student id, so student 42 reads IMGPATH42 and a
        // missing id reads IMGPATH0. When no path is stored, the embedded data URI is loaded
        // instead.
        String imagePath = img.getString("IMGPATH"+preferences.getString("StudentId","0"),
                "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAASsAAACoCAMAAACPKThEAAABUFBMVEX1mUv////m5uYWnoXl5eWSSgrk5OT2v5Lz8/Ps7Oz5+fn7+/vx8fHu7u7y8vL29vb2vY71l0YAmX71lUGMRQD7nk72wpcNnYP1kjqMQgD8xpn1u4rl6ez7mUj0kTf2uIb2snz3yKL0jS/Tfzn+9vAAnovytoz75Nfli0CzYyH1qWv/mUT1n1n31sHwp3Lsxq/vwKHp3dWaURPboHKCNABcmZf21bxAh4b1y6rnz8HynFXkmli52NK7m2JTr5t7uaybyL5BoZDM493639D97+asXRvFci3Oeza0YRu/fEqgXCnXlmXIh1auaDH7tn5/LgCcTgDTjVe6dUKcVB3kuZThuZ9wkI9sgYtHfoFEi4qWo6Y6aWtQeXoAAB720rcia2gAFyqdrK4wTVZMcnjGrpSdq4t5nH2im2rWml2OnHNhrJ9KnX6wm2tenX93lm+Iw7bLBls3AAAT70lEQVR4nOWd6WPbthXASYrRRd33QUuyLMuOLcmHctiOGx+yk7lxuzRbt/TK1h1pl2zL//9teKRICSRIAiCoaNv70LwqIYT30wPwcD1KMkhcQQKKhjQ1BVpeRVoGtCRoedCyoKVBS6F/HzceVWwtRCE6yM1svDkcDvf29iRphP6L9M3x7EbWdF1RVlUTv0KkdWB1czqcNPqdRrlcLBaluSC1WC43+v1Ob3h6mv+/Z4W8aedk0u+XF4gIgpg1+pOTHTmv/3exipuFq6FqaBaSPTqYdDplP0xLwMqdTvfgSNejqAldISYr9E8Vo0gNtKxV+LyXUOzCleUfQtWswlWeQtInoz4lpwWv/t7hjfCa0BYixZGYfwma+Zegmd8AWhK0DGjGN6RAM8sFzX6UqZDsATMoG9foQNHTwmrCUIikWK5mOJ3xeRq81P41VLNw23MNf7V/A4e/0hVyMyw2eEBZuMrDG0E1YSpk5awUbWfS5wc1x9Wf7HxuVmY/mI6TC487C1eJhfsVoqdOR52wpExao1lGD1ETDnOkFIisabKmpFKKoeVBy4KWBC0JWga0PGhZ0NKgwZOKBppCV0gyezoK0fgctDqj0yxvTbjMmccMSObjo9WZGf2gOXAsemTQFt2q8aiK9Yh+haj60Z4wUgatxt4NV004zVldLKof9YS0PoxWp3ukr28systKPxROyqDVONRXzkp1Fh5fLjzuHegu94jehdycNSIgBdIYHeksNeE3R9JAjA4elDQoWdDyoGVAS4KWBC0DWh60LGhp7FG/QuRhJE5lSrEzlKlrEsYcSVVVK0ZF2nx8RNo80EXaPNBF2jzQRdo80EWa/ah3IfrRqBwZKZAycq04TU3CmbOCWFQ7iNCpTCl2DvT/ibi924mYFEijp0bPCrVBVbH8TbX9TXU6rWo7rWo7rbrktF6F5M+ibX+WlKV8QE1CmyNlQdJI8riWAS0JWhK0nK1lQMuDZj+Q9ixE24m8/VlS7Mw0n5oIMEey8FkxqtWZGb/BPNC1foMsaPNA1/oN1OVfw1mIdtBfESmQ/qnuWRMR5kQbiyZWiUqSOkM9SnMiZdWLKv70kkZvBayszkyzOzOi06q209quSugRrUK6q+nV3bCiMUeW8iDZTCabwbUkaDlbS4KWs7UMaMYDmYylOQrReFFVq6ij3t0C2S0a/8cES4vGHPSnETPwBrrYb+AoRJ7woKpKu1sPbyvNiiXN29uXuxIDr/JEj8KcSON2Dq+qSlsPEZ4HDkGfPGTAVe7pEZgTZdzeZe3WTVBOTjavBy+oaTW6UbHC2qBK47QegS5WyAnjvKYqvTz2BGXTooV1ItqceRvMgSRBvLQkrgU/kMuPWaeALx74kzJpbVG6VmecF2mOpRFiBqpA1/4NVMIge8oWgla3KEgZtGhdq3OqCDQnyrh9wASquntLRwpgHdPOLv9b4naGaKG6+yKgn3LI8S5VucU9PTJWItvgkHoIrG4dew99Xq5F51nlYQRtEALVjNF7gZIjaGbX5qstFZKk7ter0kNWUIZn0ZXeGCdFmLP8qPiYgXq9aout9S1g0Y2GxcX2uqiYQWwsqukTOlbVXU5SqBU+pIJVnOhrHrcf0HVW1ZdNTlIAa3eXZs7TONCjjNtDTzYHdENgdSsEKqBVqTwM/pay6LmzueoAK9K4ZqxN52xtvohhaeYqtfWArSV7VC0wLCoDV3AfX5ykw5njYCJ0rU8/pRsDd8Ojouq2OjNF6Fof3kDDBW865RjI26s7YAWHpWgsXNO4XT+k6q2qD4WgevDgNtCxyod6FHE79yZRfOG0dB37rhi3Qo4V/F3loxDmuPa8FruFKUwzNx+RljI3H0HLW5uPKXvzMWVsPhqPykM6txJECrHaCmY1lHnNcTMRuEc/oFuJeSnKraiC0v5A4B69sFhU79LFC6JIIflNMKvicB3j9iM6txLWW4FQTHb6N+JYEe5TpHkuZehDOrcSNQjSskKOJeKOCTARdgYyT+dWRZFuRcNK6meEnYG0XC3sYVS62EraWjmr8iGPOcSztXgD5Y9F6WY3YpsgFSupwWNOlHH7jHLhmN+tmu5HKcZBYDUTyyr0pQzKJb4Qo+Dwzjnjpl70YzeHyMSIGcwzeLaWBs0YOOAOp2IOHKDZtzkV+9cwh1bagIE/EG1OW62pA1blBd1qcv+I1RwyEzF34ihnzfzdFUKVSLSmr3FWdPtfMIMWcydOSCyqn9HVmjNorxwDKoCFeRYtK+mMyOozxe1HtPtcfE71ZSFhSusVBov25EznSIkqbme/TE3ZBLm69mbzVSthSevNUgnB61dzQY1QyN1wHKSGuxTlIEvbBDlYVR7dtReoEon2wrEqLym/VZJGoWIGi4mQXBa0o6D0go1VpXl8j5HCWiF1dwUrM2kGc6KMRfUDyiZYZWFVaT76CgUKCYe0ju1/QH+KtDz2YrXquF2n2+miZ1WpNJvNuzmoFpKvv/66ZWGzHYsuEjWk2NMErrfbMapqx+2qHeiqdqCr2oGuugh0ddomWP1NsDOBfHU37Vqgpvdf/fYRkt++vjMDh8KcFcUK8kL6MrU5qn0T0clExDh4Q30y5tbHjyrN14jSdDpt2S6UKNw3v7yf9gqt7tfT6as337QB353pnE0GVFJjh94c73FQQHw1pj2bVj0mYnp9dz+d9gDR8Muvljuo4ev7xNL/z9Wu4ViVNyMGVuUxvTmRxqJ0K6ISIWxHjnQ/LSz8KNEqJJal4Ora4d+Yj05pe0mQ4lA4K//5oFfh9Of48DbYvH3VJsEIELMRNlt0eyFzaXCzIs0HSesMea+JuVG4kTVKpl3mkxx9uzXJYxeYFVbetNosrDr05piprwhM2NevzHIXCz7qKb1fLbFqvuEkhWJ35FfNYYLNr05VOnP81q9wp+OIr6gjUSy+at65UBVIXNDHBedftGCZr5Vg6a+k8oG+BrEo5WYXzqryu3ucVbv1+9NNFxUAePLt7x09PuqwKnet2h4DKtS5C2Tlv4/jM4FiYLU0d+5iflVI7Pzh6dM/5k/aTlRP1LffPf1+jMFqfVNpvkrUaCfsvqx854PEHClWwictDRrkitIg4VMqY2SNStlZo0CDDTU5a+SKAi2VYaixxQqZer9MZFP+/vHTHx7/LI9xWIWB/OPjP719Gtdqyx9Pm80uW3eFJENnDmgymYmAfWeW229zr3rdSkyXbD+R5e+/++mntz/K8rtlDyqgaPtPb3/6M4Io1zBWr1s1llBUMoOGsPvOoWNRjYHVPMCqODqrTVn++fEPf3n8PY4EtUBZ/uHxX358GpcHOKu7FlPPDqy0NYjbqWeDkt25oxaEN7XajfzXp09/1AYneC/eHsv6D9+9/VmeYW3zm0dTpuDKYHUjhJXqHbfHgzc+dljaoNlh3Y66mP8gKIl33347rrkGwkJhc/y3g80Ehqp194jVq8zZM405WLdOym0YfOwjh5+TWGga7Y6zIUYjrLysFkc9FxVCxGD8hSvwat3dbrCikhozOnN8jsKEPi+q0IftIHBcG1ZTins1IhkaaR3Tr7QvWJ0qoc+L4g2UIxY9Zbowj3osc7t4FILVA3ZUwOqzx+0MU5w5rEdmX8PPakq5N48JbD5HmSNFpbhoQLs9v4Bl/lHkRpWY8qSJWrDivzfhmysqh2eNcuSKMs88n/ClQil2g6GQhW0iuGCVoTHHL39WqHteRj/Iy8o5ENKzYozY56xOmHIbRpMjhZcV90BY4/o+g9XnjtuZ4qtl8WBlhZ21PQ9WzCG7IY3x6nIbel4Q5mVVdK6/mFIY1WqIYi3R9ooq2GN2g9WM7b4z6d6EcWfcTv1k3ks0bo/bmnkv0dYyuJbnZuXRuXdH8HKcvdGexzopX9eOWKWpzPHQjHv07vEx0rh9iZVXh1WrFbrdhGdvxtddUcftkeZI4WXFG42yrvFZrGafP25XjnhZeXRYQbLHyero8+dIURRuVkERVsEU/EO2ZfYlVvHwOVJYUl8Rs0bludvgmbMRtg1JbNY2QU7G49l4NnuCw+JsglIjTWeOj8aRI8WZ0IDzh3Y3ws1UfoDEKNuSQQ1HxRe0IzmjNUd2xO1C71oy7Hk5WLlGwieDZU7y4EnN2afxupVx+OOzx+2U15yJ4loybteezAaG3IxPam1XiFXg/aayCFbhc6RQH7+igAUdutlrtUlLym3uLzIOYIXNkYL6LDOezeQtLUfQkqDlHBo8m8lxTwiRnHkE50Sp9fi/qLGTozMHI4EzYcuRQhxk9VB5/3vUEWmNbyJoSkehNSfSHCl6qBTRxQklrMIoTNb8sr4WZ7ZZDn+QYEnOzUKP9hfmW+DoxxrkSFEVxt0JtyGBy361cE4Fx6/82yB57kzMkeKbBCsoV1SaZZeeDCug10I9Vci3VsCKDFvqKwKT8Gt9SMK/KaF45tMQ26GanyH9PIM5keZICTNAWVL2nkmHL744yTCYE+ldyzDRqG2O9x5YeFblAyGswPHCvgCLMkORvzlRsuocCXmfl5nwyTgOYqR5Mo7IWJq5+WicLjE2H40zJUiZJxWxtEzIUQokUr8aySzmpDQyk9B79NAjMu/Tk1hF2F+VD5nMiTBuR3ITthGWUUTqzUoqhvst+jfrlCOFe73PJNUYygPvWXRvoNU6YWidrVWOlDCNsNgZwhKfVvM417cJ3zgY8r/CFzIVCcmRgid84n1fJvXtcAKpifHCdFSnTRKsQm2+pnzT433deP+IN/UVziT82VrjUdr02i7p7O3IthBgFTYXy+87e1wv6IOE24zmeJytFRGLIlaU+bUd0pBm8rK4YBU2sb+f8bzN17i2tD45UuJKioeV+SIbH1gOVEg4TjA1FHZzyKzC3zExHuUJsfaf/d2JAoflRiX/vch6XLt8qLObQ75jIltIFwmfFldSzYEDNOMbHLmi7F8DfoM0a+++/+z9dunSDxYB1WUp9suzfabv6XOZQ2LifSfOIyDxvETGtjoKpGKxWOnaGxYBlV5Cz2y/Z6FVHPqmx2G6E2d9HjrPNkvsPicVi9VjLh4WLAIqLWbK9nuJuiWigIHLnGhzklNvCW9YpMCxLtyw3rXJqOQPJeux2C+UtIpdXTSrEHfDbY3ycNGG9ItNCmCdu5k8aSfa79wfn5eWnqOk1TniNYcQtweuIVuDbPCiK81mvYMUwMq5qYy7T9wf5up17MHtf+4H0oKteV5zXEyIuSw44isoJPglJsX9Lz7GHFK/cmORbwifXdWdj378IqiTLw9Cv/NFFR6LGoVsBsDa//Vq22kvcqxPBDBuuSy5H93++MzXtcqbYcxxMhH7LiHf3n1Dek8gFSMGDm65JqBCTrn9D99uK5w5vudkuM6qyYuDJTOfuGH/CzIpsDjvciLnB0lXA7R9y7shdk7DmePsr8yPRIyD6E/v5YaNZx89UcXqzx1kPpQ+OD/xZOUdbRV7cjhzhOdIwT3Xo8fa/8LTVBDHXOd5KVbC8Z0TW2CAa5UHa/1eS/0dab++6NVTLWBlcVQxHJbuiwrB+gepBb773O8ADUoySdh0Qe3P31QQm4v23ASzDMsdLjjlo6sdohYowBw3KwHrDFYhAxerjV+DSS3mOprNpf48M8/sIsCtQLZ/dcAqDkSYs8xE2Ls5rEL0sWOqs+E9/mGwzLlO9vnCheoxE5Z/Z2ULDqsx1kWYExeaIwXzV6Tp+FSn+IzK0FjdmOvoseXWVo9BLbzDBVy2MVRwOG3N32uJNB27MbNB0VeZYJ47UQFAVI3nlKxi7xejYXliJJITz8pnHwcrnHLjAxXK3AJBSpdZd2MrJUlzG7JsP1t870CYOc4cKTLP/qBsb6PJCl7IziJw2LiitRRxIX5K61WxJcfq78gCzXHkSGGI2yk2anX7Hc8MbuWBhQGV7ViNA12kOVHF7WYh+uF8MNz/N4Op4eUXYyhsHOpizYkmbrcK0bsmrLOVoop9hEbY6OqizaHPkaJyHFjSexA5bPxztaygETa6EZizyJFin2Ez+8GFlgNt3iMibd4jYgfhUq6DcOajSYC18a/VskKNsNyTozAHNCHnRYkHLPVJWTpj6dlFyMf+RA+X8sXLHFFntsnBm95r+K/ERCD1oR6VOZHE7XYh+mS1oyDMwLPRmSMgR4r1KKGQLM0CgVBUXjURYs78ncX23RNcI1xgSdsXWNJZXCMUkqafoIhAdSl71kSEOQLueXlfjJLzKcr1FCGozrM+NRFgTkSxqF1IKs40S+GXeiye8q3J2sbtS4WkPqzCtUoftMCaRBq3h70gbEbL+RV0WrARFFiT0PedfVNfUSfB8s2fpV17LLcIIxW71mhqEtIcAfkZZMdGrbsQJRVp8FC6SCmUNQllTpSx6FIhqehcCznVUn8TWJM1jduXC8nLn0pRDIh145QNS03W5eyHbyH6B+G06qV/6Rw14T37kVyZ5POiG2Lp6jq9uvqTcqSw5VXzGGSJhaRlkbSgo+KtCV9eNbyBRhCLOgq5jAlpifVS7FILV5M1jNudheTPr0LTqpeuzrNK2JqsKrchebJJVQgKIC5KIXDVS6WLaxRRha8JozkSHp5S5K3NBca4wYVo2csrTlyl0tVlyvhSITVhKYQjZvBYHGMqJKtk4+y4kEfFLuPZlCKwJgyFrCoWJRSiyPrlc4SLjle9Dh6Foqmc+JqsWdzuVUj6/BNyrwD/QphKV5/OU1qUNYk4t2Gc6LRshaSUrHJ+fgHAwMdALEeqgy8Bpovzay2LDMlFWpPg9wKk3W9ZYHrfhP1omEIyKKqPX19ffvp0cXVl3q1Af158+nR5fa3LSdSxrqomfoX8B7uTzFUwg9TmAAAAAElFTkSuQmCC");
        // With NO_CACHE for both network and memory, Picasso skips its caches, so a picture
        // replaced at the same path shows on the next visit; the profile drawable fills the view
        // until the load finishes.
        NetworkPolicy networkPolicy = NetworkPolicy.NO_CACHE;
        MemoryPolicy memoryPolicy = MemoryPolicy.NO_CACHE;
        com.squareup.picasso.Picasso.with(this)
                .load(imagePath)
                .networkPolicy(networkPolicy, new NetworkPolicy[0])
                .memoryPolicy(memoryPolicy, new MemoryPolicy[0])
                .placeholder(R.drawable.profile).stableKey(id)
                .into(img_profile);

        // Tapping the header photo ends this screen and opens the profile screen.
        img_profile.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(this, UserProfileActivity.class));
        });

        View navi_log_out = navigationView.findViewById(R.id.navi_log_out);
        navi_log_out.setOnClickListener(v -> {
            // Asks for confirmation first; logOutMethod is only reached from the Yes button.
            SweetAlertDialog pDialog = new SweetAlertDialog(SubmittedLiveActivitiesActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("LogOut!")
                    .setContentText("Are You Sure You Want LogOut From eAbacus?")
                    .setConfirmText("Yes!")
                    .setCancelText("No!")
                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        logOutMethod();

                    });
            // Both cancel flags are off, so the dialog closes only through its Yes or No button.
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.show();
        });

        TextView txt_InstructorName = (TextView)findViewById(R.id.txt_InstructorName);
        SharedPreferences pref = getSharedPreferences("USERIFOLOGIN",MODE_PRIVATE);
        txt_InstructorName.setText( pref.getString("InstructorName","Instructor Name Here"));

        gridview = findViewById(R.id.gridview_submittedActs);
        txt_Message = findViewById(R.id.txt_MessageSUb);
        txt_Message.setVisibility(View.GONE) ;

        gridview.setOnItemClickListener((AdapterView<?> parent, View v, int position, long id) ->
                startActivity(new Intent(SubmittedLiveActivitiesActivity.this,ListOfSubmittedExercise.class)
                        .putExtra("INDEX",""+position).putExtra("JSONIS",listOfExercise.get(position).getJsonObjectIs())));

        getSubmittedExerciseData(preferences.getString("StudentId","0"));
    }

    private void logOutMethod(){
        // Posts a logout to URLs.SERVER_URL and has three outcomes: a success dialog leading to
        // login, an error dialog for an empty or non-success result, and an error dialog for a
        // parse or network failure.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,

                response -> {
                    try {
                        Log.e("NOTIFICATIONIS"," responseLogOut--> "+response);
                        // This uses the same rule as the exercise fetch: text before the first "{"
                        // is skipped, and a response with no "{" throws into the catch, which
                        // shows an error dialog.
                        JSONObject jobj = new JSONObject(response.substring(response.indexOf("{")));
                        // getting JSONArray result
                        JSONArray result = jobj.getJSONArray("result");
                        // An empty JSONArray prints as [], so a reply with no entries keeps the
                        // user logged in and only shows the error.
                        if(result.toString().equals("[]")){
                            new SweetAlertDialog(SubmittedLiveActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops...")
                                    .setContentText("Something went wrong\nPlease try again!")
                                    .show();
                        }else {
                            // Only an entry with status "success" leads to the login screen. Any
                            // other status shows the error dialog.
                            if(result.getJSONObject(0).optString("status").equals("success")){

                                 // The success dialog cannot be dismissed by back or by touching
                                 // outside, so the user leaves only through OK, which opens the
                                 // login screen.
                                 SweetAlertDialog pDialog=   new SweetAlertDialog(SubmittedLiveActivitiesActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                            .setTitleText("Log Out Successfully!")
                                            .setContentText(result.getJSONObject(0).getString("message"))
                                         .setConfirmText("OK")
                                         .setConfirmClickListener(sweetAlertDialog -> {
                                             sweetAlertDialog.dismissWithAnimation();
                            // NEW_TASK with CLEAR_TASK removes every activity in the task, so back
                            // from the login screen cannot return here; finish then ends this
                            // instance.
                            startActivity(new Intent(SubmittedLiveActivitiesActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            finish();
                                         });
                                 pDialog.setCanceledOnTouchOutside(false);
                                 pDialog.setCancelable(false);
                                 pDialog.show();
                            }else{
                                new SweetAlertDialog(SubmittedLiveActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText("Oops...")
                                        .setContentText("Something went wrong\nPlease try again!")
                                        .show();
                            }
                        }
                    }catch (Exception e){
                        // Catches malformed JSON and missing result or message keys, as well as a
                        // reply with no opening brace; the user stays on this screen.
                        Log.e("LOGINEXE"," --> "+e);
                        new SweetAlertDialog(SubmittedLiveActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!")
                                .show();
                    }
                },
                error -> {
                    // Reached on a server error or on timeout; with zero retries, a single 2.5
                    // second timeout lands here.
                    Log.e("NOTIFICATIONIS"," errorLogOut--> "+error);
                    error.printStackTrace();
                    new SweetAlertDialog(SubmittedLiveActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!")
                            .show();

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the preferences are read
                // at send time, not when the request object is created.
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN",MODE_PRIVATE);
                SharedPreferences pref = getSharedPreferences("LOGINTYPE",MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // ISQR defaults to NO, which sends logout. Any other stored value, such as YES,
                // sends logout_QR.
                if( pref.getString("ISQR","NO").equals("NO") ) {
                    params.put("u_flag", "logout");
                }else{
                    params.put("u_flag", "logout_QR");
                }
                // Missing id or token values are sent as a single space rather than left out.
                params.put("student_id",sharedPreferences.getString("StudentId"," "));
                params.put("device_id",sharedPreferences.getString("tokenS"," "));
                Log.e("NOTIFICATIONIS"," paramsLogOut--> "+params);

                return params;
            }
        };
        // 2500 ms timeout with zero retries; the 0.0 backoff multiplier never comes into play
        // because there is no second attempt.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(2500,
                        0,
                        0.0f));
        //adding the string request to request queue
        if (requestQueue == null) {
            // Created once per instance and reused, so the fetch and the logout share one queue.
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

    }

    /**
     * Fetches the student's completed live exercises and turns each result entry into an
     * ExerciseModel. It then either shows the grid or shows the empty message.
     */
    private void getSubmittedExerciseData(String suser_id) {
        // The progress dialog cannot be cancelled; both the success and the error callbacks end by
        // dismissing it.
        final SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Please Wait...!");
        pDialog.setCancelable(false);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.show();

        // A fresh list on each call keeps results from piling up across calls; the grid keeps its
        // previous adapter unless a non-empty reply sets a new one.
        listOfExercise = new ArrayList<>();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL,
                response -> {
                    Log.e("SUBMITTEDLIVE-->"," --> "+response);
                    try {
                        // Everything before the first brace is dropped, so a reply of
                        // notice{"result":[]} parses as {"result":[]}. A reply with no brace makes
                        // indexOf return -1, and substring then throws into the catch below.
                        JSONObject jobj = new JSONObject(response.substring(response.indexOf("{")));

                        // getting JSONArray result
                        JSONArray result = jobj.getJSONArray("result");
                        // An empty array means nothing was submitted: the message replaces the
                        // grid, and no adapter is set.
                        if(result.toString().equals("[]")){
                            txt_Message.setVisibility(View.VISIBLE);
                            txt_Message.setText("No Submitted Activities Found!");
                            gridview.setVisibility(View.GONE);
                        }else {
                            txt_Message.setVisibility(View.GONE);
                            gridview.setVisibility(View.VISIBLE);
                            Log.e("SUBMITTEDEX-->"," jsonArray --> "+result);

                            // optString returns an empty string for a missing key, so absent
                            // fields leave blank values rather than failing the entry.
                            for (int i =0;i<result.length();i++){
                                ExerciseModel exercisesModel = new ExerciseModel();
                                exercisesModel.setTimeStamp(result.getJSONObject(i).optString("timestamp"));
                                exercisesModel.setActivityId(result.getJSONObject(i).optString("activity_id"));
                                exercisesModel.setActivityName(result.getJSONObject(i).optString("activity_name"));
                                exercisesModel.setActivityPrimaryId(result.getJSONObject(i).optString("activity_primary_id"));
                                // Each entry stores the whole result array rather than its own
                                // object. The click handler therefore sends the array together
                                // with the position: tapping the third tile sends INDEX "2" and
                                // the full array.
                                exercisesModel.setJsonObjectIs(result.toString());
                                // "answers" holds JSON inside a string, so it is parsed a second
                                // time. A missing key or unparsable text here is logged and the
                                // entry keeps no test type, so every entry stays at its position
                                // in the result array.
                                try {
                                    JSONObject obj = new JSONObject(result.getJSONObject(i).getString("answers"));
                                    exercisesModel.setAbacusTestType(obj.getString("abacusTestType"));
                                } catch (Exception e) {
                                    Log.e("SUBMITTEDEX-->"," Exception --> "+e);
                                }
                                listOfExercise.add(exercisesModel);
                            }

                            // The adapter is set once, after the loop, so tile positions line up
                            // with listOfExercise indexes for the click handler.
                            gridview.setAdapter(
                                    new ExerciseAdapter(SubmittedLiveActivitiesActivity.this, listOfExercise));

                        }

                    }catch (Exception e){
                        // Reached when the reply has no brace, is not JSON, lacks result, or holds
                        // a non-object entry. If the failure happens inside the loop, the grid has
                        // already been made visible but keeps its old adapter.
                        Log.e("SUBMITTEDEX-->"," Exception --> "+e);
                        new SweetAlertDialog(SubmittedLiveActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\n"+"try again!")
                                .show();
                    }
                    // Runs after both the try and the catch, so the progress dialog closes whether
                    // or not the reply parsed.
                    pDialog.dismiss();

                },
                error -> {
                    // A network failure or the 12.5 second timeout ends here without retrying.
                    Log.e("SUBMITTEDEX-->"," -->error  "+error);
                    new SweetAlertDialog(SubmittedLiveActivitiesActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\n"+"try again!")
                            .show();

                    pDialog.dismiss();

                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The server picks the operation from u_flag; student_id comes from the caller,
                // which passes the stored StudentId or 0.
                Map<String, String> params = new HashMap<>();
                params.put("u_flag","get_completed_excercise_live");
                params.put("student_id", suser_id);
                Log.e("SUBMITTEDEX-->"," -->params  "+params);
                return params;
            }

        };
        // 12500 ms timeout, five times the logout limit, with no retries.
        stringRequest.setRetryPolicy(
                new DefaultRetryPolicy(12500,
                        0,
                        0.0f));
        //adding the string request to request queue
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the three tab pages on demand; FragmentPagerAdapter keeps each created fragment in
     * the fragment manager and reuses it by position.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                // Each fragment is constructed with this activity passed in, and the page order
                // here must match the titles in getPageTitle.
                case 0: return new FragmentRegularLiveSubmitted(SubmittedLiveActivitiesActivity.this);

                case 1: return  new FragmentOralLiveSubmitted(SubmittedLiveActivitiesActivity.this);

                case 2: return  new FragmentFlashLiveSubmitted(SubmittedLiveActivitiesActivity.this);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Returns the shared static count, so the pager asks only for positions 0 to 2 while
            // it holds 3.
            return int_items;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Position 1 is the oral fragment, which is titled Viva Voce; these titles become the
            // tab labels once setupWithViewPager runs.
            switch (position){
                case 0 : return  "Live Regular Submitted";

                case 1 : return  "Live Viva Voce Submitted";

                case 2: return "Live Flash Submitted";
            }
            return null;
        }
    }

    /**
     * Shows only the drawer entries named in the stored module list, then lets
     * SubmittedTabsActivity.showSingleLists adjust the same menu.
     */
    private void methodMyMenu(NavigationView navigationView){
        Menu nav_Menu = navigationView.getMenu();
        MenuItem notification_s =nav_Menu.findItem(R.id.notification_s);
        MenuItem nav_training_tool =nav_Menu.findItem(R.id.training_tool);
        MenuItem nav_group_training =nav_Menu.findItem(R.id.nav_group_training);
        MenuItem nav_group_submition =nav_Menu.findItem(R.id.nav_group_submition);
        MenuItem nav_LiveTraining =nav_Menu.findItem(R.id.nav_LiveTraining);
        MenuItem nav_PracticeTraining =nav_Menu.findItem(R.id.nav_PracticeTraining);
        MenuItem nav_profile =nav_Menu.findItem(R.id.nav_profile);
        MenuItem nav_LiveSubmission =nav_Menu.findItem(R.id.nav_LiveSubmission);
        MenuItem nav_PracticeSubmission =nav_Menu.findItem(R.id.nav_PracticeSubmission);
        MenuItem nav_QR_acts =nav_Menu.findItem(R.id.nav_QR_acts);
        MenuItem nav_QR_submition =nav_Menu.findItem(R.id.nav_QR_submition);

        // All eleven entries are hidden first, so an entry shows only if its module is listed. The
        // profile entry is never turned back on by the loop below.
        nav_QR_acts.setVisible(false);
        nav_QR_submition.setVisible(false);
        notification_s.setVisible(false);
        nav_training_tool.setVisible(false);
        nav_group_training.setVisible(false);
        nav_group_submition.setVisible(false);
        nav_LiveTraining.setVisible(false);
        nav_PracticeTraining.setVisible(false);
        nav_profile.setVisible(false);
        nav_LiveSubmission.setVisible(false);
        nav_PracticeSubmission.setVisible(false);

        SharedPreferences myModules = getSharedPreferences("MYMENU",MODE_PRIVATE);
        // With no stored list, the default NO_DATA skips the loop and every entry above stays
        // hidden.
        String modules = myModules.getString("modules","NO_DATA");
        if(!modules.equals("NO_DATA")){
            // The regex removes spaces around commas and trim removes them at the ends, so " Live
            // Training , Notifications " gives Live Training and Notifications. Unknown names are
            // ignored, and duplicates only set the same flag twice.
            List<String> myModList = Arrays.asList(modules.split("\\s*,\\s*"));
            for(int i=0;i<myModList.size();i++){
                if(myModList.get(i).trim().equals("Live Training")){
                    nav_LiveTraining.setVisible(true);
                }
                if(myModList.get(i).trim().equals("Practice Training")){
                    nav_PracticeTraining.setVisible(true);
                }
                if(myModList.get(i).trim().equals("Group Training")){
                    nav_group_training.setVisible(true);
                }
                if(myModList.get(i).trim().equals("Live Submission")){
                    nav_LiveSubmission.setVisible(true);
                }
                if(myModList.get(i).trim().equals("Practice Submission")){
                    nav_PracticeSubmission.setVisible(true);
                }
                if(myModList.get(i).trim().equals("Group Submission")){
                    nav_group_submition.setVisible(true);
                }
                if(myModList.get(i).trim().equals("Notifications")){
                    notification_s.setVisible(true);
                }
                if(myModList.get(i).trim().equals("Digital Abacus")){
                    nav_training_tool.setVisible(true);
                }
                // One module name controls two entries, the QR activities and the QR submissions.
                if(myModList.get(i).trim().equals("QR Training")){
                    nav_QR_acts.setVisible(true);
                    nav_QR_submition.setVisible(true);
                }

            }
        }
        // Called after the visibility pass, so whatever it changes on this menu takes effect last.
        SubmittedTabsActivity.showSingleLists(nav_Menu);

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Screens open on top of this one without finishing it; choosing Live Submission starts
        // another instance of this class, and the static reference check in onDestroy exists for
        // that case.
        int id = item.getItemId();

        if (id == R.id.notification_s) {
            startActivity(new Intent(this, NotificationActivity.class).putExtra("callFor","student"));

        }else if (id ==R.id.training_tool){
            startActivity(new Intent(this, SorobanActivity.class));

        }else  if (id == R.id.nav_group_training){
            startActivity(new Intent(this, LiveGroupExercisesListActivity.class));

        }else if (id == R.id.nav_group_submition){
            startActivity(new Intent(this, GroupSubmittedActivities.class));

        }else if (id ==R.id.nav_LiveTraining){
            startActivity(new Intent(this, LiveExercisesListActivity.class));

        }else if (id == R.id.nav_PracticeTraining){
            startActivity(new Intent(this, ExercisesListActivity.class));

        }else if (id == R.id.nav_profile) {
            startActivity(new Intent(this, UserProfileActivity.class));

        }else if (id == R.id.nav_LiveSubmission){
            startActivity(new Intent(this, SubmittedLiveActivitiesActivity.class));

        }else if (id ==R.id.nav_PracticeSubmission){
            startActivity(new Intent(this, SubmittedActivitiesActivity.class));

        }else if (id == R.id.nav_QR_acts){
            startActivity(new Intent(this, QRExercisesListActivity.class));

        }else if (id == R.id.nav_QR_submition){
            startActivity(new Intent(this, QRSubmittedActivitiesActivity.class));

        }else {
            // Any id not matched above is handed to SubmittedTabsActivity.singleList; a null
            // result starts nothing, but the drawer still closes.
            Intent single = SubmittedTabsActivity.singleList(this, id);
            if (single != null) {
                startActivity(single);
            }
        }

        // Returning true marks the tapped item as selected in the drawer.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The home screen starts in a cleared task, so back always lands on home rather than on
        // whatever opened this screen; finish and the superclass call then end this instance.
        startActivity(new Intent(SubmittedLiveActivitiesActivity.this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so a reply still pending is not delivered to
        // this destroyed screen.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // Another instance of this class may have replaced the static fields. Comparing against
        // this instance's own pager clears them only when they are still this instance's views.
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
            tabLayout = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
