/*
 * Runs the teacher home screen. It shows a navigation drawer whose visible entries come from a
 * comma-separated module list in shared preferences. It shows a toolbar greeting built from stored
 * user info, and a frame where fragments are swapped in, each swap pushing one back-stack entry.
 * Drawer selections either replace the fragment or start another activity. Back handling reads the
 * back-stack depth: zero or one entry asks to exit, and deeper stacks pop. Confirming exit writes
 * a flag to the ONBACK2 preferences, which the next onCreate consumes by resetting it and starting
 * LoginActivity.
 */
package com.dalnonia.eabacus.teachermodule.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalnonia.eabacus.R;
import com.dalnonia.eabacus.commanpage.notification.NotificationActivity;
import com.dalnonia.eabacus.commanpage.other.Utilities;
import com.dalnonia.eabacus.soroban_tool.SorobanActivity;
import com.dalnonia.eabacus.teachermodule.activity.AssignActivity;
import com.dalnonia.eabacus.teachermodule.batches.AllBatches;
import com.dalnonia.eabacus.teachermodule.history.HistoryActivity;
import com.dalnonia.eabacus.teachermodule.live_activities.AssignLiveExerciseFragment;
import com.dalnonia.eabacus.teachermodule.live_activities.GroupLiveExerciseFragment;
import com.dalnonia.eabacus.teachermodule.activity.ProfileActivity;
import com.google.android.material.navigation.NavigationView;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Arrays;
import java.util.List;

