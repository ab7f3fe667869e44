/*
 * Displays the layout activity_provincia_activityi_grid and adds no other behaviour.
 */
package com.mitalin.votointeligente;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Provincia_Activity_Grid extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provincia_activityi_grid);
    }
}
