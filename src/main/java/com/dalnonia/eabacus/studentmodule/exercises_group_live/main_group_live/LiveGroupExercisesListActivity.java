/*
 * Shows the group live exercises in three swipeable tabs (Group Regular, Viva Voce and Flash),
 * with a navigation drawer, a profile header and a logout action. The inner adapter builds one
 * fragment per tab. Both the refresh button and a broadcast with NOTIFY_ACTIVITY_ACTION call
 * notifyDataSetChanged, and because the adapter reports every page as stale, each page is rebuilt.
 * The static tab and pager fields are set in onCreate and again in onStart, and onDestroy clears
 * them only while they still hold this instance's pager. Logout posts the student and device ids
 * through a Volley queue and, on a success status, opens the login screen in a cleared task.
 */
package com.dalnonia.eabacus.studentmodule.exercises_group_live.main_group_live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.notification.NotificationActivity;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.soroban_tool.SorobanActivity;
import com.dalnonia.eabacus.studentmodule.exercise_qr.main.QRExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises.main.ExercisesListActivity;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.fragments.group_live.FragmentFlashLiveGroup;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.fragments.group_live.FragmentRegularLiveGroup;
import com.dalnonia.eabacus.studentmodule.exercises_group_live.fragments.group_live.FragmentVivaVoceLiveGroup;
import com.dalnonia.eabacus.studentmodule.exercises_live.main_live.LiveExercisesListActivity;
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

