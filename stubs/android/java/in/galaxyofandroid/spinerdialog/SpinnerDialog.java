// Stand-in for in.galaxyofandroid.spinerdialog.SpinnerDialog (the SpinnerDialog library, served by no
// package registry): a dialog with a search box over a list of texts. Typing filters the list
// (case-insensitive "contains"); tapping an item closes the dialog and hands the item and its index
// in the original list to the bound OnSpinerItemClick. The close text is a button that dismisses it.
package in.galaxyofandroid.spinerdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

public class SpinnerDialog {

    private final Activity activity;
    private final ArrayList<String> items;
    private final String title;
    private final String closeTitle;
    private int animationStyle;
    private boolean cancellable;
    private boolean showKeyboard;
    private OnSpinerItemClick listener;
    private AlertDialog dialog;

    public SpinnerDialog(Activity activity, ArrayList<String> items, String title, String closeTitle) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.closeTitle = closeTitle;
    }

    public SpinnerDialog(Activity activity, ArrayList<String> items, String title, int animationStyle, String closeTitle) {
        this(activity, items, title, closeTitle);
        this.animationStyle = animationStyle;
    }

    public void bindOnSpinerListener(OnSpinerItemClick listener) {
        this.listener = listener;
    }

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public void setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
    }

    public void showSpinerDialog() {
        final ArrayList<String> shown = new ArrayList<>(items);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, shown);
        EditText search = new EditText(activity);
        search.setHint(android.R.string.search_go);
        search.setSingleLine(true);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String query = s.toString().toLowerCase(Locale.ROOT);
                shown.clear();
                for (String item : items) {
                    if (item.toLowerCase(Locale.ROOT).contains(query)) {
                        shown.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setNegativeButton(closeTitle, (d, which) -> d.dismiss())
                .setCancelable(cancellable)
                .create();
        list.setOnItemClickListener((parent, view, position, id) -> {
            String item = shown.get(position);
            dialog.dismiss();
            if (listener != null) {
                listener.onClick(item, items.indexOf(item));
            }
        });
        if (animationStyle != 0 && dialog.getWindow() != null) {
            dialog.getWindow().getAttributes().windowAnimations = animationStyle;
        }
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(showKeyboard
                    ? WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        dialog.show();
    }
}
