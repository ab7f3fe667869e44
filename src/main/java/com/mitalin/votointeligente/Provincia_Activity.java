/*
 * Shows a spinner of places for the zone passed in the "zona" extra and opens DetalleHorizontal
 * for the place picked. onCreate fetches a JSON array from the "servidor1" host and builds the
 * spinner's items in the shared list field, behind a "Seleccione" placeholder. llenarTabla takes a
 * place code and fetches candidate rows from the "servidor2" host into the "tablita" table. It
 * builds a header row from the first object's keys after the first four, then two rows per
 * candidate: a photo, name and party row, and a row of the remaining values ending in a "..." cell
 * that opens CandidatoDetalle. Each request uses its own Volley queue, which both listeners stop
 * after the single response.
 */
package com.mitalin.votointeligente;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Provincia_Activity extends AppCompatActivity {
    ImageView btnRegresar;
    TableLayout tablita;
    /**
     * Set from the launching intent in onCreate; it picks the title, the last URL segment, the
     * label format and is passed on to the next screen.
     */
    String zona;
    String dato="";
    TextView titulo;
    /**
     * Backs the spinner; entry 0 is the placeholder and the rest come from the server response.
     */
    List<Criterios> list=new ArrayList<Criterios>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provincia_activity);
        // Emptying the list before the response handler adds entries keeps the placeholder at
        // position 0.
        list.clear();
        titulo=findViewById(R.id.titulo);
        // equalsIgnoreCase is called on this value next, so the extra must be present; without it
        // a NullPointerException is thrown here.
        zona= getIntent().getStringExtra("zona");
        // Only "Distrito" and "Provincia" (any case) change the title; any other zone keeps the
        // layout's text.
        if(zona.equalsIgnoreCase("Distrito")){
            titulo.setText("SELECCIONE UN DISTRITO");
        }else if(zona.equalsIgnoreCase("Provincia")){
            titulo.setText("SELECCIONE UNA PROVINCIA");
        }
        // The host comes from the "servidor1" system property or its default, and the zone is the
        // last path segment, e.g. "Provincia" gives .../api/Ubigeo/Provincia.
        String url = "http://"+System.getProperty("servidor1","203.0.113.10")+"/Voto/public/index.php/api/Ubigeo/"+zona;

        // A new queue per screen; both listeners stop it once the one request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        requestQueue.stop();
                        try {
                            final Spinner spinner = findViewById(R.id.spinner);
                            // The placeholder goes first because a Spinner reports its initial
                            // selection; the check in onItemSelected skips it so the screen does
                            // not navigate on its own.
                            list.add(new Criterios("Seleccione","Seleccione"));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                if(zona.equalsIgnoreCase("Distrito")) {
                                    // For districts the label joins department and district, e.g.
                                    // "A" and "B" give "A - B"; the ubigeo field is stored as the
                                    // item's id in both cases.
                                    list.add(new Criterios(object.getString("departamento")+" - "+object.getString("distrito"),object.getString("ubigeo")));
                                }else
                                    list.add(new Criterios(object.getString("distrito"),object.getString("ubigeo")));
                            }
                            // ArrayAdapter shows each item's toString() with the custom row
                            // layout, and the drop-down layout is set separately below.
                            ArrayAdapter<Criterios> adapter = new ArrayAdapter<Criterios>(getApplicationContext(),
                                    R.layout.spinner, list);
                            adapter.setDropDownViewResource(R.layout.spinner_deployment);
                            spinner.setAdapter(adapter);
                            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    Criterios cri = (Criterios) adapterView.getItemAtPosition(i);

                                    String dato = cri.id;
                                    // Every entry other than the placeholder added above starts
                                    // navigation.
                                    if(cri.distrito!="Seleccione") {
                                        // The zone, the place code as "dato" and the visible label
                                        // as "lugar" are passed on; this screen then finishes so
                                        // Back does not return to it.
                                        Intent intent = new Intent(Provincia_Activity.this, DetalleHorizontal.class);
                                        intent.putExtra("zona", zona);
                                        intent.putExtra("dato", dato);
                                        intent.putExtra("lugar", cri.distrito);
                                        startActivity(intent);
                                        Provincia_Activity.this.finish();
                                        Log.e("IT'S WORKS PAPUS", dato + "");
                                    }

                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {
                                    Log.e("No hay seleccionados","Lol");
                                }
                            });

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or parse failure the queue is stopped and the spinner stays
                        // empty.
                        requestQueue.stop();
                    }
                });
        requestQueue.add(jsonArrayRequest);
    }
    /**
     * Clears the table and asks the "servidor2" host for the candidates of the given place code,
     * then fills the table in the response handler.
     */
    public void llenarTabla(String ubigeo){
        tablita= findViewById(R.id.tablita);
        // Clearing first means a second call replaces the rows instead of adding to them.
        tablita.removeAllViews();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        // The first four selected columns are id, first name, surname and party; the rest carry
        // the aliases used as headers. Spaces become %20 only in the fixed text, then the code and
        // a closing quote are appended.
        String url = "http://"+System.getProperty("servidor2","203.0.113.20")+"/Voto/public/index.php/api/Ubigeos/" +
                ("select c.id_candidato, c.nombre_candidato, c.apellidos_candidato, " +
                "pp.partido_politico,c.tiempo_residencia as 'Tiempo Distrito', c.can_sentencias" +
                " as 'Denuncias', c.can_annos_en_politica as 'Años en Política',c.can_cargos_pol" +
                "iticos as 'Partidos Politicos',c.familiares_en_politica as 'Familiares en Politi" +
                "ca',c.mon_casa_dep as 'Monto de inmuebles', c.mon_vehiculos as 'Monto de muebles" +
                "' from candidato c, partido_politico pp where c.id_partido_politico = pp.id_part" +
                "ido_politico and ubigeo_canditatura = '").replace(" ","%20")+ubigeo+"'";

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray array) {
                        requestQueue.stop();
                        try {
                            // The first object supplies the header names; an empty array makes
                            // this throw JSONException, caught below, so the table stays empty.
                            JSONObject cabecera = array.getJSONObject(0);
                            // Headers and values are read by position, so the code depends on
                            // keys() returning the columns in the server's order.
                            Iterator<String> jsonKeys = cabecera.keys();
                            String llave = null;

                            TableRow tr_head = new TableRow(getApplicationContext());
                            // One LayoutParams instance is shared by all header cells and all
                            // value cells, so its margins apply to both.
                            TableRow.LayoutParams llp = new TableRow.LayoutParams();

                            // the first four keys are shown in the candidate row, not as columns
                            for(int i = 0; i<4; i++){
                                jsonKeys.next();
                            }
                            int k=0;
                            // One header cell per remaining key, e.g. 11 keys give 7 cells with k
                            // from 0 to 6.
                            while(k<cabecera.length()-4) {
                                llave = jsonKeys.next().trim();

                                TextView label_head = new TextView(getApplicationContext());
                                label_head.setText(llave.toUpperCase());
                                label_head.setTextColor(Color.BLACK);
                                label_head.setTextSize(10);
                                label_head.setWidth(130);
                                label_head.setPadding(10, 10, 10, 10);
                                llp.setMargins(2, 5, 2, 5);
                                // The first cell gets the left-edge drawable and the last (k equal
                                // to length minus 5, e.g. 6 of 0..6) the right-edge one; with
                                // exactly five keys the only cell takes the left branch.
                                if (k == 0) {
                                    label_head.setBackgroundResource(R.drawable.ladoizquierdoama);
                                    label_head.setPadding(2, 10, 2, 10);
                                } else if (k == cabecera.length()-5) {
                                    label_head.setBackgroundResource(R.drawable.ladoderechoama);
                                    label_head.setPadding(2, 10, 2, 10);
                                } else
                                    label_head.setBackgroundResource(R.drawable.ladocentroama);

                                label_head.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                label_head.setLayoutParams(llp);
                                tr_head.addView(label_head);
                              k++;
                                try {
                                    String value = cabecera.getString(llave);
                                    Log.e("VALORES ",value);
                                } catch (JSONException e) {
                                    Log.e("ERROR ",e.getMessage());
                                }

                            }

                            tablita.addView(tr_head);

                            // Each candidate adds two rows: a photo and name/party row, then a
                            // values row.
                            for(int i=0; i<array.length();i++){

                                TableLayout tl = new TableLayout(getApplicationContext());
                                TableRow tr = new TableRow(getApplicationContext());
                                ImageView imagen= new ImageView(getApplicationContext());
                                TextView label = new TextView(getApplicationContext());
                                TableLayout interno = new TableLayout(getApplicationContext());
                                TableRow trInterno1 = new TableRow(getApplicationContext());
                                TableRow trInterno2 = new TableRow(getApplicationContext());
                                TextView labelPartido=new TextView(getApplicationContext());
                                final JSONObject candidato = array.getJSONObject(i);
                                Iterator<String> iterator = candidato.keys();

                                // Every candidate gets the same fixed image path from the
                                // "servidor2" host.
                                Picasso.get().load("http://"+System.getProperty("servidor2","203.0.113.20")+"/imagenes/05397573.jpg").into(imagen);
                                imagen.setMaxWidth(1);
                                // The first four values are taken by position as id, first name,
                                // surname and party, which matches the selected column order.
                                String id = candidato.getString(iterator.next());
                                String Nombre = candidato.getString(iterator.next());
                                String Apellido = candidato.getString(iterator.next());
                                String Partido = candidato.getString(iterator.next());

                                String convertir =Nombre.toUpperCase()+" "+Apellido.toUpperCase();
                                label.setText(convertir);
                                label.setTextColor(Color.BLACK);
                                label.setPadding(1,10,1,2);
                                label.setTextSize(11);

                               labelPartido.setText(Partido.toUpperCase());
                                labelPartido.setTextColor(Color.BLUE);
                                labelPartido.setPadding(1,2,1,10);
                                labelPartido.setTextSize(11);

                                TableRow.LayoutParams lincontrotl = new TableRow.LayoutParams();
                                TableRow.LayoutParams tlparams = new TableRow.LayoutParams();
                                // The wide span lets the name and party block spread across the
                                // value columns of the row below.
                                lincontrotl.span = 100;

                                TableRow.LayoutParams ll = new TableRow.LayoutParams();
                                // Fixes the photo cell at 100 by 80 pixels.
                                ll.width=100;
                                ll.height=80;
                                imagen.setLayoutParams(ll);
                                trInterno1.addView(label);
                                trInterno2.addView(labelPartido);
                                interno.addView(trInterno1);
                                interno.addView(trInterno2);
                                interno.setLayoutParams(lincontrotl);


                                tr.addView(imagen);
                                tr.addView(interno);
                                tr.setLayoutParams(lincontrotl);

                                TableRow tr2 = new TableRow(getApplicationContext());
                                // A trailing "..." cell with the right-edge drawable closes the
                                // values row and opens the candidate detail when tapped.
                                TextView dato = new TextView(getApplicationContext());
                                dato.setTextColor(Color.BLACK);
                                dato.setText("...");
                                dato.setBackgroundResource(R.drawable.ladoderecho);
                                dato.setPadding(2,10,2,10);
                                dato.setLayoutParams(llp);
                                dato.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                dato.setTextSize(11);
                                // Same count and edge styling as the header, so each value sits
                                // under its heading: the first uses the left-edge drawable, the
                                // others the centre one.
                                for (int j = 0; j < candidato.length()-4; j++) {
                                    llave = iterator.next();
                                    Log.e("VALORES ",llave);
                                    TextView txt = new TextView(getApplicationContext());
                                    String value = candidato.getString(llave);
                                    txt.setText(value);
                                    txt.setTextColor(Color.BLACK);
                                    txt.setTextSize(11);
                                    txt.setPadding(2, 10, 2, 10);
                                    if (j == 0) {
                                        txt.setBackgroundResource(R.drawable.ladoizquierdo);
                                        txt.setPadding(2, 10, 2, 10);
                                    } else
                                        txt.setBackgroundResource(R.drawable.ladocentro);

                                    // The listener is set again on the same "..." cell on every
                                    // pass, each time with an equivalent handler for this
                                    // candidate.
                                    dato.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            try {
                                                Intent irAlDetalle = new Intent(getApplicationContext(),CandidatoDetalle.class);
                                                // The id is read by its key name here, while the
                                                // party comes from the positional read above; the
                                                // screen finishes after starting the detail.
                                                irAlDetalle.putExtra("codigo",candidato.getString("id_candidato") );
                                                irAlDetalle.putExtra("partido", Partido);
                                                startActivity(irAlDetalle);
                                                finish();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                    txt.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                                    txt.setLayoutParams(llp);
                                    tr2.addView(txt);
                                }

                                tr2.addView(dato);
                                tablita.addView(tr);
                                tablita.addView(tr2);


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("Response", array.toString());

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        Log.e("Error.Response", String.valueOf(error));
                    }
                });
        requestQueue.add(jsonArrayRequest);

    }
    @Override
    public void onBackPressed()
    {
        // Back finishes this screen.
        this.finish();
    }
}
