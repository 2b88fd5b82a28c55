/*
 * Only shows the manageragent_feedback_class layout; it reads no extras and sets no listeners.
 */
package com.star.weidian.ManagerAgent;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.star.weidian.R;

public class ManagerFeedbackClass extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manageragent_feedback_class);
    }
}
