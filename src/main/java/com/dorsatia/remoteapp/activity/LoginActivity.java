/*
 * Turns a click on the login button into a blocking backend login on a new thread. It then returns
 * to the main thread through mainHandler for all UI work: on success it starts MainTCActivity and
 * finishes itself, and on any failure it shows a toast.
 */
package com.dorsatia.remoteapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorsatia.remoteapp.R;
import com.dorsatia.remoteapp.bean.InterviewVo;
import com.dorsatia.remoteapp.service.LoginService;

/**
 * Logs in by phone off the main thread, then opens MainTCActivity with the interview as "vo".
 */
public class LoginActivity extends AppCompatActivity {

    private EditText phone;
    /**
     * Built while the activity is constructed on the main thread, so this no-argument Handler is
     * tied to the main looper and the runnables posted to it run there.
     */
    private final Handler mainHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.phone);
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only surrounding spaces are stripped; an empty field is still sent, and the
                // backend decides whether to reject it.
                login(phone.getText().toString().trim());
            }
        });
    }

    private void login(final String number) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final InterviewVo vo = LoginService.login(number);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(LoginActivity.this, MainTCActivity.class);
                            intent.putExtra("vo", vo);
                            startActivity(intent);
                            // Finishing takes the login screen off the back stack, so Back from
                            // the main screen does not return here.
                            finish();
                        }
                    });
                } catch (final Exception ex) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // For a non-2xx reply, this message is the backend's reply body, as
                            // LoginService.call throws it; other failures show their own exception
                            // text.
                            Toast.makeText(LoginActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }
}
