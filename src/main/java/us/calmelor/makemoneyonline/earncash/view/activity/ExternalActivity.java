package us.calmelor.makemoneyonline.earncash.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import us.calmelor.makemoneyonline.earncash.R;
import us.calmelor.makemoneyonline.earncash.view.fragment.RankingFragment;

/**
 * Shows the ranking, opened from MainActivity's menu.
 */
public class ExternalActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external);
        setTitle(R.string.ranking_menu_text);

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_content, RankingFragment.newInstance())
                    .commit();
        }
    }

    public void showSnackbarMessage(String message) {
        Snackbar.make(findViewById(R.id.external_content), message, Snackbar.LENGTH_LONG).show();
    }
}
