/*
 * Shows a launch screen whose three indicators light up one per second while a status line moves
 * from initializing to checking updates to done; it then opens SDKActivity and finishes.
 * ProgressIndicator drives the steps with delayed Handler messages. onResume starts or resumes
 * them and onPause cancels the pending one, so the count picks up where it stopped. The storage
 * permission is requested at creation, but the sequence does not wait for the answer.
 */
package com.pelnemex.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

import com.pelnemex.sdk.R;

public class LauncherActivity extends Activity implements LaunchListener {
    private ProgressIndicator progressIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final LayoutInflater inflater = LayoutInflater.from(this);

        View view = inflater.inflate(R.layout.activity_launcher, null);
        // Adds hide-navigation to the existing flags rather than replacing them.
        getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility()| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        applyMargins(view);
        setContentView(view);

        progressIndicator = new ProgressIndicator(view, 3, this,
                R.id.circle_progress_0, R.id.circle_progress_1, R.id.circle_progress_2);

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    private void applyMargins(View view) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        View child = view.findViewById(R.id.launcher_logo);
        MarginLayoutParams logoParams = (MarginLayoutParams) child.getLayoutParams();
        // Margins are fractions of screen height, rounded by adding 0.5 before truncation. On a
        // 1920-pixel screen the logo's top margin is 634, the middle indicator's bottom margin 154
        // and the version text's bottom margin 32.
        logoParams.topMargin = (int) (screenHeight * 0.33f + 0.5f);

        child = view.findViewById(R.id.circle_progress_1);
        MarginLayoutParams progressParams = (MarginLayoutParams) child.getLayoutParams();
        progressParams.bottomMargin = (int) (screenHeight * 0.08f + 0.5f);

        child = view.findViewById(R.id.demo_version);
        MarginLayoutParams demoParams = (MarginLayoutParams) child.getLayoutParams();
        demoParams.bottomMargin = (int) (screenHeight * 0.0166f + 0.5f);
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressIndicator.startProgress();
    }

    @Override
    public void onLaunchFinished() {
        Intent intent = new Intent(this, SDKActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressIndicator.pauseProgress();
    }

    private static class ProgressIndicator implements Handler.Callback {
        private Handler handler;
        private int totalSteps;
        private int currentStep;
        private View[] progressViews;
        private boolean running;
        private TextView statusText;
        private LaunchListener listener;

        /**
         * indicatorIds must hold at least totalSteps ids, one per indicator, since bindViews reads
         * that many.
         */
        ProgressIndicator(@NonNull View view, int totalSteps,
                          LaunchListener listener, @IdRes int... indicatorIds) {
            bindViews(view, totalSteps, indicatorIds);
            this.totalSteps = totalSteps;
            this.listener = listener;
        }

        private void bindViews(View view, int totalSteps, @IdRes int[] indicatorIds) {
            progressViews = new View[totalSteps];
            for (int i = 0; i < totalSteps; i++) {
                progressViews[i] = view.findViewById(indicatorIds[i]);
            }
            statusText = (TextView) view.findViewById(R.id.launcher_status);
            // The Handler runs handleMessage on the thread that builds it, here the main thread by
            // way of onCreate.
            handler = new Handler(this);
        }

        void startProgress() {
            if (!running) {
                // Once every step is done, a later start calls the listener at once instead of
                // queuing a message.
                if (currentStep < totalSteps) {
                    handler.sendEmptyMessageDelayed(MSG_START, 1000);
                    running = true;
                } else if (listener != null) {
                    listener.onLaunchFinished();
                }
            }
        }

        void pauseProgress() {
            if (running) {
                running = false;
                // the pending step waits for the resume, which queues it again
                handler.removeMessages(MSG_START);
            }
        }

        private final static int MSG_START = 1;

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_START) {
                // With three steps, the messages show initializing, check update and success while
                // selecting indicators 0, 1 and 2. After the third, currentStep is 3 and the
                // listener fires about three seconds after the first resume.
                statusText.setText(
                        statusText.getResources().
                                getText(currentStep == 0 ? R.string.startUp_initializing :
                                (currentStep == 1 ? R.string.startUp_checkUpdate :
                                        R.string.startUp_initialSuccessful)));
                if (currentStep < totalSteps)
                    progressViews[currentStep++].setSelected(true);
                if (currentStep >= totalSteps) {
                    if (listener != null)
                        listener.onLaunchFinished();
                    return true;
                }
                // A pause between messages ends the chain here; startProgress queues the next step
                // again.
                if (running)
                    handler.sendEmptyMessageDelayed(MSG_START, 1000);
            }
            return true;
        }
    }
}
