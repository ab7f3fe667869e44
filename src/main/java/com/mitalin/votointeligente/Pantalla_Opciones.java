/*
 * Start menu with two buttons that both open Provincia_Activity and differ only in the "zona"
 * extra, "Provincia" or "Distrito". DetalleHorizontal sends the same extra back when it returns to
 * that screen, so the chosen mode carries through the flow. Back closes this menu.
 */
package com.mitalin.votointeligente;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

public class Pantalla_Opciones extends AppCompatActivity {
    /**
     * The provincial control is an ImageView and the district one an ImageButton. Both take click
     * listeners the same way.
     */
    ImageView btnProvinciales;
    ImageButton btnDistrital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pantalla__opciones);

        btnProvinciales=findViewById(R.id.botonprovincial);
        btnDistrital=findViewById(R.id.botondistrital);

        btnProvinciales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Provincia_Activity.class);
                intent.putExtra("zona", "Provincia");
                // This activity is not finished, so it stays beneath the list screen.
                startActivity(intent);


            }
        });
        btnDistrital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Provincia_Activity.class);
                intent.putExtra("zona", "Distrito");
                startActivity(intent);

            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
