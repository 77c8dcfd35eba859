package com.oblatec.accgc;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.oblatec.accgc.view.home.LoginFragment;

/**
 * Shows the login screen; Back, a login or "no login" closes it.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LoginFragment()).commit();
        }
    }
}
