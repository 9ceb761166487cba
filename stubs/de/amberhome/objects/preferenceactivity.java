// Stand-in for the preference library: the settings screen activity, the wrappers that describe its screens, and the default SharedPreferences it writes to.
package de.amberhome.objects;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.Map;

import java.util.ArrayList;

public class preferenceactivity extends PreferenceActivity {
    /** The screen the activity shows; a static field because the wrapper can't travel in the Intent. */
    private static PreferenceScreenWrapper screenToShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreenWrapper wrapper = screenToShow;
        if (wrapper == null) {
            finish();
            return;
        }
        setTitle(wrapper.title);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
        screen.setTitle(wrapper.title);
        screen.setSummary(wrapper.summary);
        setPreferenceScreen(screen);
        ArrayList<Preference> dependents = new ArrayList<Preference>();
        ArrayList<String> dependencies = new ArrayList<String>();
        for (PreferenceCategoryWrapper c : wrapper.categories) {
            PreferenceCategory category = new PreferenceCategory(this);
            category.setTitle(c.title);
            // a category must be in the screen before preferences are added to it
            screen.addPreference(category);
            for (Item item : c.items) {
                Preference p = item.maker.make(this);
                category.addPreference(p);
                if (item.dependency.length() > 0) {
                    dependents.add(p);
                    dependencies.add(item.dependency);
                }
            }
        }
        // dependencies are set once every preference they may name is in the screen
        for (int i = 0; i < dependents.size(); i++)
            dependents.get(i).setDependency(dependencies.get(i));
    }

    private interface Maker {
        Preference make(Context context);
    }

    private static class Item {
        final Maker maker;
        final String dependency;

        Item(Maker maker, String dependency) {
            this.maker = maker;
            this.dependency = dependency;
        }
    }

    public static class PreferenceScreenWrapper {
        private String title = "", summary = "";
        private final ArrayList<PreferenceCategoryWrapper> categories = new ArrayList<PreferenceCategoryWrapper>();

        public void Initialize(String title, String summary) {
            this.title = title;
            this.summary = summary;
            categories.clear();
        }

        public void AddPreferenceCategory(PreferenceCategoryWrapper category) {
            categories.add(category);
        }

        public Intent CreateIntent() {
            screenToShow = this;
            return new Intent(BA.applicationContext, preferenceactivity.class);
        }
    }

    public static class PreferenceCategoryWrapper {
        private String title = "";
        private final ArrayList<Item> items = new ArrayList<Item>();

        public void Initialize(String title) {
            this.title = title;
            items.clear();
        }

        public void AddCheckBox(final String key, final String title, final String summaryOn, final String summaryOff,
                final boolean defaultValue, String dependency) {
            items.add(new Item(new Maker() {
                public Preference make(Context context) {
                    CheckBoxPreference p = new CheckBoxPreference(context);
                    describe(p, key, title, "", defaultValue);
                    p.setSummaryOn(summaryOn);
                    p.setSummaryOff(summaryOff);
                    return p;
                }
            }, dependency));
        }

        public void AddList2(final String key, final String title, final String summary, final String defaultValue,
                String dependency, Map values) {
            int n = values.getSize();
            final String[] entryValues = new String[n];
            final String[] entries = new String[n];
            for (int i = 0; i < n; i++) {
                entryValues[i] = String.valueOf(values.GetKeyAt(i));
                entries[i] = String.valueOf(values.GetValueAt(i));
            }
            items.add(new Item(new Maker() {
                public Preference make(Context context) {
                    ListPreference p = new ListPreference(context);
                    describe(p, key, title, summary, defaultValue);
                    p.setDialogTitle(title);
                    p.setEntries(entries);
                    p.setEntryValues(entryValues);
                    return p;
                }
            }, dependency));
        }

        public void AddEditText(String key, String title, String summary, String defaultValue, String dependency) {
            addEditText(key, title, summary, defaultValue, dependency, false);
        }

        public void AddPassword(String key, String title, String summary, String defaultValue, String dependency) {
            addEditText(key, title, summary, defaultValue, dependency, true);
        }

        private void addEditText(final String key, final String title, final String summary, final String defaultValue,
                String dependency, final boolean password) {
            items.add(new Item(new Maker() {
                public Preference make(Context context) {
                    EditTextPreference p = new EditTextPreference(context);
                    describe(p, key, title, summary, defaultValue);
                    p.setDialogTitle(title);
                    if (password)
                        p.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    return p;
                }
            }, dependency));
        }

        private static void describe(Preference p, String key, String title, String summary, Object defaultValue) {
            p.setKey(key);
            p.setTitle(title);
            p.setSummary(summary);
            p.setDefaultValue(defaultValue);
        }
    }

    public static class PreferenceManager {
        private static SharedPreferences prefs() {
            return android.preference.PreferenceManager.getDefaultSharedPreferences(BA.applicationContext);
        }

        public String GetString(String key) {
            return prefs().getString(key, "");
        }

        public void SetString(String key, String value) {
            prefs().edit().putString(key, value).commit();
        }

        public boolean GetBoolean(String key) {
            return prefs().getBoolean(key, false);
        }

        public void SetBoolean(String key, boolean value) {
            prefs().edit().putBoolean(key, value).commit();
        }
    }
}
