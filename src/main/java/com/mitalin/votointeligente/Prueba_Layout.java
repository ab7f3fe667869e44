/*
 * Fills the layout's "tablita" table with fixed sample content: ten label rows, each followed by a
 * row of ten column cells. The label cells use a drawable background; the column cells use only
 * text colour and padding.
 */
package com.mitalin.votointeligente;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Prueba_Layout extends AppCompatActivity {
    TableLayout tablita;
    int num=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prueba__layout);
        tablita= findViewById(R.id.tablita);

        // Each pass adds two rows, so twenty rows in all; e.g. i = 0 gives "Dato : 1" above cells
        // "Columna : 1" to "Columna : 10".
        for(int i=0;i<10; i++) {
            TableRow tr = new TableRow(this);
            TableRow tr2 = new TableRow(this);
            TextView dato = new TextView(this);
            dato.setText("Dato : " + (i + 1));
            dato.setTextColor(Color.BLACK);
            dato.setPadding(15, 15, 15, 15);
            dato.setBackgroundResource(R.drawable.logoberamar2);
            for(int k=0; k<10; k++){
                TextView txt = new TextView(this);
                txt.setText("Columna : "+(k+1));
                txt.setTextColor(Color.BLACK);
                txt.setPadding(15, 15, 15, 15);
                tr2.addView(txt);
            }
            tr.addView(dato);
            // The label row is added before its cell row, so each label sits directly above its
            // own ten cells.
            tablita.addView(tr);
            tablita.addView(tr2);
        }

    }


}
