/*
 * Shows a fixed about page. The activity inflates its layout, installs the toolbar as its action
 * bar with an up arrow, and fills one text view with an HTML string parsed into styled text. Taps
 * on the links in that text only work because the text view also gets a link movement method at
 * the end.
 */
package caltavex.com.learnpunjabi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class AboutAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_app);

        //Toolbar
        Toolbar toolbar = findViewById(R.id.action_bar);
        // The title is set from a string resource on the toolbar before the toolbar becomes the
        // support action bar.
        toolbar.setTitle(getResources().getString(R.string.about_learn_punjabi));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed on the previous line, so this call
        // depends on coming after setSupportActionBar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        TextView textview = findViewById(R.id.quote);
        // Html.fromHtml turns the br tags into line breaks and the a tags into URL spans,
        // including a mailto span. Paragraph breaks are written as br tags because plain newlines
        // would be collapsed by the HTML parsing.
        textview.setText(Html.fromHtml("<br />" +
                "Learn Punjabi App is one of the products developed by LinguaWorks Team. " +
                "It is an initiative to promote Punjabi language and its rich culture/heritage. " +
                "It has two different versions: Free Version (with Ads) and Paid version " +
                "(No ads).We are in process of constantly upgrading this app with more sections. " +
                "Stay tuned. Please Support us by sharing this App with your Friends and Family members " +
                "on WhatsApp groups, Facebook, Instagram etc. to help spread the word. Thank you.<br /><br />" +

                "<br />****** Other Apps & Products developed by LinguaWorks ******<br /><br />" +
                "1. LinguaWorks website: <a href=\"https://linguaworks.example\">www.linguaworks.example" +
                "</a>: Check out LinguaWorks Academy to learn Punjabi in well structured manner from the comfort " +
                "of your home or you can book One-on-One Punjabiclass with me if you need any help in Punjabi " +
                "Reading/Writing/Speaking.<br />" +

                "<br />" +
                "2. <a href=\"https://play.google.com/store/apps/details?id=examplesoft.com.learnpunjabipaid\">Learn Punjabi Full Paid App</a> - If you don't link Ads in this App, please consider upgarding to the Full version of this App that will remove Ads.<br />" +

                "<br />" +
                "3. <a href=\"https://play.google.com/store/apps/details?id=com.examplesoft.learnpunjabipuzzle\">Learn Punjabi Puzzle App</a> : Punjabi Puzzle App to learn letters in a fun and interactive way. Check it out!<br /><br />" +
                "4. <a href=\"https://www.youtube.com/linguaworks\">LinguaWorks YouTube Channel</a> - For Punjabi Conversation & Livestream videos<br />" +
                "<br />" +

                "****** Feedback ******" +
                "<br /><br />" +
                "Please send us your valuable feedback and rate this app in android market. It just takes a minute or two..! Your Feedback will be of great help to improve this App." +
                "<br />" +
                "Click here for feedback: <a href=\"mailto:examplesoft@mail.example\">Send Feedback</a>" +
                "<br /><br />"));
        // LinkMovementMethod makes the URL spans respond to taps; without it they render as links
        // but do nothing when touched.
        textview.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