public class LiveGroupExercisesListActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;
    private String userName = "User Name";
    private int selectedItem;
    public static final String NOTIFY_ACTIVITY_ACTION = "notify_activity_list";
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Created anew in each onStart and unregistered in each onStop, so broadcasts only refresh the
     * pages while the screen is started.
     */
    private BroadcastReceiver broadcastReciver;
    /**
     * Null until the first logout; onDestroy stops it only if it was ever created.
     */
    private RequestQueue requestQueue;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Pairs with the registration in onStart. Every stop must follow a start, so the receiver
     * being unregistered is always the one registered last.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(broadcastReciver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // Compares identity against this instance's own pager view. The static fields are cleared
        // only when no newer instance has replaced them, so destroying an older screen leaves a
        // newer screen's views in place.
        if (viewPager == findViewById(R.id.viewpager)) {
            tabLayout = null;
            viewPager = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-reads the views into the static fields, so a screen returning to the front points the
        // receiver and refresh button at its own pager again.
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        broadcastReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter admits only this action, so the check normally passes. It still
                // guards the refresh if the receiver were handed another intent.
                if (intent.getAction().equals(NOTIFY_ACTIVITY_ACTION)) {
                    // Uses the static pager, which at this point belongs to the most recently
                    // created or started instance.
                    PagerAdapter adapter = viewPager.getAdapter();
                    Objects.requireNonNull(adapter).notifyDataSetChanged();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(NOTIFY_ACTIVITY_ACTION);
        registerReceiver(broadcastReciver, intentFilter);
    }

    /**
     * Supplies the tab fragments and titles. Each fragment gets this activity as its constructor
     * argument.
     */
    class MyAdapter extends FragmentPagerAdapter {

        private MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Maps tab positions 0, 1 and 2 to the Regular, Viva Voce and Flash fragments. Any
            // other position falls back to Regular, although getCount limits positions to 0 to 2.
            switch (position) {
                case 0:
                    return new FragmentRegularLiveGroup(LiveGroupExercisesListActivity.this);
                case 1:
                    return new FragmentVivaVoceLiveGroup(LiveGroupExercisesListActivity.this);
                case 2:
                    return new FragmentFlashLiveGroup(LiveGroupExercisesListActivity.this);
                default:
                    return new FragmentRegularLiveGroup(LiveGroupExercisesListActivity.this);
            }

        }

        /**
         * Returning POSITION_NONE makes the pager treat every page as removed whenever
         * notifyDataSetChanged runs. Each visible page is then destroyed and instantiated again,
         * which is how a refresh reloads the tab contents.
         */
        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * Reads the shared static count, 3, so titles and fragments for positions beyond 2 are
         * only reached through the default branches.
         */
        @Override
        public int getCount() {
            return int_items;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The embedded line break puts "Group" on its own line above the exercise type in each
            // tab label.
            switch (position) {
                case 0:
                    return "Group\nRegular";
                case 1:
                    return "Group\nViva Voce";
                case 2:
                    return "Group\nFlash";
                default:
                    return "Group\nRegular";
            }
        }
    }

    /**
     * Public and static, so it is shared by every instance and changing it changes the page count
     * of every adapter.
     */
    public static int int_items = 3;
    /**
     * The receiver and the refresh button read these static fields, so they point at the views of
     * the instance that was created or started last.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;

    /**
     * Builds the pager and tabs first, then the header, the drawer with its filtered menu, the
     * profile image and the logout dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excercise);
        Utilities.preventSSNSR(getWindow());
        sharedPreferences = getSharedPreferences("FragLive", MODE_PRIVATE);
        // The stored tab index is kept as a string and parsed here. When nothing is stored, "0"
        // selects the Group Regular tab.
        selectedItem = Integer.parseInt(sharedPreferences.getString("FRAGMENTISLIVE", "0"));
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter must be set before setCurrentItem, otherwise there are no pages to move to.
        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Posting defers setupWithViewPager until the tab layout has run its first layout pass;
        // the tabs then take their labels from getPageTitle.
        tabLayout.post(() -> tabLayout.setupWithViewPager(viewPager));
        viewPager.setCurrentItem(selectedItem, true);

        RelativeLayout relativeLayout = findViewById(R.id.conLay);
        LinearLayout linearLayout = findViewById(R.id.linLay);
        relativeLayout.setBackgroundResource(R.drawable.livesession);
        linearLayout.setBackgroundResource(R.drawable.group_act_top);
        ((TextView) findViewById(R.id.refreshPage)).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_refresh_g, 0, 0);
        ((TextView) findViewById(R.id.refreshPage)).setTextColor(Color.BLACK);
        // Forces every page to rebuild through POSITION_NONE. If the static pager has no adapter,
        // requireNonNull throws instead of failing silently.
        findViewById(R.id.refreshPage).setOnClickListener(v -> {
            PagerAdapter adapter = viewPager.getAdapter();
            Objects.requireNonNull(adapter).notifyDataSetChanged();
        });
        ((ImageView) findViewById(R.id.imageGIFView)).setOnClickListener(v -> onBackPressed());
        drawer = findViewById(R.id.drawer_layout_excercise);
        ((ImageView) findViewById(R.id.menu_icon)).setOnClickListener(v -> drawer.openDrawer(Gravity.LEFT));
        NavigationView navigationView = findViewById(R.id.nav_view_excercise);
        navigationView.setNavigationItemSelectedListener(this);
        // Must run after the listener is attached so that hidden items are already filtered before
        // the user can open the drawer.
        methodMyMenu(navigationView);


        // Shadows the field of the same name. From here on in onCreate, sharedPreferences means
        // the login store that holds StudentId and StudentName, not the tab store.
        SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);


        TextView navUsername = navigationView.getHeaderView(0).findViewById(R.id.userNameHere);
        CircularImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.img_profile);

        SharedPreferences sharedPreferencesImage = getSharedPreferences("IMAGEP", MODE_PRIVATE);
        // The image path is looked up under IMGPATH followed by the student id, for example
        // IMGPATH42 for student 42, with a fixed data string as the fallback. Both cache policies
        // are set to NO_CACHE so a changed profile picture is fetched again each time this screen
        // is created.
        Picasso.with(this)
                .load(sharedPreferencesImage.getString("IMGPATH" + sharedPreferences.getString("StudentId", "0"), "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAASsAAACoCAMAAACPKThEAAABUFBMVEX1mUv////m5uYWnoXl5eWSSgrk5OT2v5Lz8/Ps7Oz5+fn7+/vx8fHu7u7y8vL29vb2vY71l0YAmX71lUGMRQD7nk72wpcNnYP1kjqMQgD8xpn1u4rl6ez7mUj0kTf2uIb2snz3yKL0jS/Tfzn+9vAAnovytoz75Nfli0CzYyH1qWv/mUT1n1n31sHwp3Lsxq/vwKHp3dWaURPboHKCNABcmZf21bxAh4b1y6rnz8HynFXkmli52NK7m2JTr5t7uaybyL5BoZDM493639D97+asXRvFci3Oeza0YRu/fEqgXCnXlmXIh1auaDH7tn5/LgCcTgDTjVe6dUKcVB3kuZThuZ9wkI9sgYtHfoFEi4qWo6Y6aWtQeXoAAB720rcia2gAFyqdrK4wTVZMcnjGrpSdq4t5nH2im2rWml2OnHNhrJ9KnX6wm2tenX93lm+Iw7bLBls3AAAT70lEQVR4nOWd6WPbthXASYrRRd33QUuyLMuOLcmHctiOGx+yk7lxuzRbt/TK1h1pl2zL//9teKRICSRIAiCoaNv70LwqIYT30wPwcD1KMkhcQQKKhjQ1BVpeRVoGtCRoedCyoKVBS6F/HzceVWwtRCE6yM1svDkcDvf29iRphP6L9M3x7EbWdF1RVlUTv0KkdWB1czqcNPqdRrlcLBaluSC1WC43+v1Ob3h6mv+/Z4W8aedk0u+XF4gIgpg1+pOTHTmv/3exipuFq6FqaBaSPTqYdDplP0xLwMqdTvfgSNejqAldISYr9E8Vo0gNtKxV+LyXUOzCleUfQtWswlWeQtInoz4lpwWv/t7hjfCa0BYixZGYfwma+Zegmd8AWhK0DGjGN6RAM8sFzX6UqZDsADMoG9foQNHTwmrCUIikWK5mOJ3xeRq81P41VLNw23MNf7V/A4e/0hVyMyw2eEBZuMrDG0E1YSpk5awUbWfS5wc1x9Wf7HxuVmY/mI6TC487C1eJhfsVoqdOR52wpExao1lGD1ETDnOkFIisabKmpFKKoeVBy4KWBC0JWga0PGhZ0NKgwZOKBppCV0gyezoK0fgctDqj0yxvTbjMmccMSObjo9WZGf2gOXAsemTQFt2q8aiK9Yh+haj60Z4wUgatxt4NV004zVldLKof9YS0PoxWp3ukr28systKPxROyqDVONRXzkp1Fh5fLjzuHegu94jehdycNSIgBdIYHeksNeE3R9JAjA4elDQoWdDyoGVAS4KWBC0DWh60LGhp7FG/QuRhJE5lSrEzlKlrEsYcSVVVK0ZF2nx8RNo80EXaPNBF2jzQRdo80EWa/ah3IfrRqBwZKZAycq04TU3CmbOCWFQ7iNCpTCl2DvT/ibi924mYFEijp0bPCrVBVbH8TbX9TXU6rWo7rWo7rbrktF6F5M+ibX+WlKV8QE1CmyNlQdJI8riWAS0JWhK0nK1lQMuDZj+Q9ixE24m8/VlS7Mw0n5oIMEey8FkxqtWZGb/BPNC1foMsaPNA1/oN1OVfw1mIdtBfESmQ/qnuWRMR5kQbiyZWiUqSOkM9SnMiZdWLKv70kkZvBayszkyzOzOi06q209quSugRrUK6q+nV3bCiMUeW8iDZTCabwbUkaDlbS4KWs7UMaMYDmYylOQrReFFVq6ij3t0C2S0a/8cES4vGHPSnETPwBrrYb+AoRJ7woKpKu1sPbyvNiiXN29uXuxIDr/JEj8KcSON2Dq+qSlsPEZ4HDkGfPGTAVe7pEZgTZdzeZe3WTVBOTjavBy+oaTW6UbHC2qBK47QegS5WyAnjvKYqvTz2BGXTooV1ItqceRvMgSRBvLQkrgU/kMuPWaeALx74kzJpbVG6VmecF2mOpRFiBqpA1/4NVMIge8oWgla3KEgZtGhdq3OqCDQnyrh9wASquntLRwpgHdPOLv9b4naGaKG6+yKgn3LI8S5VucU9PTJWItvgkHoIrG4dew99Xq5F51nlYQRtEALVjNF7gZIjaGbX5qstFZKk7ter0kNWUIZn0ZXeGCdFmLP8qPiYgXq9aout9S1g0Y2GxcX2uqiYQWwsqukTOlbVXU5SqBU+pIJVnOhrHrcf0HVW1ZdNTlIAa3eXZs7TONCjjNtDTzYHdENgdSsEKqBVqTwM/pay6LmzueoAK9K4ZqxN52xtvohhaeYqtfWArSV7VC0wLCoDV3AfX5ykw5njYCJ0rU8/pRsDd8Ojouq2OjNF6Fof3kDDBW865RjI26s7YAWHpWgsXNO4XT+k6q2qD4WgevDgNtCxyod6FHE79yZRfOG0dB37rhi3Qo4V/F3loxDmuPa8FruFKUwzNx+RljI3H0HLW5uPKXvzMWVsPhqPykM6txJECrHaCmY1lHnNcTMRuEc/oFuJeSnKraiC0v5A4B69sFhU79LFC6JIIflNMKvicB3j9iM6txLWW4FQTHb6N+JYEe5TpHkuZehDOrcSNQjSskKOJeKOCTARdgYyT+dWRZFuRcNK6meEnYG0XC3sYVS62EraWjmr8iGPOcSztXgD5Y9F6WY3YpsgFSupwWNOlHH7jHLhmN+tmu5HKcZBYDUTyyr0pQzKJb4Qo+Dwzjnjpl70YzeHyMSIGcwzeLaWBs0YOOAOp2IOHKDZtzkV+9cwh1bagIE/EG1OW62pA1blBd1qcv+I1RwyEzF34ihnzfzdFUKVSLSmr3FWdPtfMIMWcydOSCyqn9HVmjNorxwDKoCFeRYtK+mMyOozxe1HtPtcfE71ZSFhSusVBov25EznSIkqbme/TE3ZBLm69mbzVSthSevNUgnB61dzQY1QyN1wHKSGuxTlIEvbBDlYVR7dtReoEon2wrEqLym/VZJGoWIGi4mQXBa0o6D0go1VpXl8j5HCWiF1dwUrM2kGc6KMRfUDyiZYZWFVaT76CgUKCYe0ju1/QH+KtDz2YrXquF2n2+miZ1WpNJvNuzmoFpKvv/66ZWGzHYsuEjWk2NMErrfbMapqx+2qHeiqdqCr2oGuugh0ddomWP1NsDOBfHU37Vqgpvdf/fYRkt++vjMDh8KcFcUK8kL6MrU5qn0T0clExDh4Q30y5tbHjyrN14jSdDpt2S6UKNw3v7yf9gqt7tfT6as337QB353pnE0GVFJjh94c73FQQHw1pj2bVj0mYnp9dz+d9gDR8Muvljuo4ev7xNL/z9Wu4ViVNyMGVuUxvTmRxqJ0K6ISIWxHjnQ/LSz8KNEqJJal4Ora4d+Yj05pe0mQ4lA4K//5oFfh9Of48DbYvH3VJsEIELMRNlt0eyFzaXCzIs0HSesMea+JuVG4kTVKpl3mkxx9uzXJYxeYFVbetNosrDr05piprwhM2NevzHIXCz7qKb1fLbFqvuEkhWJ35FfNYYLNr05VOnP81q9wp+OIr6gjUSy+at65UBVIXNDHBedftGCZr5Vg6a+k8oG+BrEo5WYXzqryu3ucVbv1+9NNFxUAePLt7x09PuqwKnet2h4DKtS5C2Tlv4/jM4FiYLU0d+5iflVI7Pzh6dM/5k/aTlRP1LffPf1+jMFqfVNpvkrUaCfsvqx854PEHClWwictDRrkitIg4VMqY2SNStlZo0CDDTU5a+SKAi2VYaixxQqZer9MZFP+/vHTHx7/LI9xWIWB/OPjP719Gtdqyx9Pm80uW3eFJENnDmgymYmAfWeW229zr3rdSkyXbD+R5e+/++mntz/K8rtlDyqgaPtPb3/6M4Io1zBWr1s1llBUMoOGsPvOoWNRjYHVPMCqODqrTVn++fEPf3n8PY4EtUBZ/uHxX358GpcHOKu7FlPPDqy0NYjbqWeDkt25oxaEN7XajfzXp09/1AYneC/eHsv6D9+9/VmeYW3zm0dTpuDKYHUjhJXqHbfHgzc+dljaoNlh3Y66mP8gKIl33347rrkGwkJhc/y3g80Ehqp194jVq8zZM405WLdOym0YfOwjh5+TWGga7Y6zIUYjrLysFkc9FxVCxGD8hSvwat3dbrCikhozOnN8jsKEPi+q0IftIHBcG1ZTins1IhkaaR3Tr7QvWJ0qoc+L4g2UIxY9Zbowj3osc7t4FILVA3ZUwOqzx+0MU5w5rEdmX8PPakq5N48JbD5HmSNFpbhoQLs9v4Bl/lHkRpWY8qSJWrDivzfhmysqh2eNcuSKMs88n/ClQil2g6GQhW0iuGCVoTHHL39WqHteRj/Iy8o5ENKzYozY56xOmHIbRpMjhZcV90BY4/o+g9XnjtuZ4qtl8WBlhZ21PQ9WzCG7IY3x6nIbel4Q5mVVdK6/mFIY1WqIYi3R9ooq2GN2g9WM7b4z6d6EcWfcTv1k3ks0bo/bmnkv0dYyuJbnZuXRuXdH8HKcvdGexzopX9eOWKWpzPHQjHv07vEx0rh9iZVXh1WrFbrdhGdvxtddUcftkeZI4WXFG42yrvFZrGafP25XjnhZeXRYQbLHyero8+dIURRuVkERVsEU/EO2ZfYlVvHwOVJYUl8Rs0bludvgmbMRtg1JbNY2QU7G49l4NnuCw+JsglIjTWeOj8aRI8WZ0IDzh3Y3ws1UfoDEKNuSQQ1HxRe0IzmjNUd2xO1C71oy7Hk5WLlGwieDZU7y4EnN2afxupVx+OOzx+2U15yJ4loybteezAaG3IxPam1XiFXg/aayCFbhc6RQH7+igAUdutlrtUlLym3uLzIOYIXNkYL6LDOezeQtLUfQkqDlHBo8m8lxTwiRnHkE50Sp9fi/qLGTozMHI4EzYcuRQhxk9VB5/3vUEWmNbyJoSkehNSfSHCl6qBTRxQklrMIoTNb8sr4WZ7ZZDn+QYEnOzUKP9hfmW+DoxxrkSFEVxt0JtyGBy361cE4Fx6/82yB57kzMkeKbBCsoV1SaZZeeDCug10I9Vci3VsCKDFvqKwKT8Gt9SMK/KaF45tMQ26GanyH9PIM5keZICTNAWVL2nkmHL744yTCYE+ldyzDRqG2O9x5YeFblAyGswPHCvgCLMkORvzlRsuocCXmfl5nwyTgOYqR5Mo7IWJq5+WicLjE2H40zJUiZJxWxtEzIUQokUr8aySzmpDQyk9B79NAjMu/Tk1hF2F+VD5nMiTBuR3ITthGWUUTqzUoqhvst+jfrlCOFe73PJNUYygPvWXRvoNU6YWidrVWOlDCNsNgZwhKfVvM417cJ3zgY8r/CFzIVCcmRgid84n1fJvXtcAKpifHCdFSnTRKsQm2+pnzT433deP+IN/UVziT82VrjUdr02i7p7O3IthBgFTYXy+87e1wv6IOE24zmeJytFRGLIlaU+bUd0pBm8rK4YBU2sb+f8bzN17i2tD45UuJKioeV+SIbH1gOVEg4TjA1FHZzyKzC3zExHuUJsfaf/d2JAoflRiX/vch6XLt8qLObQ75jIltIFwmfFldSzYEDNOMbHLmi7F8DfoM0a+++/+z9dunSDxYB1WUp9suzfabv6XOZQ2LifSfOIyDxvETGtjoKpGKxWOnaGxYBlV5Cz2y/Z6FVHPqmx2G6E2d9HjrPNkvsPicVi9VjLh4WLAIqLWbK9nuJuiWigIHLnGhzklNvCW9YpMCxLtyw3rXJqOQPJeux2C+UtIpdXTSrEHfDbY3ycNGG9ItNCmCdu5k8aSfa79wfn5eWnqOk1TniNYcQtweuIVuDbPCiK81mvYMUwMq5qYy7T9wf5up17MHtf+4H0oKteV5zXEyIuSw44isoJPglJsX9Lz7GHFK/cmORbwifXdWdj378IqiTLw9Cv/NFFR6LGoVsBsDa//Vq22kvcqxPBDBuuSy5H93++MzXtcqbYcxxMhH7LiHf3n1Dek8gFSMGDm65JqBCTrn9D99uK5w5vudkuM6qyYuDJTOfuGH/CzIpsDjvciLnB0lXA7R9y7shdk7DmePsr8yPRIyD6E/v5YaNZx89UcXqzx1kPpQ+OD/xZOUdbRV7cjhzhOdIwT3Xo8fa/8LTVBDHXOd5KVbC8Z0TW2CAa5UHa/1eS/0dab++6NVTLWBlcVQxHJbuiwrB+gepBb773O8ADUoySdh0Qe3P31QQm4v23ASzDMsdLjjlo6sdohYowBw3KwHrDFYhAxerjV+DSS3mOprNpf48M//sIsCtQLZ/dcAqDkSYs8xE2Ls5rEL0sWOqs+E9/mGwzLlO9vnCheoxE5Z/Z2ULDqsx1kWYExeaIwXzV6Tp+FSn+IzK0FjdmOvoseXWVo9BLbzDBVy2MVRwOG3N32uJNB27MbNB0VeZYJ47UQFAVI3nlKxi7xejYXliJJITz8pnHwcrnHLjAxXK3AJBSpdZd2MrJUlzG7JsP1t870CYOc4cKTLP/qBsb6PJCl7IziJw2LiitRRxIX5K61WxJcfq78gCzXHkSGGI2yk2anX7Hc8MbuWBhQGV7ViNA12kOVHF7WYh+uF8MNz/N4Op4eUXYyhsHOpizYkmbrcK0bsmrLOVoop9hEbY6OqizaHPkaJyHFjSexA5bPxztaygETa6EZizyJFin2Ez+8GFlgNt3iMibd4jYgfhUq6DcOajSYC18a/VskKNsNyTozAHNCHnRYkHLPVJWTpj6dlFyMf+RA+X8sXLHFFntsnBm95r+K/ERCD1oR6VOZHE7XYh+mS1oyDMwLPRmSMgR4r1KKGQLM0CgVBUXjURYs78ncX23RNcI1xgSdsXWNJZXCMUkqafoIhAdSl71kSEOQLueXlfjJLzKcr1FCGozrM+NRFgTkSxqF1IKs40S+GXeiye8q3J2sbtS4WkPqzCtUoftMCaRBq3h70gbEbL+RV0WrARFFiT0PedfVNfUSfB8s2fpV17LLcIIxW71mhqEtIcAfkZZMdGrbsQJRVp8FC6SCmUNQllTpSx6FIhqehcCznVUn8TWJM1jduXC8nLn0pRDIh145QNS03W5eyHbyH6B+G06qV/6Rw14T37kVyZ5POiG2Lp6jq9uvqTcqSw5VXzGGSJhaRlkbSgo+KtCV9eNbyBRhCLOgq5jAlpifVS7FILV5M1jNudheTPr0LTqpeuzrNK2JqsKrchebJJVQgKIC5KIXDVS6WLaxRRha8JozkSHp5S5K3NBca4wYVo2csrTlyl0tVlyvhSITVhKYQjZvBYHGMqJKtk4+y4kEfFLuPZlCKwJgyFrCoWJRSiyPrlc4SLjle9Dh6Foqmc+JqsWdzuVUj6/BNyrwD/QphKV5/OU1qUNYk4t2Gc6LRshaSUrHJ+fgHAwMdALEeqgy8Bpovzay2LDMlFWpPg9wKk3W9ZYHrfhP1omEIyKKqPX19ffvp0cXVl3q1Af158+nR5fa3LSdSxrqomfoX8B7uTzFUwg9TmAAAAAElFTkSuQmCC"))
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.profile)
                .stableKey("Should_be_A_Variable")
                .into(imageView);

        // Finishes this screen before opening the profile, so returning from the profile does not
        // come back here.
        imageView.setOnClickListener(v -> {
            finish();
            startActivity(new Intent(this, UserProfileActivity.class));
        });
        navUsername.setText(sharedPreferences.getString("StudentName", " "));

        // The dialog can be closed only with its buttons, since touches outside it and the back
        // key are disabled. Only the confirm button starts the network logout.
        navigationView.findViewById(R.id.navi_log_out).setOnClickListener(v -> {
            SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("LogOut!")
                    .setContentText("Are You Sure You Want LogOut From eAbacus?")
                    .setConfirmText("Yes!")
                    .setCancelText("No!")
                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                    .setConfirmClickListener(sweetAlertDialog -> {
                        sweetAlertDialog.dismissWithAnimation();
                        logOutMethod();
                    });
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.show();
        });
        ((TextView) findViewById(R.id.txt_InstructorName)).setText(getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE).getString("InstructorName", "Instructor Name Here"));
    }

    /**
     * Sends a single POST and reacts to the first object in the result array. An empty array or a
     * missing or non-success status shows a generic error dialog. A success status shows the
     * server's message, and confirming it opens the login screen in a fresh task.
     */
    private void logOutMethod() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SERVER_URL, response -> {
            try {

                Log.e("NOTIFICATIONIS", " responseLogOut--> " + response);
                // Drops anything the server prints before the first brace. If the response has no
                // brace at all, indexOf gives -1, substring throws, and the catch below only logs
                // it, so the user sees no dialog.
                JSONObject jsonObject = new JSONObject(response.substring(response.indexOf('{')));
                JSONArray jsonArray = jsonObject.getJSONArray("result");
                // Compares the serialized array, so only a literally empty result counts as
                // "nothing returned" here.
                if (jsonArray.toString().equals("[]")) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!");
                    pDialog.show();
                } else if (jsonArray.getJSONObject(0).has("status")) {
                    if (jsonArray.getJSONObject(0).getString("status").equals("success")) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText("Log Out Successfully!")
                                .setContentText(jsonArray.getJSONObject(0).getString("message"))
                                .setConfirmText("OK")
                                .setConfirmClickListener(sweetAlertDialog -> {
                                    sweetAlertDialog.dismissWithAnimation();
                                    // NEW_TASK together with CLEAR_TASK removes every activity of
                                    // the task, so back from the login screen cannot return into
                                    // the signed-in screens.
                                    startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    finish();
                                });
                        pDialog.setCanceledOnTouchOutside(false);
                        pDialog.setCancelable(false);
                        pDialog.show();

                    } else {
                        SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops...")
                                .setContentText("Something went wrong\nPlease try again!");
                        pDialog.show();
                    }
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Something went wrong\nPlease try again!");
                    pDialog.show();
                }
            } catch (Exception exe) {
                Log.e("LOGINEXE", " --> " + exe);
            }
        }, error -> {
            Log.e("NOTIFICATIONIS", " errorLogOut--> " + error);
            error.printStackTrace();
        }) {
            // Volley calls this when it builds the request body, so the values are read from
            // preferences at send time, not when the request object was created.
            @Override
            protected Map<String, String> getParams() {
                SharedPreferences sharedPreferences = getSharedPreferences("USERIFOLOGIN", MODE_PRIVATE);
                SharedPreferences sharedPreferences2 = getSharedPreferences("LOGINTYPE", MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // Anything other than the exact value "NO", including a login marked as QR, sends
                // the logout_QR flag. A missing ISQR entry defaults to "NO" and sends the plain
                // logout flag.
                if (sharedPreferences2.getString("ISQR", "NO").equals("NO")) {
                    params.put("u_flag", "logout");
                } else {
                    params.put("u_flag", "logout_QR");
                }
                // Missing ids are sent as a single space, not left out of the request.
                params.put("student_id", sharedPreferences.getString("StudentId", " "));
                params.put("device_id", sharedPreferences.getString("tokenS", " "));
                Log.e("NOTIFICATIONIS", " paramsLogOut--> " + params);
                return params;
            }
        };
        // A 2500 ms timeout with zero retries and a zero backoff multiplier means exactly one
        // attempt. A slow server therefore ends in the error callback after about 2.5 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2500, 0, 0.0F));
        // One request queue is created on the first logout call and reused after that.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(stringRequest);
    }

    /**
     * Starts from a menu with all eleven listed items hidden, then shows only those whose module
     * names appear in the stored list. When no list is stored, everything stays hidden.
     */
    private void methodMyMenu(NavigationView navigationView) {
        Menu nav_menu = navigationView.getMenu();
        MenuItem nav_Notification = nav_menu.findItem(R.id.notification_s);
        MenuItem nav_Digital_Abacus = nav_menu.findItem(R.id.training_tool);
        MenuItem nav_Group_Live = nav_menu.findItem(R.id.nav_group_training);
        MenuItem nav_Group_Submission = nav_menu.findItem(R.id.nav_group_submition);
        MenuItem nav_LiveTraining = nav_menu.findItem(R.id.nav_LiveTraining);
        MenuItem nav_PracticeTraining = nav_menu.findItem(R.id.nav_PracticeTraining);
        MenuItem nav_profile = nav_menu.findItem(R.id.nav_profile);
        MenuItem nav_LiveSubmission = nav_menu.findItem(R.id.nav_LiveSubmission);
        MenuItem nav_PracticeSubmission = nav_menu.findItem(R.id.nav_PracticeSubmission);
        MenuItem nav_QR_Exam = nav_menu.findItem(R.id.nav_QR_acts);
        MenuItem nav_QR_Submit = nav_menu.findItem(R.id.nav_QR_submition);
        nav_QR_Exam.setVisible(false);
        nav_QR_Submit.setVisible(false);
        nav_Notification.setVisible(false);
        nav_Digital_Abacus.setVisible(false);
        nav_Group_Live.setVisible(false);
        nav_Group_Submission.setVisible(false);
        nav_LiveTraining.setVisible(false);
        nav_PracticeTraining.setVisible(false);
        nav_profile.setVisible(false);
        nav_LiveSubmission.setVisible(false);
        nav_PracticeSubmission.setVisible(false);

        SharedPreferences sharedPreferences = getSharedPreferences("MYMENU", MODE_PRIVATE);
        String mymenu = sharedPreferences.getString("modules", "NO_DATA");
        if (!mymenu.equals("NO_DATA")) {
            // The pattern also swallows spaces around each comma. For example, "Live Training , QR
            // Training" yields "Live Training" and "QR Training", which reveals the live training
            // item and both QR items.
            List<String> items = Arrays.asList(mymenu.split("\\s*,\\s*"));
            for (int i = 0; i < items.size(); i++) {
                // Each comparison is exact and case-sensitive, so "live training" would leave the
                // item hidden. Names repeated in the list are harmless because setVisible(true)
                // only repeats.
                if (items.get(i).trim().equals("Live Training")) {
                    nav_LiveTraining.setVisible(true);

                }
                if (items.get(i).trim().equals("Practice Training")) {
                    nav_PracticeTraining.setVisible(true);

                }
                if (items.get(i).trim().equals("Group Training")) {
                    nav_Group_Live.setVisible(true);

                }
                if (items.get(i).trim().equals("Live Submission")) {
                    nav_LiveSubmission.setVisible(true);

                }
                if (items.get(i).trim().equals("Practice Submission")) {
                    nav_PracticeSubmission.setVisible(true);

                }
                if (items.get(i).trim().equals("Group Submission")) {
                    nav_Group_Submission.setVisible(true);

                }
                if (items.get(i).trim().equals("Notifications")) {
                    nav_Notification.setVisible(true);

                }
                if (items.get(i).trim().equals("Digital Abacus")) {
                    nav_Digital_Abacus.setVisible(true);

                }
                // One module name controls two items, the QR exercise list and the QR submissions.
                if (items.get(i).trim().equals("QR Training")) {
                    nav_QR_Exam.setVisible(true);
                    nav_QR_Submit.setVisible(true);

                }
            }
        }
    }

    /**
     * Opens the chosen screen on top of this one without finishing it. The group training item
     * starts a new instance of this same activity, which then takes over the static tab and pager
     * fields.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.notification_s) {
            startActivity(new Intent(this, NotificationActivity.class).putExtra("callFor", "student"));
        } else if (id == R.id.training_tool) {
            startActivity(new Intent(this, SorobanActivity.class));
        } else if (id == R.id.nav_group_training) {
            startActivity(new Intent(this, LiveGroupExercisesListActivity.class));
        } else if (id == R.id.nav_group_submition) {
            startActivity(new Intent(this, GroupSubmittedActivities.class));
        } else if (id == R.id.nav_LiveTraining) {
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
        // Closes the drawer for every selection, including ids not handled above. Returning true
        // keeps the item shown as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Sends the user to the home screen in a cleared task instead of to the previous activity, so
     * every screen stacked under this one is removed.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Home_Activity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
        super.onBackPressed();
    }
}
