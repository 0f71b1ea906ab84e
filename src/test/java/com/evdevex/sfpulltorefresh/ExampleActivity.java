/*
 * Wires the control's three callbacks to one text view, which is both the pullable content and the
 * status display. While dragging, the view shows the pulled value. Once the spinner starts, it
 * shows a prompt. After release, a simulated load runs and then calls Refresh to put the control
 * back at rest.
 */
package com.evdevex.sfpulltorefresh;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * What an app does with the control: a pullable text that reloads when it is pulled.
 */
public class ExampleActivity extends Activity {
    SfPullToRefresh pull;
    TextView content;
    /**
     * Counts finished loads for the status text.
     */
    int loads = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pull = new SfPullToRefresh(this);
        content = new TextView(this);
        content.setText("Pull down to refresh");
        pull.setPullableContent(content);
        pull.setOnPullingListener(new SfPullToRefresh.PullingListener() {
            @Override
            public void Pulling(float value) {
                content.setText("Pulling: " + (int) value + " degrees");
            }
        });
        pull.setOnRefreshingListener(new SfPullToRefresh.RefreshingListener() {
            @Override
            public void OnRefreshingAnimation() {
                content.setText("Release to refresh");
            }
        });
        pull.setOnRefreshedListener(new SfPullToRefresh.RefreshedListener() {
            @Override
            public void Refreshed() {
                content.setText("Loading...");
                // Stands in for the app's loading: when it is done, the indicator is hidden.
                content.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loads++;
                        content.setText("Loaded " + loads + " time(s)");
                        // Ends the refresh; the tests expect the content, header and sweep back at
                        // rest after this call.
                        pull.Refresh();
                    }
                }, 1500);
            }
        });
        // The control itself is the root view and fills the window.
        setContentView(pull);
    }
}
