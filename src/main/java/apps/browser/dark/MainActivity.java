/*
 * Builds the home screen from activity_main: a search field with its button, and a list of sites
 * whose titles and addresses come from two string-array resources kept in parallel. Both paths put
 * a NAME and a LINK extra on an explicit intent and start the next screen at once. The button
 * sends the raw typed text without checking it, and leaves it to the search screen to decide
 * whether it is an address or a query.
 */
package apps.browser.dark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen: typed text opens WebSearchActivity, a named site opens WebActivity, each
 * through the NAME and LINK extras.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Read by the button's listener at each click, so the intent carries the text as it is at that
     * moment rather than when onCreate ran.
     */
    private EditText AsearchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AsearchText = findViewById(R.id.id_main_search_text);
        Button searchButton = findViewById(R.id.id_main_search_button);
        ListView siteList = findViewById(R.id.id_main_site_list);

        // site_names and site_links are matched by index: row i shows site_names[i] and opens
        // site_links[i]. The two arrays must keep the same order, and site_links needs at least as
        // many entries, or tapping a later row throws ArrayIndexOutOfBoundsException.
        final String[] siteNames = getResources().getStringArray(R.array.site_names);
        final String[] siteLinks = getResources().getStringArray(R.array.site_links);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The typed text is both the title and the LINK, which the screen classifies.
                String text = AsearchText.getText().toString();
                // An empty field still starts the search screen, with both extras set to the empty
                // string.
                Intent s_intent = new Intent(MainActivity.this, WebSearchActivity.class);
                s_intent.putExtra("NAME", text);
                s_intent.putExtra("LINK", text);
                startActivity(s_intent);

            }
        });

        siteList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, siteNames));
        siteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent w_intent = new Intent(MainActivity.this, WebActivity.class);
                w_intent.putExtra("NAME", siteNames[position]);
                w_intent.putExtra("LINK", siteLinks[position]);
                startActivity(w_intent);

            }
        });
    }
}
