/*
 * Builds a plain list of screen titles in code and starts the matching activity when a row is
 * tapped. titles and screens are parallel arrays: row i shows titles[i] and opens screens[i], so
 * both must keep the same length and order.
 */
package caltavex.com.learnpunjabi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Launcher: lists every screen under its title and opens the chosen one.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Twenty entries, in list order. Adding a screen means adding its title here and its class at
     * the same index in screens.
     */
    static final int[] titles = {R.string.learn_letters, R.string.learn_numbers,
            R.string.learn_mukta_words, R.string.learn_kanna_words, R.string.learn_sihari_words,
            R.string.learn_bihari_words, R.string.learn_onkar_words, R.string.learn_dulankar_words,
            R.string.learn_lawan_words, R.string.learn_dulawan_words, R.string.learn_hora_words,
            R.string.learn_kannora_words, R.string.learn_bindi_words, R.string.learn_tippi_words,
            R.string.learn_addak_words, R.string.learn_color, R.string.draw_numbers,
            R.string.progress_tracker_title, R.string.about_learn_punjabi, R.string.learn_punjabi_academy};
    static final Class<?>[] screens = {LearnLetters.class, LearnNumbers.class,
            LearnMuktaWords.class, LearnKannaWords.class, LearnSihariWords.class,
            LearnBihariWords.class, LearnOnkarWords.class, LearnDulankarWords.class,
            LearnLawanWords.class, LearnDulawanWords.class, LearnHoraWords.class,
            LearnKannoraWords.class, LearnBindiWords.class, LearnTippiWords.class,
            LearnAdhakWords.class, LearnColors.class, DrawNumbers.class,
            PieChartActivity.class, AboutAppActivity.class, LearnPunjabiAcademy.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        String[] names = new String[titles.length];
        // The strings are resolved once, when the activity is created, into an array the
        // ArrayAdapter displays unchanged.
        for (int i = 0; i < titles.length; i++) names[i] = getString(titles[i]);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row and is used directly as the index into screens. If
                // screens were shorter than titles, the last rows would throw
                // ArrayIndexOutOfBoundsException.
                startActivity(new Intent(MainActivity.this, screens[position]));
            }
        });
    }
}
