/*
 * Shows a screen with two buttons, each handing a web address to the system in an ACTION_VIEW
 * intent so that an app able to show the page opens it; the toolbar gets an Up arrow.
 */
package caltavex.com.learnpunjabi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

public class LearnPunjabiAcademy extends android.support.v7.app.AppCompatActivity
{
    /**
     * Builds a view intent for the booking page and starts it, so the page opens outside this app.
     */
    private void openBookingPage()
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse ("https://lessons.example/app/book-class" ));
        startActivity(i );
    }
    private void openAcademyPage()
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse ("https://lessons.example/app/academy" ));
        startActivity(i );
    }
    @Override
    protected void onCreate (Bundle savedInstanceState )
    {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.activity_learn_punjabi_academy);

        Toolbar toolbar = (Toolbar) findViewById (R.id.action_bar);
        toolbar.setTitle (getResources ().getString (R.string.learn_punjabi_academy ));
        this.setSupportActionBar (toolbar);
        this.getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

        // Each button only opens its page; this activity keeps no state.
        Button academy = (Button) findViewById (R.id.punjabi_charm_academy_button );
        academy.setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                openAcademyPage();
            }
        });

        Button bookClass = (Button) findViewById (R.id.book_class_button);
        bookClass .setOnClickListener (new View.OnClickListener ()
        {
            @Override
            public void onClick (View v)
            {
                openBookingPage();
            }
        });



    }
}
