/*
 * Builds a browsable list of the device activities that declare the MAIN action with the EXAMPLE
 * category, sorted by title and grouped by the slash-separated segments of their labels. onCreate
 * reads a path from the intent extra. getData turns the matching activities at that depth into
 * title/intent maps, and the SimpleAdapter shows each title. Tapping a row starts the stored
 * intent. A leaf launches the target activity, while a folder relaunches SampleList through
 * browseIntent with a deeper path stored under the same extra key that onCreate reads.
 */
package com.selvovio.adslhinducalendar;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SampleList extends ListActivity {
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra means the top level; the empty string makes getData accept every label.
        String path = getIntent().getStringExtra("com.example.android.apis.Path");
        if (path == null) {
            path = "";
        }
        
        // Only the "title" value of each map is bound to text1; the "intent" value stays in the
        // map for onListItemClick.
        setListAdapter(new SimpleAdapter(this, getData(path),
                android.R.layout.simple_list_item_1, new String[] { "title" },
                new int[] { android.R.id.text1 }));
        // Typing while the list has focus narrows the rows by title.
        getListView().setTextFilterEnabled(true);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      SubMenu mainMenu = menu.addSubMenu("Theme");
      mainMenu.add("Default");
      mainMenu.add("Light");
      mainMenu.add("Light (Dark Action Bar)");
      mainMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS |
                                         MenuItem.SHOW_AS_ACTION_WITH_TEXT);      
      return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      // Returns false for the home item and for any item whose id is 0, leaving them to default
      // handling; any other item only shows a toast naming its title.
      if (item.getItemId() == android.R.id.home || item.getItemId() == 0) {
        return false;
      }
      
      // Change the theme of the activity
      Toast.makeText(this, "Theme changed to \"" + item.getTitle() + "\"", Toast.LENGTH_SHORT).show();
      return true;
    }
    

    /**
     * Labels are split on "/" and compared with the prefix depth. A label exactly one segment
     * deeper than the prefix becomes a leaf that launches its activity; a deeper label becomes a
     * folder named by its next segment. With prefix "", "Fragments/Tabs" yields folder "Fragments"
     * and "Simple" yields a leaf. With prefix "Fragments", "Fragments/Tabs" yields leaf "Tabs".
     */
    protected List<Map<String, Object>> getData(String prefix) {
      List<Map<String, Object>> myData = new ArrayList<Map<String, Object>>();
      
      Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
      mainIntent.addCategory("com.actionbarsherlock.sample.fragments.EXAMPLE");
      
      PackageManager pm = getPackageManager();
      List<ResolveInfo> list = pm.queryIntentActivities(mainIntent, 0);
      
      // A null query result gives back an empty list without sorting.
      if (null == list)
          return myData;
      
      String[] prefixPath;
      String prefixWithSlash = prefix;
      
      if (prefix.equals("")) {
          prefixPath = null;
      } else {
          prefixPath = prefix.split("/");
          // The trailing slash stops prefix "A" from matching a sibling label such as "AB/x".
          prefixWithSlash = prefix + "/";
      }
      
      int len = list.size();
      
      Map<String, Boolean> entries = new HashMap<String, Boolean>();
      
      for (int i = 0; i < len; i++) {
          ResolveInfo info = list.get(i);
          CharSequence labelSeq = info.loadLabel(pm);
          // Falls back to the activity class name when the label is null.
          String label = labelSeq != null
                  ? labelSeq.toString()
                  : info.activityInfo.name;
          
          if (prefixWithSlash.length() == 0 || label.startsWith(prefixWithSlash)) {
              
              String[] labelPath = label.split("/");

              // Picks the segment that comes right after the prefix's segments.
              String nextLabel = prefixPath == null ? labelPath[0] : labelPath[prefixPath.length];

              if ((prefixPath != null ? prefixPath.length : 0) == labelPath.length-1) {
                  addItem(myData, nextLabel, activityIntent(
                          info.activityInfo.applicationInfo.packageName,
                          info.activityInfo.name));
              } else {
                  // entries makes each folder appear once, even when many activities share it.
                  if (entries.get(nextLabel) == null) {
                      addItem(myData, nextLabel, browseIntent(prefix.equals("") ? nextLabel : prefix + "/" + nextLabel));
                      entries.put(nextLabel, true);
                  }
              }
          }
      }

      // Sorting runs after leaves and folders are both added, so the two kinds interleave by
      // title.
      Collections.sort(myData, sDisplayNameComparator);
      
      return myData;
    }
    
    /**
     * Orders rows by title with the default-locale Collator, so the order follows locale rules
     * rather than raw character codes.
     */
    private final static Comparator<Map<String, Object>> sDisplayNameComparator =
        new Comparator<Map<String, Object>>() {
        private final Collator   collator = Collator.getInstance();

        public int compare(Map<String, Object> map1, Map<String, Object> map2) {
            return collator.compare(map1.get("title"), map2.get("title"));
        }
    };

    protected Intent activityIntent(String pkg, String componentName) {
        Intent result = new Intent();
        result.setClassName(pkg, componentName);
        return result;
    }
    
    protected Intent browseIntent(String path) {
        Intent result = new Intent();
        result.setClass(this, SampleList.class);
        result.putExtra("com.example.android.apis.Path", path);
        return result;
    }
    
    protected void addItem(List<Map<String, Object>> data, String name, Intent intent) {
        Map<String, Object> temp = new HashMap<String, Object>();
        temp.put("title", name);
        temp.put("intent", intent);
        data.add(temp);
    }
    
    @Override
    @SuppressWarnings("unchecked")
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // The adapter item is the map built by addItem, so its "intent" holds either a leaf or a
        // folder intent.
        Map<String, Object> map = (Map<String, Object>)listView.getItemAtPosition(position);
        
        Intent intent = (Intent)map.get("intent");
        startActivity(intent);
    }
}
