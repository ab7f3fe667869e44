/*
 * Shows the details of one candidate. onCreate reads the "codigo" intent extra and requests a JSON
 * array from the Detalles API, using the host in the "servidor1" system property or a fixed
 * fallback. The response listener fills the candidate name and the two images from the first array
 * element. It then adds one key/value row to tablita for each of that element's fields after the
 * first three. The views found in onCreate are the only state the listener shares with the
 * activity, and all filling happens once, when the single request answers.
 */
package com.mitalin.votointeligente;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CandidatoDetalle extends AppCompatActivity {
    /**
     * Bound in onCreate before the request is queued, so the response listener can write to them.
     */
    TextView partido,candidato,mensaje;
    ImageView imgCandidato,imgPartido;
@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidato_detalle);

    candidato=findViewById(R.id.candidato);
    partido=findViewById(R.id.partido);
    mensaje=findViewById(R.id.mensaje);
    mensaje.setText("Si desea más detalle ir a fuente 'votoinformado.jne.gob.pe/voto'");
    mensaje.setTextSize(11);
    imgCandidato=findViewById(R.id.imgCandidato);
    imgPartido=findViewById(R.id.imgPartido);
    // Fixed pixel sizes are set on the layout params before Picasso loads, so both images get the
    // same 80x100 box whatever the source size.
    imgCandidato.getLayoutParams().height=100;
    imgCandidato.getLayoutParams().width=80;
    imgPartido.getLayoutParams().height=100;
    imgPartido.getLayoutParams().width=80;
    final    TableLayout tablita=findViewById(R.id.tablita);
    // The launching intent must carry a "codigo" extra, because trim() is called on it directly.
    String direc=getIntent().getStringExtra("codigo");
    direc=direc.trim();
    // The trimmed code becomes the last path segment of the Detalles endpoint.
    final String dire="http://"+System.getProperty("servidor1","203.0.113.10")+"/Voto/public/index.php/api/Detalles/"+direc;

    RequestQueue requestQueue = Volley.newRequestQueue(this);
    JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, dire, null, new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
            // The queue was created for this one request, so it is stopped once the answer
            // arrives.
            requestQueue.stop();

            try {
                // Only the first array element is used. An empty array throws JSONException, which
                // is caught below and leaves the views empty.
                JSONObject auxiliar = response.getJSONObject(0);

                // The skip below and the row order both rely on keys() giving fields in the order
                // the server sent them.
                Iterator<String> llaves =auxiliar.keys();

                //IMAGEN LIBRERIA PICASSO
                Picasso.get().load("http://"+System.getProperty("servidor1","203.0.113.10")+"/imagenes/candidatos/"+auxiliar.getString("DNI").trim()+".jpg").into(imgCandidato);
                // The party image comes from a fixed remote image and does not depend on the
                // response. The candidate photo above is named after the trimmed DNI field.
                Picasso.get().load("https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcQwxblKKH2pFHLPw_ZnUCJcHnS_4kSfpz9g_uOYVr4IPKnSzUpd").into(imgPartido);

                candidato.setText(auxiliar.getString("nombre_candidato")+" "+auxiliar.getString("apellidos_candidato"));
                // The party name is taken from the "partido" intent extra, not from the JSON.
                partido.setText(getIntent().getStringExtra("partido"));
                //SE SALTAN LOS TRES PRIMEROS CAMPOS
                for(int i = 0 ; i < 3 ; i++){
                    // Drops the first three keys. The object needs at least three keys here.
                    llaves.next();
                }
               // Each remaining key becomes one row. For example, an object with 8 keys gives 5
               // rows, each with the key name on the left and its value on the right.
               while (llaves.hasNext()){

                    TableRow tablaux = new TableRow(getApplicationContext());
                    TextView columnaClave = new TextView(getApplicationContext());
                   TextView columnaValor = new TextView(getApplicationContext());
                    TableRow.LayoutParams paramsClave = new TableRow.LayoutParams();
                   // Fixes the key column at 350 px, so the value column takes the rest of the
                   // row.
                   paramsClave.width=350;
                    String clave=llaves.next();
                    columnaClave.setText(clave);
                   columnaClave.setTextColor(Color.WHITE);
                    columnaClave.setBackgroundResource(R.drawable.bg_2);
                    columnaClave.setPadding(20,20,0,0);
                 columnaClave.setLayoutParams(paramsClave);

                    // getString also turns non-string JSON values into their text form.
                    columnaValor.setText(auxiliar.getString(clave));
                   columnaValor.setTextColor(Color.WHITE);
                    columnaValor.setBackgroundResource(R.drawable.bg_1);
                   columnaValor.setPadding(20,20,0,0);
                    tablaux.addView(columnaClave);
                   tablaux.addView(columnaValor);
                    // Rows are added after whatever tablita already holds from the layout.
                    tablita.addView(tablaux);


                }

            } catch (JSONException e) {
                // A malformed response is only printed. Rows added before the failure stay on
                // screen.
                e.printStackTrace();
            }


        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // On a failed request the queue is stopped and the screen keeps only the values set in
            // onCreate.
            requestQueue.stop();
        }

    });
    // The request runs asynchronously. The listeners above fire later on the main thread.
    requestQueue.add(jsonArrayRequest);
}
}
