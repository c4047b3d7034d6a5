/*
 * Shows a student's live exercises in three swipeable tabs (regular, viva voce, flash) inside a
 * navigation drawer whose entries come from a stored module list. onCreate reads the last tab
 * index from the "FragLive" preferences, connects the ViewPager to the inner adapter, fills the
 * drawer header from stored login data and sets up the logout flow. Logout sends the student and
 * device ids to the server through a Volley queue made on first use; a "success" status restarts
 * the app at the login screen in a cleared task. Every drawer choice resets the stored tab index
 * to 0 before it opens its screen, and back always opens a fresh home task.
 */
package com.dalnonia.eabacus.studentmodule.exercises_live.main_live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live.LiveGroupExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_live.fragments.live.FragmentFlashLive;
import com.dalnonia.eabacus.studentmodule.exercises_live.fragments.live.FragmentRegularLive;
import com.dalnonia.eabacus.studentmodule.exercises_live.fragments.live.FragmentVivaVoceLive;
import com.dalnonia.eabacus.studentmodule.home.activity.Home_Activity;
import com.dalnonia.eabacus.studentmodule.other.config.URLs;
import com.dalnonia.eabacus.studentmodule.signin.LoginActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.GroupSubmittedActivities;
import com.dalnonia.eabacus.studentmodule.submittedexercises.QRSubmittedActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.submittedexercises.SubmittedLiveActivitiesActivity;
import com.dalnonia.eabacus.studentmodule.userprofile.activities.UserProfileActivity;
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own drawer listener, so every menu tap arrives in onNavigationItemSelected below.
 */