public class HomeActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Passed to Picasso's stableKey, so the profile image request is keyed by this fixed string
     * rather than by its load string.
     */
    private String id = "sdfsdf";
    /**
     * Static, so it outlives any single activity instance; onDestroy clears it only when it still
     * points at this instance's layout.
     */
    protected static DrawerLayout drawer;

    /**
     * Static field shared by every instance; the profile-picture click handler resets it to "NONE"
     * in all three branches.
     */
    protected static String flagIs = "NONE";

    /**
     * Only request code 10001 with RESULT_OK reacts, by swapping in a new
     * GroupLiveExerciseFragment through changeFragment; that adds one back-stack entry like any
     * other swap.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (resultCode == RESULT_OK) {
                changeFragment(new GroupLiveExerciseFragment(this));
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only the window is handed to Utilities.preventSSNSR, after the content view is set.
        Utilities.preventSSNSR(getWindow());

        // OPEN2 is written as "1" only by the exit dialog in onBackPressed, so a non-"0" value
        // here means the previous session left through that dialog.
        SharedPreferences sharedPreferences = getSharedPreferences("ONBACK2", Context.MODE_PRIVATE);
        if (!sharedPreferences.getString("OPEN2", "0").equals("0")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // Resetting to "0" before redirecting means the redirect happens once per confirmed
            // exit, not on every later launch.
            editor.putString("OPEN2", "0");
            editor.apply();
            Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
            // The second setFlags replaces the first, so the intent carries only
            // FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, which start LoginActivity in a
            // cleared task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        SharedPreferences sharedPreferencesUsersInfo = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.white)));

        // Builds a fresh AssignLiveExerciseFragment instance and commits a detach transaction for
        // it; onResume runs the same sequence.
        AssignLiveExerciseFragment a = new AssignLiveExerciseFragment(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.detach(a);
        ft.commit();


        View circularImageView = findViewById(R.id.home_user_profile_pic);
        // The branches follow back-stack depth: with 0 or 1 entries it defers to onBackPressed,
        // which shows the exit dialog or closes the drawer. With 2 or more it pops one entry
        // directly.
        circularImageView.setOnClickListener(view -> {
            int flag = getSupportFragmentManager().getBackStackEntryCount();
            if (flag == 0) {
                onBackPressed();
                flagIs = "NONE";
            } else if (flag == 1) {
                onBackPressed();
                flagIs = "NONE";
            } else {
                getSupportFragmentManager().popBackStack();
                flagIs = "NONE";
            }


        });

        // Must be assigned before the drawer toggle below and before any back press, since
        // onBackPressed dereferences this static field.
        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        // Runs before the item-selected listener is attached, so hidden entries are never offered.
        methodMyMenu(navigationView);//check my menu

        SharedPreferences sharedPreferences1 = getSharedPreferences("USER_INFO", Context.MODE_PRIVATE);
        TextView textView = findViewById(R.id.home_user_profile_name);
        // The stored SUSER_NAME is wrapped in a font tag with color #FF4444 and parsed into a
        // Spanned, so the toolbar title shows "Hi " plus the name in that color. Without a stored
        // name it shows "Hi Instructor Name".
        Spanned txtList = Html.fromHtml("<font color=\"" + "#FF4444" + "\">" + "Hi " + sharedPreferences1.getString("SUSER_NAME", "Instructor Name") + "</font>");
        getSupportActionBar().setTitle(txtList);
        textView.setText(sharedPreferences1.getString("UNITCENTERNAME", "Instructor NameHome"));

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, R.color.title_color));
        // syncState aligns the toolbar indicator with the drawer's current open or closed state
        // after the toggle is attached.
        actionBarDrawerToggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        // On recreation the fragment manager restores the previous fragments and back stack, so
        // HomeFragment is added only on a fresh start. That first swap leaves the back stack at
        // one entry.
        if (savedInstanceState == null)
            changeFragment(new HomeFragment(this));

        SharedPreferences sharedPreferencesUserLogin = getSharedPreferences("USERIFOLOGIN", Context.MODE_PRIVATE);

        CircularImageView profilePic = navigationView.getHeaderView(0).findViewById(R.id.img_profile);

        // The preference key joins "IMGPATH" with the logged-in StudentId, e.g. StudentId "42"
        // gives "IMGPATH42", or "IMGPATH0" when no id is stored. If no path is saved under that
        // key, the long embedded image data string is used instead.
        String profile = getSharedPreferences("IMAGEP", Context.MODE_PRIVATE).getString("IMGPATH" + sharedPreferencesUserLogin.getString("StudentId", "0"), "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAASsAAACoCAMAAACPKThEAAABUFBMVEX1mUv////m5uYWnoXl5eWSSgrk5OT2v5Lz8/Ps7Oz5+fn7+/vx8fHu7u7y8vL29vb2vY71l0YAmX71lUGMRQD7nk72wpcNnYP1kjqMQgD8xpn1u4rl6ez7mUj0kTf2uIb2snz3yKL0jS/Tfzn+9vAAnovytoz75Nfli0CzYyH1qWv/mUT1n1n31sHwp3Lsxq/vwKHp3dWaURPboHKCNABcmZf21bxAh4b1y6rnz8HynFXkmli52NK7m2JTr5t7uaybyL5BoZDM493639D97+asXRvFci3Oeza0YRu/fEqgXCnXlmXIh1auaDH7tn5/LgCcTgDTjVe6dUKcVB3kuZThuZ9wkI9sgYtHfoFEi4qWo6Y6aWtQeXoAAB720rcia2gAFyqdrK4wTVZMcnjGrpSdq4t5nH2im2rWml2OnHNhrJ9KnX6wm2tenX93lm+Iw7bLBls3AAAT70lEQVR4nOWd6WPbthXASYrRRd33QUuyLMuOLcmHctiOGx+yk7lxuzRbt/TK1h1pl2zL//9teKRICSRIAiCoaNv70LwqIYT30wPwcD1KMkhcQQKKhjQ1BVpeRVoGtCRoedCyoKVBS6F/HzceVWwtRCE6yM1svDkcDvf29iRphP6L9M3x7EbWdF1RVlUTv0KkdWB1czqcNPqdRrlcLBaluSC1WC43+v1Ob3h6mv+/Z4W8aedk0u+XF4gIgpg1+pOTHTmv/3exipuFq6FqaBaSPTqYdDplP0xLwMqdTvfgSNejqAldISYr9E8Vo0gNtKxV+LyXUOzCleUfQtWswlWeQtInoz4lpwWv/t7hjfCa0BYixZGYfwma+Zegmd8AWhK0DGjGN6RAM8sFzX6UqZDsATMoG9foQNHTwmrCUIikWK5mOJ3xeRq81P41VLNw23MNf7V/A4e/0hVyMyw2eEBZuMrDG0E1YSpk5awUbWfS5wc1x9Wf7HxuVmY/mI6TC487C1eJhfsVoqdOR52wpExao1lGD1ETDnOkFIisabKmpFKKoeVBy4KWBC0JWga0PGhZ0NKgwZOKBppCV0gyezoK0fgctDqj0yxvTbjMmccMSObjo9WZGf2gOXAsemTQFt2q8aiK9Yh+haj60Z4wUgatxt4NV004zVldLKof9YS0PoxWp3ukr28systKPxROyqDVONRXzkp1Fh5fLjzuHegu94jehdycNSIgBdIYHeksNeE3R9JAjA4elDQoWdDyoGVAS4KWBC0DWh60LGhp7FG/QuRhJE5lSrEzlKlrEsYcSVVVK0ZF2nx8RNo80EXaPNBF2jzQRdo80EWa/ah3IfrRqBwZKZAycq04TU3CmbOCWFQ7iNCpTCl2DvT/ibi924mYFEijp0bPCrVBVbH8TbX9TXU6rWo7rWo7rbrktF6F5M+ibX+WlKV8QE1CmyNlQdJI8riWAS0JWhK0nK1lQMuDZj+Q9ixE24m8/VlS7Mw0n5oIMEey8FkxqtWZGb/BPNC1foMsaPNA1/oN1OVfw1mIdtBfESmQ/qnuWRMR5kQbiyZWiUqSOkM9SnMiZdWLKv70kkZvBayszkyzOzOi06q209quSugRrUK6q+nV3bCiMUeW8iDZTCabwbUkaDlbS4KWs7UMaMYDmYylOQrReFFVq6ij3t0C2S0a/8cES4vGHPSnETPwBrrYb+AoRJ7woKpKu1sPbyvNiiXN29uXuxIDr/JEj8KcSON2Dq+qSlsPEZ4HDkGfPGTAVe7pEZgTZdzeZe3WTVBOTjavBy+oaTW6UbHC2qBK47QegS5WyAnjvKYqvTz2BGXTooV1ItqceRvMgSRBvLQkrgU/kMuPWaeALx74kzJpbVG6VmecF2mOpRFiBqpA1/4NVMIge8oWgla3KEgZtGhdq3OqCDQnyrh9wASquntLRwpgHdPOLv9b4naGaKG6+yKgn3LI8S5VucU9PTJWItvgkHoIrG4dew99Xq5F51nlYQRtEALVjNF7gZIjaGbX5qstFZKk7ter0kNWUIZn0ZXeGCdFmLP8qPiYgXq9aout9S1g0Y2GxcX2uqiYQWwsqukTOlbVXU5SqBU+pIJVnOhrHrcf0HVW1ZdNTlIAa3eXZs7TONCjjNtDTzYHdENgdSsEKqBVqTwM/pay6LmzueoAK9K4ZqxN52xtvohhaeYqtfWArSV7VC0wLCoDV3AfX5ykw5njYCJ0rU8/pRsDd8Ojouq2OjNF6Fof3kDDBW865RjI26s7YAWHpWgsXNO4XT+k6q2qD4WgevDgNtCxyod6FHE79yZRfOG0dB37rhi3Qo4V/F3loxDmuPa8FruFKUwzNx+RljI3H0HLW5uPKXvzMWVsPhqPykM6txJECrHaCmY1lHnNcTMRuEc/oFuJeSnKraiC0v5A4B69sFhU79LFC6JIIflNMKvicB3j9iM6txLWW4FQTHb6N+JYEe5TpHkuZehDOrcSNQjSskKOJeKOCTARdgYyT+dWRZFuRcNK6meEnYG0XC3sYVS62EraWjmr8iGPOcSztXgD5Y9F6WY3YpsgFSupwWNOlHH7jHLhmN+tmu5HKcZBYDUTyyr0pQzKJb4Qo+Dwzjnjpl70YzeHyMSIGcwzeLaWBs0YOOAOp2IOHKDZtzkV+9cwh1bagIE/EG1OW62pA1blBd1qcv+I1RwyEzF34ihnzfzdFUKVSLSmr3FWdPtfMIMWcydOSCyqn9HVmjNorxwDKoCFeRYtK+mMyOozxe1HtPtcfE71ZSFhSusVBov25EznSIkqbme/TE3ZBLm69mbzVSthSevNUgnB61dzQY1QyN1wHKSGuxTlIEvbBDlYVR7dtReoEon2wrEqLym/VZJGoWIGi4mQXBa0o6D0go1VpXl8j5HCWiF1dwUrM2kGc6KMRfUDyiZYZWFVaT76CgUKCYe0ju1/QH+KtDz2YrXquF2n2+miZ1WpNJvNuzmoFpKvv/66ZWGzHYsuEjWk2NMErrfbMapqx+2qHeiqdqCr2oGuugh0ddomWP1NsDOBfHU37Vqgpvdf/fYRkt++vjMDh8KcFcUK8kL6MrU5qn0T0clExDh4Q30y5tbHjyrN14jSdDpt2S6UKNw3v7yf9gqt7tfT6as337QB353pnE0GVFJjh94c73FQQHw1pj2bVj0mYnp9dz+d9gDR8Muvljuo4ev7xNL/z9Wu4ViVNyMGVuUxvTmRxqJ0K6ISIWxHjnQ/LSz8KNEqJJal4Ora4d+Yj05pe0mQ4lA4K//5oFfh9Of48DbYvH3VJsEIELMRNlt0eyFzaXCzIs0HSesMea+JuVG4kTVKpl3mkxx9uzXJYxeYFVbetNosrDr05piprwhM2NevzHIXCz7qKb1fLbFqvuEkhWJ35FfNYYLNr05VOnP81q9wp+OIr6gjUSy+at65UBVIXNDHBedftGCZr5Vg6a+k8oG+BrEo5WYXzqryu3ucVbv1+9NNFxUAePLt7x09PuqwKnet2h4DKtS5C2Tlv4/jM4FiYLU0d+5iflVI7Pzh6dM/5k/aTlRP1LffPf1+jMFqfVNpvkrUaCfsvqx854PEHClWwictDRrkitIg4VMqY2SNStlZo0CDDTU5a+SKAi2VYaixxQqZer9MZFP+/vHTHx7/LI9xWIWB/OPjP719Gtdqyx9Pm80uW3eFJENnDmgymYmAfWeW229zr3rdSkyXbD+R5e+/++mntz/K8rtlDyqgaPtPb3/6M4Io1zBWr1s1llBUMoOGsPvOoWNRjYHVPMCqODqrTVn++fEPf3n8PY4EtUBZ/uHxX358GpcHOKu7FlPPDqy0NYjbqWeDkt25oxaEN7XajfzXp09/1AYneC/eHsv6D9+9/VmeYW3zm0dTpuDKYHUjhJXqHbfHgzc+dljaoNlh3Y66mP8gKIl33347rrkGwkJhc/y3g80Ehqp194jVq8zZM405WLdOym0YfOwjh5+TWGga7Y6zIUYjrLysFkc9FxVCxGD8hSvwat3dbrCikhozOnN8jsKEPi+q0IftIHBcG1ZTins1IhkaaR3Tr7QvWJ0qoc+L4g2UIxY9Zbowj3osc7t4FILVA3ZUwOqzx+0MU5w5rEdmX8PPakq5N48JbD5HmSNFpbhoQLs9v4Bl/lHkRpWY8qSJWrDivzfhmysqh2eNcuSKMs88n/ClQil2g6GQhW0iuGCVoTHHL39WqHteRj/Iy8o5ENKzYozY56xOmHIbRpMjhZcV90BY4/o+g9XnjtuZ4qtl8WBlhZ21PQ9WzCG7IY3x6nIbel4Q5mVVdK6/mFIY1WqIYi3R9ooq2GN2g9WM7b4z6d6EcWfcTv1k3ks0bo/bmnkv0dYyuJbnZuXRuXdH8HKcvdGexzopX9eOWKWpzPHQjHv07vEx0rh9iZVXh1WrFbrdhGdvxtddUcftkeZI4WXFG42yrvFZrGafP25XjnhZeXRYQbLHyero8+dIURRuVkERVsEU/EO2ZfYlVvHwOVJYUl8Rs0bludvgmbMRtg1JbNY2QU7G49l4NnuCw+JsglIjTWeOj8aRI8WZ0IDzh3Y3ws1UfoDEKNuSQQ1HxRe0IzmjNUd2xO1C71oy7Hk5WLlGwieDZU7y4EnN2afxupVx+OOzx+2U15yJ4loybteezAaG3IxPam1XiFXg/aayCFbhc6RQH7+igAUdutlrtUlLym3uLzIOYIXNkYL6LDOezeQtLUfQkqDlHBo8m8lxTwiRnHkE50Sp9fi/qLGTozMHI4EzYcuRQhxk9VB5/3vUEWmNbyJoSkehNSfSHCl6qBTRxQklrMIoTNb8sr4WZ7ZZDn+QYEnOzUKP9hfmW+DoxxrkSFEVxt0JtyGBy361cE4Fx6/82yB57kzMkeKbBCsoV1SaZZeeDCug10I9Vci3VsCKDFvqKwKT8Gt9SMK/KaF45tMQ26GanyH9PIM5keZICTNAWVL2nkmHL744yTCYE+ldyzDRqG2O9x5YeFblAyGswPHCvgCLMkORvzlRsuocCXmfl5nwyTgOYqR5Mo7IWJq5+WicLjE2H40zJUiZJxWxtEzIUQokUr8aySzmpDQyk9B79NAjMu/Tk1hF2F+VD5nMiTBuR3ITthGWUUTqzUoqhvst+jfrlCOFe73PJNUYygPvWXRvoNU6YWidrVWOlDCNsNgZwhKfVvM417cJ3zgY8r/CFzIVCcmRgid84n1fJvXtcAKpifHCdFSnTRKsQm2+pnzT433deP+IN/UVziT82VrjUdr02i7p7O3IthBgFTYXy+87e1wv6IOE24zmeJytFRGLIlaU+bUd0pBm8rK4YBU2sb+f8bzN17i2tD45UuJKioeV+SIbH1gOVEg4TjA1FHZzyKzC3zExHuUJsfaf/d2JAoflRiX/vch6XLt8qLObQ75jIltIFwmfFldSzYEDNOMbHLmi7F8DfoM0a+++/+z9dunSDxYB1WUp9suzfabv6XOZQ2LifSfOIyDxvETGtjoKpGKxWOnaGxYBlV5Cz2y/Z6FVHPqmx2G6E2d9HjrPNkvsPicVi9VjLh4WLAIqLWbK9nuJuiWigIHLnGhzklNvCW9YpMCxLtyw3rXJqOQPJeux2C+UtIpdXTSrEHfDbY3ycNGG9ItNCmCdu5k8aSfa79wfn5eWnqOk1TniNYcQtweuIVuDbPCiK81mvYMUwMq5qYy7T9wf5up17MHtf+4H0oKteV5zXEyIuSw44isoJPglJsX9Lz7GHFK/cmORbwifXdWdj378IqiTLw9Cv/NFFR6LGoVsBsDa//Vq22kvcqxPBDBuuSy5H93++MzXtcqbYcxxMhH7LiHf3n1Dek8gFSMGDm65JqBCTrn9D99uK5w5vudkuM6qyYuDJTOfuGH/CzIpsDjvciLnB0lXA7R9y7shdk7DmePsr8yPRIyD6E/v5YaNZx89UcXqzx1kPpQ+OD/xZOUdbRV7cjhzhOdIwT3Xo8fa/8LTVBDHXOd5KVbC8Z0TW2CAa5UHa/1eS/0dab++6NVTLWBlcVQxHJbuiwrB+gepBb773O8ADUoySdh0Qe3P31QQm4v23ASzDMsdLjjlo6sdohYowBw3KwHrDFYhAxerjV+DSS3mOprNpf48M//sIsCtQLZ/dcAqDkSYs8xE2Ls5rEL0sWOqs+E9/mGwzLlO9vnCheoxE5Z/Z2ULDqsx1kWYExeaIwXzV6Tp+FSn+IzK0FjdmOvoseXWVo9BLbzDBVy2MVRwOG3N32uJNB27MbNB0VeZYJ47UQFAVI3nlKxi7xejYXliJJITz8pnHwcrnHLjAxXK3AJBSpdZd2MrJUlzG7JsP1t870CYOc4cKTLP/qBsb6PJCl7IziJw2LiitRRxIX5K61WxJcfq78gCzXHkSGGI2yk2anX7Hc8MbuWBhQGV7ViNA12kOVHF7WYh+uF8MNz/N4Op4eUXYyhsHOpizYkmbrcK0bsmrLOVoop9hEbY6OqizaHPkaJyHFjSexA5bPxztaygETa6EZizyJFin2Ez+8GFlgNt3iMibd4jYgfhUq6DcOajSYC18a/VskKNsNyTozAHNCHnRYkHLPVJWTpj6dlFyMf+RA+X8sXLHFFntsnBm95r+K/ERCD1oR6VOZHE7XYh+mS1oyDMwLPRmSMgR4r1KKGQLM0CgVBUXjURYs78ncX23RNcI1xgSdsXWNJZXCMUkqafoIhAdSl71kSEOQLueXlfjJLzKcr1FCGozrM+NRFgTkSxqF1IKs40S+GXeiye8q3J2sbtS4WkPqzCtUoftMCaRBq3h70gbEbL+RV0WrARFFiT0PedfVNfUSfB8s2fpV17LLcIIxW71mhqEtIcAfkZZMdGrbsQJRVp8FC6SCmUNQllTpSx6FIhqehcCznVUn8TWJM1jduXC8nLn0pRDIh145QNS03W5eyHbyH6B+G06qV/6Rw14T37kVyZ5POiG2Lp6jq9uvqTcqSw5VXzGGSJhaRlkbSgo+KtCV9eNbyBRhCLOgq5jAlpifVS7FILV5M1jNudheTPr0LTqpeuzrNK2JqsKrchebJJVQgKIC5KIXDVS6WLaxRRha8JozkSHp5S5K3NBca4wYVo2csrTlyl0tVlyvhSITVhKYQjZvBYHGMqJKtk4+y4kEfFLuPZlCKwJgyFrCoWJRSiyPrlc4SLjle9Dh6Foqmc+JqsWdzuVUj6/BNyrwD/QphKV5/OU1qUNYk4t2Gc6LRshaSUrHJ+fgHAwMdALEeqgy8Bpovzay2LDMlFWpPg9wKk3W9ZYHrfhP1omEIyKKqPX19ffvp0cXVl3q1Af158+nR5fa3LSdSxrqomfoX8B7uTzFUwg9TmAAAAAElFTkSuQmCC");
        // Both NO_CACHE policies make Picasso skip its caches and load the picture anew each time
        // this screen is created; R.drawable.profile is shown while loading.
        Picasso.with(HomeActivity.this).load(profile).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.profile).stableKey(id).into(profilePic);

        // finish runs before ProfileActivity starts, so the home screen is not kept beneath the
        // profile screen.
        profilePic.setOnClickListener(view -> {
            finish();
            startActivity(new Intent(HomeActivity.this, ProfileActivity.class));
        });

        TextView t1 = navigationView.getHeaderView(0).findViewById(R.id.userNameHere);
        t1.setText(sharedPreferencesUsersInfo.getString("SUSER_NAME", "Instructo213r NameHome2122"));


        // LoginActivity starts in a cleared task, and this activity then finishes as well.
        findViewById(R.id.navi_log_out).setOnClickListener(view -> {
            startActivity(new Intent(HomeActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });

        // Gives the first five menu items, by position and including hidden ones, the menu_image
        // action view; getItem needs the menu to have at least five items.
        for (int i = 0; i < 5; i++) {
            navigationView.getMenu().getItem(i).setActionView(R.layout.menu_image);
        }
    }

    /**
     * Hides the nine module entries, then re-shows each whose label appears in the stored list, so
     * entries not named in preferences stay hidden.
     */
    private void methodMyMenu(NavigationView navigationView) {
        Menu nav_Menu = navigationView.getMenu();

        final MenuItem nav_notification_t = nav_Menu.findItem(R.id.notification_t);
        final MenuItem nav_training_t = nav_Menu.findItem(R.id.training_t);
        final MenuItem nav_history = nav_Menu.findItem(R.id.nav_history);
        final MenuItem nav_performanceanalysis = nav_Menu.findItem(R.id.nav_performanceanalysis);
        final MenuItem nav_group_exercise = nav_Menu.findItem(R.id.nav_live_group);
        final MenuItem nav_live_session = nav_Menu.findItem(R.id.nav_live_session);
        final MenuItem nav_assignment = nav_Menu.findItem(R.id.nav_assignment);
        final MenuItem nav_batches = nav_Menu.findItem(R.id.nav_batches);
        final MenuItem nav_account = nav_Menu.findItem(R.id.nav_account);


        nav_notification_t.setVisible(false);
        nav_training_t.setVisible(false);
        nav_history.setVisible(false);
        nav_performanceanalysis.setVisible(false);
        nav_group_exercise.setVisible(false);
        nav_live_session.setVisible(false);
        nav_assignment.setVisible(false);
        nav_batches.setVisible(false);
        nav_account.setVisible(false);

        SharedPreferences sharedPreferences = getSharedPreferences("MYMENU", Context.MODE_PRIVATE);
        // "NO_DATA" is the default when no modules key was saved, and in that case every entry
        // stays hidden.
        String menuItems = sharedPreferences.getString("modules", "NO_DATA");

        if (!menuItems.equals("NO_DATA")) {

            // The regex eats spaces around each comma, e.g. "My Profile , History" gives ["My
            // Profile", "History"]. An empty stored string yields one empty element that matches
            // nothing.
            List<String> stringList = Arrays.asList(menuItems.split("\\s*,\\s*"));

            // Every element is checked against all nine labels with exact, case-sensitive
            // equality; "history" would not match "History". Duplicate labels just set the same
            // item visible again.
            for (int i = 0; i < stringList.size(); i++) {
                if (stringList.get(i).trim().equals("My Profile"))
                    nav_account.setVisible(true);

                if (stringList.get(i).trim().equals("My Batches"))
                    nav_batches.setVisible(true);


                if (stringList.get(i).trim().equals("Live monitor"))
                    nav_live_session.setVisible(true);


                if (stringList.get(i).trim().equals("Activity Assignment"))
                    nav_assignment.setVisible(true);

                if (stringList.get(i).trim().equals("Group Activity"))
                    nav_group_exercise.setVisible(true);

                if (stringList.get(i).trim().equals("Performance Analysis"))
                    nav_performanceanalysis.setVisible(true);

                if (stringList.get(i).trim().equals("Notifications"))
                    nav_notification_t.setVisible(true);

                if (stringList.get(i).trim().equals("Training tool"))
                    nav_training_t.setVisible(true);

                if (stringList.get(i).trim().equals("History"))
                    nav_history.setVisible(true);
            }
        }
    }

    /**
     * Fragment destinations go through changeFragment, each pushing one back-stack entry; profile,
     * history, notifications and training start separate activities instead. Any id not listed
     * only closes the drawer.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        // This local id shadows the id field used as the Picasso key.
        int id = item.getItemId();

        if (id == R.id.nav_live_session)
            changeFragment(new AssignLiveExerciseFragment(this));

        else if (id == R.id.nav_live_group)
            changeFragment(new GroupLiveExerciseFragment(this));

        else if (id == R.id.nav_account)
            startActivity(new Intent(HomeActivity.this, ProfileActivity.class));

        else if (id == R.id.nav_batches)
            changeFragment(new AllBatches(this));

        else if (id == R.id.nav_assignment){
            changeFragment(new AssignActivity(this));
        }


        else if (id == R.id.nav_performanceanalysis)
            changeFragment(new Reports(this));

        else if (id == R.id.nav_history)
            startActivity(new Intent(HomeActivity.this, HistoryActivity.class));

        else if (id == R.id.notification_t)
            startActivity(new Intent(HomeActivity.this, NotificationActivity.class).putExtra("callFor", "teacher"));

        else if (id == R.id.training_t)
            startActivity(new Intent(HomeActivity.this, SorobanActivity.class));

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(GravityCompat.START);

        // Returning true marks the tapped item as the selected one in the NavigationView.
        return true;
    }

    /**
     * Each call replaces whatever is in home_frameLayout and pushes one unnamed back-stack entry.
     * The commit is asynchronous, so the back-stack count rises only once the transaction runs.
     */
    private void changeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.home_frameLayout, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }


    @Override
    public void onBackPressed() {
        SharedPreferences sharedPreferences = getSharedPreferences("ONBACK2", Context.MODE_PRIVATE);

        // With HomeFragment pushed at start-up, a count of 1 means only the home content is
        // showing. For example, home plus one drawer destination gives 2, and back pops to home.
        int flag = getSupportFragmentManager().getBackStackEntryCount();
        if (flag == 0) {
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawers();
            else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want exit from eAbacus!")
                        .setConfirmText("YES!")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            // OPEN2 becomes "1" here so the next onCreate resets it and sends the
                            // user to LoginActivity.
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("OPEN2", "1");
                            editor.apply();
                            finish();
                        })
                        .setCancelButton("NO", SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        } else if(flag == 1){
            if (drawer.isDrawerOpen(GravityCompat.START))
                drawer.closeDrawers();
            else {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want exit from eAbacus!")
                        .setConfirmText("YES!")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            sweetAlertDialog.dismissWithAnimation();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("OPEN2", "1");
                            editor.apply();
                            finish();
                        })
                        .setCancelButton("NO", SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        }else {
            // With two or more entries the top one is popped, returning to the previous fragment
            // without a dialog.
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same as in onCreate: a new AssignLiveExerciseFragment instance is built and a detach
        // transaction for it is committed on every resume.
        AssignLiveExerciseFragment a = new AssignLiveExerciseFragment(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.detach(a);
        ft.commit();


    }

    @Override
    protected void onDestroy() {
        // Compares against this instance's own drawer_layout, so a newer HomeActivity that has
        // already reassigned the static field keeps its reference.
        if (drawer == findViewById(R.id.drawer_layout))
            drawer = null;
        super.onDestroy();
    }

}
