/*
 * The launcher screen. It copies the signed-in Firebase account into a User, stores that user in
 * GoRider, shows a progress bar, and hands the routing decision to FirebaseUtils.verifyNumberMoto.
 */
package br.com.garvolia.goriderme.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import br.com.garvolia.goriderme.R;
import br.com.garvolia.goriderme.models.GoRider;
import br.com.garvolia.goriderme.models.User;
import br.com.garvolia.goriderme.utils.FirebaseUtils;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

/**
 * The launcher: takes the signed-in account, then opens the first motorcycle form or the main
 * screen, depending on whether the user has a motorcycle.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Expects an account already signed in, because the uid, name and email are read from it
        // straight away.
        FirebaseUser account = FirebaseAuth.getInstance().getCurrentUser();
        User user = new User();
        user.setId(account.getUid());
        user.setName(account.getDisplayName());
        user.setEmail(account.getEmail());
        // This must happen before the check and before any later screen runs, since MainActivity
        // and its listeners take the user id from GoRider.
        GoRider.getInstance().setUser(user);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // The bar is made visible first so that it shows while the check waits on the database.
        FirebaseUtils.verifyNumberMoto(user.getId(), this, null, progressBar);
    }
}
