/*
 * Shows the fixed instructions layout, which the first tab's instructions button opens; it keeps
 * no state.
 */
package com.lansalin.bitcoinmultiplier;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class instructions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions);
    }
}