public class LiveExercisesListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * These static fields hold the views of the most recently created instance of this activity
     * until that instance is destroyed.
     */
    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    /**
     * Page count that the adapter's getCount returns. Because it is public, static and mutable,
     * raising it above 3 would give the extra positions the regular-live page and title, through
     * the adapter's fallbacks.
     */
    public static int int_items = 3;
    /**
     * Holds the "FragLive" preferences, which store the tab index under "FRAGMENTISLIVE". It is
     * read in onCreate and reset in onNavigationItemSelected.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Stays null until the first logout, and onDestroy stops it only if it was created.
     */
    private RequestQueue requestQueue;
    private DrawerLayout drawer;

    /**
     * Tab index restored from preferences. 0 is regular, 1 is viva voce and 2 is flash, matching
     * the adapter's switch.
     */
    private int selectedItem;

    private SharedPreferences.Editor editor;

    private String userName = "User Name";

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excercise);

        Utilities.preventSSNSR(getWindow());

        sharedPreferences = getSharedPreferences("FragLive", MODE_PRIVATE);
        // The index is stored as a string, so parseInt is needed. A missing key gives "0", which
        // opens the first tab, and a stored "2" opens the flash tab. A non-numeric value would
        // throw here.
        selectedItem = Integer.parseInt(sharedPreferences.getString("FRAGMENTISLIVE", "0"));

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);

        // The adapter must be attached before setCurrentItem. The ViewPager has no pages to move
        // to without it.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Posting defers the tab-to-pager link until the view's message queue runs. By then the
        // adapter set above is in place and the tabs are built from its three page titles.
        tabLayout.post(() -> tabLayout.setupWithViewPager(viewPager));
        viewPager.setCurrentItem(selectedItem, true);

        RelativeLayout mainLl = findViewById(R.id.conLay);
        LinearLayout top = findViewById(R.id.linLay);
        mainLl.setBackgroundResource(R.drawable.livesession);
        top.setBackgroundResource(R.drawable.livesession_top);

        TextView refresh = findViewById(R.id.refreshPage);

        refresh.setOnClickListener(view -> {
            // Together with getItemPosition returning POSITION_NONE, this makes the ViewPager
            // treat every current page as removed and set the pages up again. That is how the
            // refresh text reloads the live lists.
            Objects.requireNonNull(viewPager.getAdapter()).notifyDataSetChanged();
        });


        ImageView imageBack = findViewById(R.id.imageGIFView);
        imageBack.setOnClickListener(view -> onBackPressed());

        drawer = findViewById(R.id.drawer_layout_excercise);
        ImageView menu_icon = findViewById(R.id.menu_icon);
        // Opens the drawer from the left edge. onNavigationItemSelected closes it with
        // GravityCompat.START.
        menu_icon.setOnClickListener(view -> drawer.openDrawer(Gravity.LEFT));

        NavigationView navigationView = findViewById(R.id.nav_view_excercise);
        navigationView.setNavigationItemSelectedListener(this);

        // Menu visibility must be set before the user can open the drawer, so it is applied here
        // during onCreate.
        methodMyMenu(navigationView);

        SharedPreferences userPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

        TextView userNameText = (navigationView.getHeaderView(0)).findViewById(R.id.userNameHere);
        CircularImageView profileImage = (navigationView.getHeaderView(0)).findViewById(R.id.img_profile);

        SharedPreferences sp = getSharedPreferences("IMAGEP", MODE_PRIVATE);

        // The image path is looked up per student, under "IMGPATH" followed by the stored
        // StudentId, with "0" when there is no id. If no path is stored, the inline image data
        // string given as the default is loaded instead. Both caches are turned off so each
        // creation loads the image again, and the profile drawable is shown while it loads.
        Picasso.with(this).
                load(sp.getString("IMGPATH" + userPreferences.getString("StudentId", "0")
                        , "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAASsAAACoCAMAAACPKThEAAABUFBMVEX1mUv////m5uYWnoXl5eWSSgrk5OT2v5Lz8/Ps7Oz5+fn7+/vx8fHu7u7y8vL29vb2vY71l0YAmX71lUGMRQD7nk72wpcNnYP1kjqMQgD8xpn1u4rl6ez7mUj0kTf2uIb2snz3yKL0jS/Tfzn+9vAAnovytoz75Nfli0CzYyH1qWv/mUT1n1n31sHwp3Lsxq/vwKHp3dWaURPboHKCNABcmZf21bxAh4b1y6rnz8HynFXkmli52NK7m2JTr5t7uaybyL5BoZDM493639D97+asXRvFci3Oeza0YRu/fEqgXCnXlmXIh1auaDH7tn5/LgCcTgDTjVe6dUKcVB3kuZThuZ9wkI9sgYtHfoFEi4qWo6Y6aWtQeXoAAB720rcia2gAFyqdrK4wTVZMcnjGrpSdq4t5nH2im2rWml2OnHNhrJ9KnX6wm2tenX93lm+Iw7bLBls3AAAT70lEQVR4nOWd6WPbthXASYrRRd33QUuyLMuOLcmHctiOGx+yk7lxuzRbt/TK1h1pl2zL//9teKRICSRIAiCoaNv70LwqIYT30wPwcD1KMkhcQQKKhjQ1BVpeRVoGtCRoedCyoKVBS6F/HzceVWwtRCE6yM1svDkcDvf29iRphP6L9M3x7EbWdF1RVlUTv0KkdWB1czqcNPqdRrlcLBaluSC1WC43+v1Ob3h6mv+/Z4W8aedk0u+XF4gIgpg1+pOTHTmv/3exipuFq6FqaBaSPTqYdDplP0xLwMqdTvfgSNejqAldISYr9E8Vo0gNtKxV+LyXUOzCleUfQtWswlWeQtInoz4lpwWv/t7hjfCa0BYixZGYfwma+Zegmd8AWhK0DGjGN6RAM8sFzX6UqZDsATMoG9foQNHTwmrCUIikWK5mOJ3xeRq81P41VLNw23MNf7V/A4e/0hVyMyw2eEBZuMrDG0E1YSpk5awUbWfS5wc1x9Wf7HxuVmY/mI6TC487C1eJhfsVoqdOR52wpExao1lGD1ETDnOkFIisabKmpFKKoeVBy4KWBC0JWga0PGhZ0NKgwZOKBppCV0gyezoK0fgctDqj0yxvTbjMmccMSObjo9WZGf2gOXAsemTQFt2q8aiK9Yh+haj60Z4wUgatxt4NV004zVldLKof9YS0PoxWp3ukr28systKPxROyqDVONRXzkp1Fh5fLjzuHegu94jehdycNSIgBdIYHeksNeE3R9JAjA4elDQoWdDyoGVAS4KWBC0DWh60LGhp7FG/QuRhJE5lSrEzlKlrEsYcSVVVK0ZF2nx8RNo80EXaPNBF2jzQRdo80EWa/ah3IfrRqBwZKZAycq04TU3CmbOCWFQ7iNCpTCl2DvT/ibi924mYFEijp0bPCrVBVbH8TbX9TXU6rWo7rWo7rbrktF6F5M+ibX+WlKV8QE1CmyNlQdJI8riWAS0JWhK0nK1lQMuDZj+Q9ixE24m8/VlS7Mw0n5oIMEey8FkxqtWZGb/BPNC1foMsaPNA1/oN1OVfw1mIdtBfESmQ/qnuWRMR5kQbiyZWiUqSOkM9SnMiZdWLKv70kkZvBayszkyzOzOi06q209quSugRrUK6q+nV3bCiMUeW8iDZTCabwbUkaDlbS4KWs7UMaMYDmYylOQrReFFVq6ij3t0C2S0a/8cES4vGHPSnETPwBrrYb+AoRJ7woKpKu1sPbyvNiiXN29uXuxIDr/JEj8KcSON2Dq+qSlsPEZ4HDkGfPGTAVe7pEZgTZdzeZe3WTVBOTjavBy+oaTW6UbHC2qBK47QegS5WyAnjvKYqvTz2BGXTooV1ItqceRvMgSRBvLQkrgU/kMuPWaeALx74kzJpbVG6VmecF2mOpRFiBqpA1/4NVMIge8oWgla3KEgZtGhdq3OqCDQnyrh9wASquntLRwpgHdPOLv9b4naGaKG6+yKgn3LI8S5VucU9PTJWItvgkHoIrG4dew99Xq5F51nlYQRtEALVjNF7gZIjaGbX5qstFZKk7ter0kNWUIZn0ZXeGCdFmLP8qPiYgXq9aout9S1g0Y2GxcX2uqiYQWwsqukTOlbVXU5SqBU+pIJVnOhrHrcf0HVW1ZdNTlIAa3eXZs7TONCjjNtDTzYHdENgdSsEKqBVqTwM/pay6LmzueoAK9K4ZqxN52xtvohhaeYqtfWArSV7VC0wLCoDV3AfX5ykw5njYCJ0rU8/pRsDd8Ojouq2OjNF6Fof3kDDBW865RjI26s7YAWHpWgsXNO4XT+k6q2qD4WgevDgNtCxyod6FHE79yZRfOG0dB37rhi3Qo4V/F3loxDmuPa8FruFKUwzNx+RljI3H0HLW5uPKXvzMWVsPhqPykM6txJECrHaCmY1lHnNcTMRuEc/oFuJeSnKraiC0v5A4B69sFhU79LFC6JIIflNMKvicB3j9iM6txLWW4FQTHb6N+JYEe5TpHkuZehDOrcSNQjSskKOJeKOCTARdgYyT+dWRZFuRcNK6meEnYG0XC3sYVS62EraWjmr8iGPOcSztXgD5Y9F6WY3YpsgFSupwWNOlHH7jHLhmN+tmu5HKcZBYDUTyyr0pQzKJb4Qo+Dwzjnjpl70YzeHyMSIGcwzeLaWBs0YOOAOp2IOHKDZtzkV+9cwh1bagIE/EG1OW62pA1blBd1qcv+I1RwyEzF34ihnzfzdFUKVSLSmr3FWdPtfMIMWcydOSCyqn9HVmjNorxwDKoCFeRYtK+mMyOozxe1HtPtcfE71ZSFhSusVBov25EznSIkqbme/TE3ZBLm69mbzVSthSevNUgnB61dzQY1QyN1wHKSGuxTlIEvbBDlYVR7dtReoEon2wrEqLym/VZJGoWIGi4mQXBa0o6D0go1VpXl8j5HCWiF1dwUrM2kGc6KMRfUDyiZYZWFVaT76CgUKCYe0ju1/QH+KtDz2YrXquF2n2+miZ1WpNJvNuzmoFpKvv/66ZWGzHYsuEjWk2NMErrfbMapqx+2qHeiqdqCr2oGuugh0ddomWP1NsDOBfHU37Vqgpvdf/fYRkt++vjMDh8KcFcUK8kL6MrU5qn0T0clExDh4Q30y5tbHjyrN14jSdDpt2S6UKNw3v7yf9gqt7tfT6as337QB353pnE0GVFJjh94c73FQQHw1pj2bVj0mYnp9dz+d9gDR8Muvljuo4ev7xNL/z9Wu4ViVNyMGVuUxvTmRxqJ0K6ISIWxHjnQ/LSz8KNEqJJal4Ora4d+Yj05pe0mQ4lA4K//5oFfh9Of48DbYvH3VJsEIELMRNlt0eyFzaXCzIs0HSesMea+JuVG4kTVKpl3mkxx9uzXJYxeYFVbetNosrDr05piprwhM2NevzHIXCz7qKb1fLbFqvuEkhWJ35FfNYYLNr05VOnP81q9wp+OIr6gjUSy+at65UBVIXNDHBedftGCZr5Vg6a+k8oG+BrEo5WYXzqryu3ucVbv1+9NNFxUAePLt7x09PuqwKnet2h4DKtS5C2Tlv4/jM4FiYLU0d+5iflVI7Pzh6dM/5k/aTlRP1LffPf1+jMFqfVNpvkrUaCfsvqx854PEHClWwictDRrkitIg4VMqY2SNStlZo0CDDTU5a+SKAi2VYaixxQqZer9MZFP+/vHTHx7/LI9xWIWB/OPjP719Gtdqyx9Pm80uW3eFJENnDmgymYmAfWeW229zr3rdSkyXbD+R5e+/++mntz/K8rtlDyqgaPtPb3/6M4Io1zBWr1s1llBUMoOGsPvOoWNRjYHVPMCqODqrTVn++fEPf3n8PY4EtUBZ/uHxX358GpcHOKu7FlPPDqy0NYjbqWeDkt25oxaEN7XajfzXp09/1AYneC/eHsv6D9+9/VmeYW3zm0dTpuDKYHUjhJXqHbfHgzc+dljaoNlh3Y66mP8gKIl33347rrkGwkJhc/y3g80Ehqp194jVq8zZM405WLdOym0YfOwjh5+TWGga7Y6zIUYjrLysFkc9FxVCxGD8hSvwat3dbrCikhozOnN8jsKEPi+q0IftIHBcG1ZTins1IhkaaR3Tr7QvWJ0qoc+L4g2UIxY9Zbowj3osc7t4FILVA3ZUwOqzx+0MU5w5rEdmX8PPakq5N48JbD5HmSNFpbhoQLs9v4Bl/lHkRpWY8qSJWrDivzfhmysqh2eNcuSKMs88n/ClQil2g6GQhW0iuGCVoTHHL39WqHteRj/Iy8o5ENKzYozY56xOmHIbRpMjhZcV90BY4/o+g9XnjtuZ4qtl8WBlhZ21PQ9WzCG7IY3x6nIbel4Q5mVVdK6/mFIY1WqIYi3R9ooq2GN2g9WM7b4z6d6EcWfcTv1k3ks0bo/bmnkv0dYyuJbnZuXRuXdH8HKcvdGexzopX9eOWKWpzPHQjHv07vEx0rh9iZVXh1WrFbrdhGdvxtddUcftkeZI4WXFG42yrvFZrGafP25XjnhZeXRYQbLHyero8+dIURRuVkERVsEU/EO2ZfYlVvHwOVJYUl8Rs0bludvgmbMRtg1JbNY2QU7G49l4NnuCw+JsglIjTWeOj8aRI8WZ0IDzh3Y3ws1UfoDEKNuSQQ1HxRe0IzmjNUd2xO1C71oy7Hk5WLlGwieDZU7y4EnN2afxupVx+OOzx+2U15yJ4loybteezAaG3IxPam1XiFXg/aayCFbhc6RQH7+igAUdutlrtUlLym3uLzIOYIXNkYL6LDOezeQtLUfQkqDlHBo8m8lxTwiRnHkE50Sp9fi/qLGTozMHI4EzYcuRQhxk9VB5/3vUEWmNbyJoSkehNSfSHCl6qBTRxQklrMIoTNb8sr4WZ7ZZDn+QYEnOzUKP9hfmW+DoxxrkSFEVxt0JtyGBy361cE4Fx6/82yB57kzMkeKbBCsoV1SaZZeeDCug10I9Vci3VsCKDFvqKwKT8Gt9SMK/KaF45tMQ26GanyH9PIM5keZICTNAWVL2nkmHL744yTCYE+ldyzDRqG2O9x5YeFblAyGswPHCvgCLMkORvzlRsuocCXmfl5nwyTgOYqR5Mo7IWJq5+WicLjE2H40zJUiZJxWxtEzIUQokUr8aySzmpDQyk9B79NAjMu/Tk1hF2F+VD5nMiTBuR3ITthGWUUTqzUoqhvst+jfrlCOFe73PJNUYygPvWXRvoNU6YWidrVWOlDCNsNgZwhKfVvM417cJ3zgY8r/CFzIVCcmRgid84n1fJvXtcAKpifHCdFSnTRKsQm2+pnzT433deP+IN/UVziT82VrjUdr02i7p7O3IthBgFTYXy+87e1wv6IOE24zmeJytFRGLIlaU+bUd0pBm8rK4YBU2sb+f8bzN17i2tD45UuJKioeV+SIbH1gOVEg4TjA1FHZzyKzC3zExHuUJsfaf/d2JAoflRiX/vch6XLt8qLObQ75jIltIFwmfFldSzYEDNOMbHLmi7F8DfoM0a+++/+z9dunSDxYB1WUp9suzfabv6XOZQ2LifSfOIyDxvETGtjoKpGKxWOnaGxYBlV5Cz2y/Z6FVHPqmx2G6E2d9HjrPNkvsPicVi9VjLh4WLAIqLWbK9nuJuiWigIHLnGhzklNvCW9YpMCxLtyw3rXJqOQPJeux2C+UtIpdXTSrEHfDbY3ycNGG9ItNCmCdu5k8aSfa79wfn5eWnqOk1TniNYcQtweuIVuDbPCiK81mvYMUwMq5qYy7T9wf5up17MHtf+4H0oKteV5zXEyIuSw44isoJPglJsX9Lz7GHFK/cmORbwifXdWdj378IqiTLw9Cv/NFFR6LGoVsBsDa//Vq22kvcqxPBDBuuSy5H93++MzXtcqbYcxxMhH7LiHf3n1Dek8gFSMGDm65JqBCTrn9D99uK5w5vudkuM6qyYuDJTOfuGH/CzIpsDjvciLnB0lXA7R9y7shdk7DmePsr8yPRIyD6E/v5YaNZx89UcXqzx1kPpQ+OD/xZOUdbRV7cjhzhOdIwT3Xo8fa/8LTVBDHXOd5KVbC8Z0TW2CAa5UHa/1eS/0dab++6NVTLWBlcVQxHJbuiwrB+gepBb773O8ADUoySdh0Qe3P31QQm4v23ASzDMsdLjjlo6sdohYowBw3KwHrDFYhAxerjV+DSS3mOprNpf48M4n//+sCsAtcd0vP8O3Rc0+ffX5ozPu7dGnKAh4S2JKW4/+fr9rCpv9Q4oD+0e/r5m6Fp5Xtn8BQ+WqZx6EvMlQ="))
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)
                .stableKey("Should_be_A_Variable")
                .into(profileImage);

        // Set On Click of Profile Image
        profileImage.setOnClickListener(v -> {
            // Ends this screen before opening the profile, so back from the profile does not
            // return here.
            finish();
            startActivity(new Intent(LiveExercisesListActivity.this, UserProfileActivity.class));
        });


        userNameText.setText(userPreferences.getString("StudentName", " "));


        // DRAWER LOG OUT HERE
        (navigationView.findViewById(R.id.navi_log_out)).setOnClickListener(v -> {
            // Asks for confirmation first. Only the "Yes!" button reaches logOutMethod, and the
            // dialog cannot be dismissed by touching outside it or pressing back.
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("LogOut!")
                    .setContentText("Are You Sure You Want LogOut From eAbacus?")
                    .setConfirmText("Yes!")
                    .setCancelText("No!")
                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                    .setConfirmClickListener(sDialog -> {
                        sDialog.dismissWithAnimation();
                        logOutMethod();
                    });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();


        });

        TextView textViewIName = findViewById(R.id.txt_InstructorName);

        // Reads the same "USERIFOLOGIN" file as userPreferences above, here for the instructor
        // name shown in the top bar.
        SharedPreferences preferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
        textViewIName.setText(preferences.getString("InstructorName", "Instructor Name Here"));
    }


    // DRAWER LOG OUT HERE
    private void logOutMethod() {

        // Sends a POST to the shared server URL. The form fields come from getParams below, and
        // the reply is handled on the main thread, so dialogs can be shown straight from the
        // callbacks.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {
                // Cuts the reply at its first '{'. For example "xyz{\"result\":[...]}" becomes
                // "{\"result\":[...]}". If there is no '{', indexOf gives -1 and substring throws;
                // the catch below then shows the generic error dialog.
                Log.e("NOTIFICATIONIS", " responseLogOut--> " + response);
                // Skip anything before the JSON body
                String responseChange = response.substring(response.indexOf('{'));
                JSONObject LoginObject = new JSONObject(responseChange);
                // getJSONArray throws if "result" is missing or is not an array. That case also
                // ends in the catch block.
                JSONArray LoginDataResultArray = LoginObject.getJSONArray("result");

                // An empty result array counts as a failure. Checking it first keeps
                // getJSONObject(0) below from failing on index 0.
                if (LoginDataResultArray.toString().equals("[]")) {
                    SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!");
                    dialog.show();
                } else if (LoginDataResultArray.getJSONObject(0).has("status")) {
                    // "success" shows the logout dialog; any other status value shows the error.
                    if (LoginDataResultArray.getJSONObject(0).getString("status").equals("success")) {
                        // Only this branch leaves the session. Every other path shows the same
                        // error dialog and stays on this screen.
                        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                        pDialog.setTitleText("Log Out Successfully!")
                                .setContentText(LoginDataResultArray.getJSONObject(0).getString("message"))
                                .setConfirmText("OK")
                                .setConfirmClickListener(sDialog -> {
                                    sDialog.dismissWithAnimation();
                                    // NEW_TASK together with CLEAR_TASK removes every activity in
                                    // the task, so back from the login screen cannot return to a
                                    // logged-in screen.
                                    startActivity(new Intent(this, LoginActivity.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));

                                    finish();
                                });
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.setCancelable(false);
                        pDialog.show();
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!");
                        dialog.show();
                    }

                } else {
                    SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!");
                    dialog.show();
                }

            } catch (Exception ex) {
                Log.e("LOGINEXE", " --> " + ex);
                SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Something went wrong\nPlease try again!");
                dialog.show();
            }
        }, error -> {
            Log.e("NOTIFICATIONIS", " errorLogOut--> " + error);
            error.printStackTrace();
            SweetAlertDialog dialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops...")
                    .setContentText("Something went wrong\nPlease try again!");
            dialog.show();
        }) {
            @Override
            protected Map<String, String> getParams() {

                // getParams runs when Volley builds the request body, so it reads the preferences
                // at send time rather than when the request object is created.
                SharedPreferences SPUSERFLAG = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);

                SharedPreferences qrSharedPreferences = getSharedPreferences("LOGINTYPE", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // The stored login type picks the server action. A missing or "NO" value sends
                // "logout", and any other value sends "logout_QR".
                if (qrSharedPreferences.getString("ISQR", "NO").equals("NO")) {
                    params.put("u_flag", "logout");
                } else {
                    params.put("u_flag", "logout_QR");
                }

                // Missing ids are sent as a single space, not left out, so the server always gets
                // both keys.
                params.put("student_id", SPUSERFLAG.getString("StudentId", " "));

                params.put("device_id", SPUSERFLAG.getString("tokenS", " "));


                Log.e("NOTIFICATIONIS", " paramsLogOut--> " + params);
                return params;
            }
        };

        // Single attempt, no retries
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                2500,
                0,
                0.0F));

        // One Volley queue is created on the first logout call and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            // Stopping the queue ends its dispatch threads, so no logout callback can reach this
            // activity after it is destroyed.
            requestQueue.stop();
        }
        // The static fields are cleared only if they still hold this instance's pager. A newer
        // instance that has already replaced them keeps its views.
        if (viewPager == findViewById(R.id.viewpager)) {
            viewPager = null;
            tabLayout = null;
        }
    }

    // Method For Menu
    private void methodMyMenu(NavigationView navigationView) {
        // findItem is called once for each of the eleven drawer entries that this method controls.
        Menu nav_Menu = navigationView.getMenu();
        MenuItem nav_items = nav_Menu.findItem(R.id.notification_s);
        MenuItem trainingTool = nav_Menu.findItem(R.id.training_tool);
        MenuItem groupTraining = nav_Menu.findItem(R.id.nav_group_training);
        MenuItem groupSubmit = nav_Menu.findItem(R.id.nav_group_submition);
        MenuItem liveTraining = nav_Menu.findItem(R.id.nav_LiveTraining);
        MenuItem PracticeTraining = nav_Menu.findItem(R.id.nav_PracticeTraining);
        MenuItem profileT = nav_Menu.findItem(R.id.nav_profile);
        MenuItem liveSubmission = nav_Menu.findItem(R.id.nav_LiveSubmission);
        MenuItem PracticeSubmission = nav_Menu.findItem(R.id.nav_PracticeSubmission);
        MenuItem qrTraining = nav_Menu.findItem(R.id.nav_QR_acts);
        MenuItem qrSubmission = nav_Menu.findItem(R.id.nav_QR_submition);


        // Every entry is hidden first, so only the modules named in the stored list end up shown.
        qrTraining.setVisible(false);
        qrSubmission.setVisible(false);
        nav_items.setVisible(false);
        trainingTool.setVisible(false);
        groupTraining.setVisible(false);
        groupSubmit.setVisible(false);
        liveTraining.setVisible(false);
        PracticeTraining.setVisible(false);
        profileT.setVisible(false);
        liveSubmission.setVisible(false);
        PracticeSubmission.setVisible(false);


        SharedPreferences SPMYMENU = getSharedPreferences("MYMENU", MODE_PRIVATE);
        String result = SPMYMENU.getString("modules", "NO_DATA");

        // With no stored module list, all eleven entries stay hidden.
        if (!result.equals("NO_DATA")) {

            // The regex splits on commas and removes any whitespace around them. For example "Live
            // Training , Notifications" gives ["Live Training", "Notifications"].
            List<String> myList = Arrays.asList(result.split("\\s*,\\s*"));

            for (int i = 0; i < myList.size(); i++) {

                if (myList.get(i).trim().equals("Live Training")) {
                    liveTraining.setVisible(true);
                }

                if (myList.get(i).trim().equals("Practice Training")) {
                    PracticeTraining.setVisible(true);
                }

                if (myList.get(i).trim().equals("Group Training")) {
                    groupTraining.setVisible(true);
                }

                if (myList.get(i).trim().equals("Live Submission")) {
                    liveSubmission.setVisible(true);
                }

                if (myList.get(i).trim().equals("Practice Submission")) {
                    PracticeSubmission.setVisible(true);
                }

                if (myList.get(i).trim().equals("Group Submission")) {
                    groupSubmit.setVisible(true);
                }

                if (myList.get(i).trim().equals("Notifications")) {
                    nav_items.setVisible(true);
                }

                if (myList.get(i).trim().equals("Digital Abacus")) {
                    trainingTool.setVisible(true);
                }

                // One module name shows two entries: QR training and QR submission.
                if (myList.get(i).trim().equals("QR Training")) {
                    qrTraining.setVisible(true);
                    qrSubmission.setVisible(true);
                }
            }
        }

    }

    // DRAWER ITEM SELECTED HERE
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();

        // Every drawer choice resets the stored tab index to 0, so the next time this screen is
        // created it opens on the regular tab. The check avoids a crash if the preferences were
        // never loaded.
        if (sharedPreferences != null) {
            editor = sharedPreferences.edit();
            editor.putString("FRAGMENTISLIVE", "0");
            editor.apply();
        }

        if (id == R.id.notification_s) {
            startActivity(new Intent(this, NotificationActivity.class).putExtra("callFor", "student"));
        } else if (id == R.id.training_tool) {
            startActivity(new Intent(this, SorobanActivity.class));
        } else if (id == R.id.nav_group_training) {
            startActivity(new Intent(this, LiveGroupExercisesListActivity.class));
        } else if (id == R.id.nav_group_submition) {
            startActivity(new Intent(this, GroupSubmittedActivities.class));
        } else if (id == R.id.nav_LiveTraining) {
            // This starts a new copy of this screen on top of the current one rather than reusing
            // it.
            startActivity(new Intent(this, LiveExercisesListActivity.class));
        } else if (id == R.id.nav_PracticeTraining) {
            startActivity(new Intent(this, ExercisesListActivity.class));
        } else if (id == R.id.nav_profile) {
            startActivity(new Intent(this, UserProfileActivity.class));
        } else if (id == R.id.nav_LiveSubmission) {
            startActivity(new Intent(this, SubmittedLiveActivitiesActivity.class));
        } else if (id == R.id.nav_PracticeSubmission) {
            startActivity(new Intent(this, SubmittedActivitiesActivity.class));
        } else if (id == R.id.nav_QR_acts) {
            startActivity(new Intent(this, QRExercisesListActivity.class));
        } else if (id == R.id.nav_QR_submition) {
            startActivity(new Intent(this, QRSubmittedActivitiesActivity.class));
        }

        // The drawer is closed after navigation for every item, including ids that match no
        // branch. Returning true marks the tapped item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    // BACK TO HOME PAGE HERE
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onBackPressed() {
        // Back does not go to the previous screen. It starts Home in a cleared task, so Home
        // becomes the only activity left.
        startActivity(new Intent(this, Home_Activity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        super.onBackPressed();
    }

    // FOR LIVE
    class MyAdapter extends FragmentPagerAdapter {

        /**
         * The adapter takes the support fragment manager so the fragments it creates are owned by
         * this activity.
         */
        private MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns fragment to be displayed by the view pager
        @NonNull
        @Override
        public Fragment getItem(int position) {

            // Each fragment gets this activity as a constructor argument. Positions 0, 1 and 2 map
            // to regular, viva voce and flash, and any other position falls back to regular.
            switch (position) {
                case 0:
                    return new FragmentRegularLive(LiveExercisesListActivity.this);
                case 1:
                    return new FragmentVivaVoceLive(LiveExercisesListActivity.this);
                case 2:
                    return new FragmentFlashLive(LiveExercisesListActivity.this);
            }
            return new FragmentRegularLive(LiveExercisesListActivity.this);
        }

        @Override
        public int getCount() {
            return int_items;
            /* Returns count for number of fragment to be displayed */
        }


        @Override
        public CharSequence getPageTitle(int position) {
            /* returns title of fragment page */
            switch (position) {
                case 0:
                    // The embedded newline splits each tab label over two lines, with "Live" on
                    // the first line.
                    return "Live\nRegular";
                case 1:
                    return "Live\nViva Voce";

                case 2:
                    return "Live\nFlash";
            }
            return "Live\nRegular";
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE tells the ViewPager that no existing page keeps its place. This is
            // what lets the refresh button's notifyDataSetChanged rebuild the pages instead of
            // leaving them unchanged.
            return POSITION_NONE;
        }
    }


}
